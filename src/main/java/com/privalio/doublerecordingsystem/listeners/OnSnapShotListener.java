/*
 * Single-method callback receiving a snapshot's path string together with an int flag.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnSnapShotListener {
    void onSnapShot(String path, int flag);
}
