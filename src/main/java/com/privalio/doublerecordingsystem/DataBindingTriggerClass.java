/*
 * Declares an empty public class with no fields or methods.
 */
package com.privalio.doublerecordingsystem;

public class DataBindingTriggerClass {
}
