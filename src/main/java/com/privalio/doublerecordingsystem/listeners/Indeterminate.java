/*
 * Contract for a progress display with no fixed end; only its animation speed can be scaled.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface Indeterminate {

    void setAnimationSpeed(float scale);
}
