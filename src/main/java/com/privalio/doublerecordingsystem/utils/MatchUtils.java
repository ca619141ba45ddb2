/*
 * Empty class: declares no fields, methods or constructors.
 */
package com.privalio.doublerecordingsystem.utils;

public class MatchUtils {
}
