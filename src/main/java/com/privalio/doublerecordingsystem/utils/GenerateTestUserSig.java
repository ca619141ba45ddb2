/*
 * Builds a user signature on the device. It takes an HMAC-SHA256 over fixed key-value lines, wraps
 * that with the same parameters in JSON, zlib-compresses the JSON and encodes it as URL-safe
 * Base64. The result embeds the current second, so calls made in different seconds give different
 * strings.
 */
package com.privalio.doublerecordingsystem.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：在客户端计算腾讯云TRTC/IM的UserSig（仅用于调试）：HMAC-SHA256签名，zlib压缩后做URL安全的Base64
 */
public class GenerateTestUserSig {

    /**
     * 腾讯云SDKAppID（占位值，请替换为实际值）
     */
    public static final int SDKAPPID = 0;
    /**
     * 签名过期时间，单位秒，默认7天
     */
    private static final int EXPIRETIME = 604800;
    /**
     * 计算签名用的加密密钥（占位值，请替换为实际值）
     */
    public static final String SECRETKEY = "YOUR_SECRET_KEY";

    public static String genTestUserSig(String userId) {
        // Seconds since the epoch, read once so that the signed text and the JSON carry the same
        // value.
        long currTime = System.currentTimeMillis() / 1000;
        // The field order, the labels and the trailing newline after every line, the last
        // included, make up the exact bytes that are signed.
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            JSONObject json = new JSONObject();
            json.put("TLS.ver", "2.0");
            json.put("TLS.identifier", userId);
            json.put("TLS.sdkappid", SDKAPPID);
            json.put("TLS.expire", EXPIRETIME);
            json.put("TLS.time", currTime);
            json.put("TLS.sig", sig);

            // A Deflater with default settings writes zlib-format output.
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
            // finish() marks all input as given, so deflate also writes the closing block.
            deflater.finish();
            byte[] buffer = new byte[2048];
            int length = deflater.deflate(buffer);
            deflater.end();
            String encoded = Base64.encodeToString(Arrays.copyOf(buffer, length), Base64.NO_WRAP);
            // Swaps the three Base64 characters that are unsafe in URLs: '+' becomes '*', '/'
            // becomes '-', and '=' padding becomes '_'.
            return encoded.replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (JSONException | java.security.GeneralSecurityException e) {
            // If the crypto or JSON step fails, the caller gets an empty string instead of an
            // exception.
            LogUtils.e("GenerateTestUserSig", "genTestUserSig----->" + e.getMessage());
            return "";
        }
    }
}
