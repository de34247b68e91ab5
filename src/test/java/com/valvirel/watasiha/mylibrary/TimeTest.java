package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeTest {
    @Test
    public void savedTimeLoadsBackAsSaved() {
        int[] time = {2024, 0, 5, 9, 3, 7};
        String saved = Time.getJoinedTimeForSavingItem(time);
        assertEquals("2024-01-05-09-03-07", saved);
        assertArrayEquals(time, Time.getSeparatedTimeForLoadingItem(saved));
    }
}
