package com.zalrafen.zalrafen.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole numbers min..max as text, e.g. the hours 8..23. Items stay numeric strings, so the
 * wheels read them back with Integer.parseInt.
 */
public class TimeWheelAdapter extends ArrayWheelAdapter<String> {

    /** Plain numbers: 8 gives "8". */
    public TimeWheelAdapter(int min, int max) {
        super(numbers(min, max, -1));
    }

    /** Two-digit numbers: numbers below 10 get the digit padDigit in front, 5 with 0 gives "05". */
    public TimeWheelAdapter(int min, int max, int padDigit) {
        super(numbers(min, max, padDigit));
    }

    private static List<String> numbers(int min, int max, int padDigit) {
        List<String> list = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            list.add(padDigit >= 0 && i < 10 ? padDigit + "" + i : String.valueOf(i));
        }
        return list;
    }
}
