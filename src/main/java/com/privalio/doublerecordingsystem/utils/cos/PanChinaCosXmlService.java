/*
 * Builds COS XML clients for the ap-beijing-fsi region over HTTPS, signed by a
 * PanChinaCredentialProvider. The singleton holds no state; each initCosXmlService call returns a
 * new client.
 */
package com.privalio.doublerecordingsystem.utils.cos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

public class PanChinaCosXmlService {
    public static final String TAG = PanChinaCosXmlService.class.getSimpleName();

    private volatile static PanChinaCosXmlService sInstance;

    private PanChinaCosXmlService() {
    }

    public static PanChinaCosXmlService getInstance() {
        // Double-checked locking: the outer check avoids locking after creation, the inner check
        // prevents a second construction, and volatile makes the finished instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (PanChinaCosXmlService.class) {
                if (sInstance == null) {
                    sInstance = new PanChinaCosXmlService();
                }
            }
        }
        return sInstance;
    }

    public CosXmlService initCosXmlService(Context context, PanChinaCredentialProvider cosCredentialProvider) {
        String region = "ap-beijing-fsi";
        //创建CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();
        return new CosXmlService(context, serviceConfig, cosCredentialProvider);
    }
}
