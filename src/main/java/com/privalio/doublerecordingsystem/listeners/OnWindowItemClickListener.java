/*
 * Single-method callback receiving the int which value of a clicked window item.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnWindowItemClickListener {
    void onWindowItemClick(int which);
}
