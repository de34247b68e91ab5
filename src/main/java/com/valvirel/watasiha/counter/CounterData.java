/*
 * Keeps one counter's values as a mutable in-memory record. The id is fixed at construction, every
 * other field can be replaced through its setter, and addCount moves today's count and the total
 * together. getClone returns a separate object with the same eight values, so later setter calls
 * on the copy leave the original as it was.
 */
package com.valvirel.watasiha.counter;

/**
 * Holds one counter's id, label, today's count, total, last modified time, increase-by step and
 * colours as the main screen keeps them in memory.
 */
public class CounterData {
    private final int id;
    private String label;
    private int dailyCount;
    private long total;
    private long lastModified;
    private int increaseBy;
    private int textColor;
    private int color;

    /**
     * Takes the values as given, with no checks, in this order: id, label, today's count, total,
     * last modified, increase-by step, text colour, background colour. getClone passes them back
     * in that same order.
     */
    public CounterData(int id, String label, int dailyCount, long total, long lastModified,
                       int increaseBy, int textColor, int color) {
        this.id = id;
        this.label = label;
        this.dailyCount = dailyCount;
        this.total = total;
        this.lastModified = lastModified;
        this.increaseBy = increaseBy;
        this.textColor = textColor;
        this.color = color;
    }

    /** Adds to today's count and to the total; a negative value takes away. */
    public void addCount(int count) {
        // Both fields take the same delta, so the total stays in step with today's count. For
        // example, adding 3 to a counter at 2 today and 10 in total gives 5 and 13. The int is
        // widened to long before it is added to the total.
        dailyCount += count;
        total += count;
    }

    public CounterData getClone() {
        return new CounterData(id, label, dailyCount, total, lastModified, increaseBy, textColor, color);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getIncreaseBy() {
        return increaseBy;
    }

    public void setIncreaseBy(int increaseBy) {
        this.increaseBy = increaseBy;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
