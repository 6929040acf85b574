package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinYinUtilsTest {

    /** SelectChexingActivity files each car model under the first letter of this. */
    @Test
    public void chineseBecomesToneFreePinyinAndLatinStays() {
        // Syllables are joined with no tones or spaces; Latin letters and digits pass through
        // unchanged.
        assertEquals("biyadie6", PinYinUtils.getPinYin("比亚迪e6"));
        assertEquals("Tesla", PinYinUtils.getPinYin("Tesla"));
    }
}
