// Stands in for Tencent ASR's AbsCredentialProvider: the credentials AAIClient would sign its requests with.
package com.tencent.aai.auth;

public abstract class AbsCredentialProvider {
}
