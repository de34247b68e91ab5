package com.valvirel.watasiha.counter;

/**
 * One history entry of a counter: the count it added and when it was added.
 */
public class CountTimestampPair {
    private final int count;
    private final long timestamp;

    public CountTimestampPair(int count, long timestamp) {
        this.count = count;
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
