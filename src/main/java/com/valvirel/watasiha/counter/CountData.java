/*
 * Immutable value holding one counter's daily count, its running total and the timestamp of its
 * last change, set once by the constructor.
 */
package com.valvirel.watasiha.counter;

public class CountData {
    private int dailyCount;
    private long total;
    private long timestamp;

    public CountData(int dailyCount, long total, long timestamp) {
        this.dailyCount = dailyCount;
        this.total = total;
        this.timestamp = timestamp;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public long getTotal() {
        return total;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
