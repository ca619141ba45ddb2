/*
 * An empty utility class that declares no fields or methods.
 */
package com.privalio.doublerecordingsystem.utils;

public class JsUtils {
}
