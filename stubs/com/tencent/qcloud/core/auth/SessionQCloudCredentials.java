// Stands in for Tencent Cloud's SessionQCloudCredentials (qcloud-foundation): temporary credentials (secret
// id, secret key, session token) with their start and expiry time in seconds.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    /**
     * The secret key is taken as the SDK takes it; the stand-in object store checks no signature, so it
     * is not kept.
     */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime,
                                    long expiredTime) {
        this.secretId = secretId;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }

    @Override
    public boolean isValid() {
        return System.currentTimeMillis() / 1000 < expiredTime;
    }
}
