package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class mUtilTest {
    @Test
    public void swapMovesTheElementsAtTheIndicesEvenWithEqualOnesBefore() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "a", "c"));
        // Index 0 holds an equal "a", so the swap must act on positions, not values.
        mUtil.swap(list, 2, 3);
        assertEquals(Arrays.asList("a", "b", "c", "a"), list);
    }

    @Test
    public void unicodeEscapesRoundTripOutsideTheBasicPlane() {
        String text = "a\uD83D\uDE00";
        assertEquals("\\u0061\\uD83D\\uDE00", mUtil.convertToUnicode(text));
        assertEquals(text, mUtil.convertToOiginal(mUtil.convertToUnicode(text)));
    }
}
