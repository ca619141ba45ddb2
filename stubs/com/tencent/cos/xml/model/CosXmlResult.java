// Stands in for Tencent COS's CosXmlResult: the store's answer, its headers (e.g. x-cos-hash-crc64ecma, the
// CRC64 the store computed over the bytes it holds) and the object's URL.
package com.tencent.cos.xml.model;

import java.util.Locale;
import java.util.Map;

public class CosXmlResult {

    public String accessUrl;
    private final Map<String, String> headers;

    /**
     * headers: names in lower case.
     */
    public CosXmlResult(String accessUrl, Map<String, String> headers) {
        this.accessUrl = accessUrl;
        this.headers = headers;
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }
}
