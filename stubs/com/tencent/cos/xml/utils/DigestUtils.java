// Stands in for Tencent COS's DigestUtils: a file's CRC64 (ECMA-182 as COS's x-cos-hash-crc64ecma, the
// CRC-64/XZ variant, as an unsigned decimal string) and MD5 (lower-case hex), computed here.
package com.tencent.cos.xml.utils;

import com.tencent.cos.xml.exception.CosXmlClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /** ECMA-182's polynomial, bit-reversed (the CRC runs least significant bit first). */
    private static final long POLY_REVERSED = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY_REVERSED : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    /**
     * The CRC64 of the file's bytes; "" when the file can't be read.
     */
    public static String getCRC64String(File file) {
        long crc = ~0L;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                for (int i = 0; i < n; i++) {
                    crc = TABLE[(int) ((crc ^ buffer[i]) & 0xff)] ^ (crc >>> 8);
                }
            }
        } catch (IOException e) {
            return "";
        }
        return Long.toUnsignedString(~crc);
    }

    public static String getMD5(String filePath) throws CosXmlClientException {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "无法计算文件的MD5: " + filePath, e);
        }
    }
}
