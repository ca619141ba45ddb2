// Stands in for Tencent ASR's LocalCredentialProvider: credentials from a secret key held by the app. This
// stand-in sends no requests, so the key is not used.
package com.tencent.aai.auth;

public class LocalCredentialProvider extends AbsCredentialProvider {
    public LocalCredentialProvider(String secretKey) {
    }
}
