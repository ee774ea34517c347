package com.zalrafen.zalrafen.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a wheel (WheelViewNew, CustomWheelView), shown by their toString().
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items = new ArrayList<T>();

    public ArrayWheelAdapter(List<T> items) {
        update(items);
    }

    /** Replaces the items; the wheel shows them once it is given this adapter again. */
    public void update(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    /** null outside the items. */
    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
