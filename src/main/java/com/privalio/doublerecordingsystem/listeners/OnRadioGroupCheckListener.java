/*
 * Single-method callback that receives an int check id from its caller.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnRadioGroupCheckListener {
    void onRadioGroupCheck(int checkId);
}
