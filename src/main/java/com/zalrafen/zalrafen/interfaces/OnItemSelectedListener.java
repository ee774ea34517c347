/*
 * Called with the position of the selected item.
 */
package com.zalrafen.zalrafen.interfaces;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
