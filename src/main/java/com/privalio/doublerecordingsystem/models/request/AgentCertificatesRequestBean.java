/*
 * Declares a request type that has no fields or accessors.
 */
package com.privalio.doublerecordingsystem.models.request;

public class AgentCertificatesRequestBean {
}
