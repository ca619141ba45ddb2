/*
 * Holds the data-binding id constant, where _all stands for every property.
 */
package com.privalio.doublerecordingsystem;

public class BR {
  public static final int _all = 0;
}
