/*
 * Single-method click callback carrying an int flag and a message string.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnWholeViewClickListener {
    void omWholeViewClick(int flag, String message);
}
