/*
 * Contract for a progress display with a known range: set the maximum, then the current progress.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface Determinate {

    void setMax(int max);
    void setProgress(int progress);
}
