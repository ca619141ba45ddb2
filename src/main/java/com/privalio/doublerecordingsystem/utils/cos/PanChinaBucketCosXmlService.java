/*
 * Builds COS XML clients for the ap-shanghai region over HTTPS, signed by a
 * PanChinaBucketCredentialProvider. The lazily created singleton holds no state, so each
 * initCosXmlService call returns a new client.
 */
package com.privalio.doublerecordingsystem.utils.cos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

public class PanChinaBucketCosXmlService {
    public static final String TAG = PanChinaBucketCosXmlService.class.getSimpleName();

    private volatile static PanChinaBucketCosXmlService sInstance;

    private PanChinaBucketCosXmlService() {
    }

    public static PanChinaBucketCosXmlService getInstance() {
        // Double-checked locking: the outer check skips locking once created, the inner check
        // stops two threads both constructing, and volatile publishes a fully built instance.
        if (sInstance == null) {
            synchronized (PanChinaBucketCosXmlService.class) {
                if (sInstance == null) {
                    sInstance = new PanChinaBucketCosXmlService();
                }
            }
        }
        return sInstance;
    }

    public CosXmlService initCosXmlService(Context context, PanChinaBucketCredentialProvider cosCredentialProvider) {
        String region = "ap-shanghai";
        //创建CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();
        return new CosXmlService(context, serviceConfig, cosCredentialProvider);
    }
}
