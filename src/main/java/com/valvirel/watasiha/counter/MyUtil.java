/*
 * Static helpers that find the largest and smallest entries of an int array and prepare strings
 * for SQL text and for short display.
 */
package com.valvirel.watasiha.counter;

public class MyUtil {
    public static int getMax(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }

        return max;
    }

    /**
     * Returns the smallest nonzero entry, seeded by the first positive one; an array of all zeros,
     * or an empty array, gives 0. Example: {0, 3, 0, 2} seeds 3 at index 1, skips the zero and
     * returns 2.
     */
    public static int getMin(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int min = 0;
        // Stays past the end when no entry is positive, so the second loop is skipped.
        int start = values.length;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                min = values[i];
                start = i + 1;
                break;
            }
        }

        if (start < values.length) {
            for (int i = start; i < values.length; i++) {
                if (values[i] == 0) continue;
                if (values[i] < min) {
                    min = values[i];
                }
            }
        }

        return min;
    }

    public static String toDbValue(String originalValue) {
        // Doubles each single quote and wraps the result in quotes, so it's becomes 'it''s'.
        return "'" + originalValue.replaceAll("'", "''") + "'";
    }

    public static String shortenIfLong(String original) {
        if (original == null) {
            return original;
        }

        // Keeps only the first 10 characters; null is returned as null.
        if (original.length() > 10) {
            return original.substring(0, 10);
        }

        return original;
    }
}
