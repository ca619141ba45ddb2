/*
 * Callback that passes the position of the item that became checked.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnItemCheckedListener {

    void onItemChecked(int position);
}
