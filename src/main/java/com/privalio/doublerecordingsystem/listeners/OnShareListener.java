/*
 * Single-method callback reporting a share action identified by an int type.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnShareListener {
    void onShareListener(int type);
}
