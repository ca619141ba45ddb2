/*
 * An empty serializable type with no fields or behaviour of its own.
 */
package com.privalio.doublerecordingsystem.models.normal;

import java.io.Serializable;

public class RecordBean implements Serializable {
}
