// Stands in for Tencent Cloud's BasicLifecycleCredentialProvider (qcloud-foundation): the base of a
// provider that fetches temporary credentials and keeps them until they expire.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {

    private QCloudLifecycleCredentials credentials;

    /**
     * The credentials fetched last while they are valid, else newly fetched ones (handed on even when
     * these are expired too: the store refuses them).
     */
    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
            if (credentials == null) {
                throw new QCloudClientException("fetchNewCredentials returned no credentials");
            }
        }
        return credentials;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
