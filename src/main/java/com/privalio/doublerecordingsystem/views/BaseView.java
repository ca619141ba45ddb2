/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.privalio.doublerecordingsystem.views;

public interface BaseView {
}
