/*
 * Collects the texts of every TextView under a view, Buttons and other subclasses included, depth
 * first with each parent before its children and children in index order; the tests compare these
 * lists with expected screen text.
 */
package com.valvirel.watasiha.counter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts of every TextView under a view, in drawing order. */
final class Views {
    private Views() {
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Checked separately from the TextView case, so a leaf that is neither adds nothing.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
