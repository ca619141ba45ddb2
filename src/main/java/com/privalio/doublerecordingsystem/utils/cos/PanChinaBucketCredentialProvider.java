/*
 * Holds temporary COS session credentials copied from a server signing response and hands them to
 * the COS SDK. setSignatureInfo unpacks one of three response bean types into five fields, and
 * fetchNewCredentials, which the BasicLifecycleCredentialProvider base calls when it needs
 * credentials, wraps whatever those fields hold at that moment. So setSignatureInfo has to run
 * before a client built with this provider signs a request.
 */
package com.privalio.doublerecordingsystem.utils.cos;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * 从服务器请求的临时秘钥方式,临时秘钥provider;腾讯云指定的实现类,需实现该抽象类,自定义自己请求的方式;
 */
public class PanChinaBucketCredentialProvider extends BasicLifecycleCredentialProvider {

    /**
     * All five fields stay null or zero until setSignatureInfo receives one of the three matching
     * bean types.
     */
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;

    /**
     * 返回一个新的，针对指定过期时间的临时密钥
     */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // Nothing is requested here; the last values stored by setSignatureInfo are wrapped
        // unchanged, with startTime and expiredTime giving the validity window.
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                sessionToken, startTime, expiredTime);
    }

    /**
     * 重新设置签名信息
     */
    public <T> void setSignatureInfo(T bean) {
        // The first two branches parse the same JSON layout from the sign string: the three
        // secrets nested under "credentials", the two times at the top level. A bean of any other
        // type leaves every field unchanged.
        if (bean instanceof ImgSignResponseBean) {
            JSONObject jsonObject = JSON.parseObject(((ImgSignResponseBean) bean).getData().getSign());

            //根据返回的报文，修改java签名示例代码中的部分变量
            JSONObject jsonObjectCredentials = jsonObject.getJSONObject("credentials");
            tmpSecretId = jsonObjectCredentials.getString("tmpSecretId");
            tmpSecretKey = jsonObjectCredentials.getString("tmpSecretKey");
            sessionToken = jsonObjectCredentials.getString("sessionToken");
            // Both time keys must be present: getLong returns a boxed Long, and unboxing a missing
            // one throws NullPointerException.
            startTime = jsonObject.getLong("startTime");
            expiredTime = jsonObject.getLong("expiredTime");
        } else if (bean instanceof CosSignResponseBean) {
            JSONObject jsonObject = JSON.parseObject(((CosSignResponseBean) bean).getData().getSign());

            //根据返回的报文，修改java签名示例代码中的部分变量
            JSONObject jsonObjectCredentials = jsonObject.getJSONObject("credentials");
            tmpSecretId = jsonObjectCredentials.getString("tmpSecretId");
            tmpSecretKey = jsonObjectCredentials.getString("tmpSecretKey");
            sessionToken = jsonObjectCredentials.getString("sessionToken");
            startTime = jsonObject.getLong("startTime");
            expiredTime = jsonObject.getLong("expiredTime");
        } else if (bean instanceof SignCosSignResponseBean) {
            // This bean already exposes the values through getters, so no JSON parsing is needed.
            SignCosSignResponseBean tmp = (SignCosSignResponseBean) bean;
            //根据返回的报文，修改java签名示例代码中的部分变量
            tmpSecretId = tmp.getTmpSecretId();
            tmpSecretKey = tmp.getTmpSecretKey();
            sessionToken = tmp.getToken();
            startTime = tmp.getStartTime().intValue();
            expiredTime = tmp.getExpiredTime().intValue();
        }
    }
}
