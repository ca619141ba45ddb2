/*
 * Declares no fields or methods, leaving only the default constructor.
 */
package com.privalio.doublerecordingsystem.models.request;

public class UserInfoRequestBean {
}
