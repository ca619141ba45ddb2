// Stands in for Tencent Cloud's QCloudLifecycleCredentials (qcloud-foundation): credentials that hold
// only from a start to an expiry time (seconds since the epoch).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    long getStartTime();

    long getExpiredTime();

    /**
     * True while the expiry time is still ahead.
     */
    boolean isValid();
}
