/*
 * Reports a checked-state change with the item position, its view and the new state.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.view.View;

public interface OnCheckChangeListener {
    void onCheckChangeListener(int position, View view, boolean isChecked);
}
