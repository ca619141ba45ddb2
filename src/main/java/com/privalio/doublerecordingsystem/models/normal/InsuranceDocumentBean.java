package com.privalio.doublerecordingsystem.models.normal;

/**
 * 投保单 bean
 */
public class InsuranceDocumentBean {
}
