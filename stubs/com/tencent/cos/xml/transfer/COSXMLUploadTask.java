// Stands in for Tencent COS's COSXMLUploadTask: sends a file's or a byte array's bytes to the store in one
// PUT, reporting progress as they go out. The result carries the store's headers (ETag,
// x-cos-hash-crc64ecma) and the object's URL.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Unlike the SDK, which switches to a multipart upload for large files, this task sends every
 * file, whatever its size, as one streamed PUT body, reporting progress after each 64 KiB chunk is
 * flushed.
 */
public class COSXMLUploadTask extends COSXMLTask {

    private static final int CHUNK = 64 * 1024;

    private final File srcFile;
    private final byte[] data;

    COSXMLUploadTask(CosXmlService cosXmlService, String bucket, String cosPath, File srcFile, byte[] data) {
        super(cosXmlService, bucket, cosPath);
        this.srcFile = srcFile;
        this.data = data;
    }

    @Override
    protected CosXmlResult transfer(int number) throws CosXmlClientException, CosXmlServiceException {
        if (data == null && !srcFile.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "上传文件不存在: " + srcFile);
        }
        long total = data != null ? data.length : srcFile.length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = data != null ? new ByteArrayInputStream(data) : new FileInputStream(srcFile)) {
                    byte[] buffer = new byte[CHUNK];
                    long complete = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sink.write(buffer, 0, n);
                        sink.flush();
                        complete += n;
                        reportProgress(number, complete, total);
                    }
                }
            }
        };
        try (Response response = execute(number, cosXmlService.newCall("PUT", request, body))) {
            return cosXmlService.result(response);
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "网络异常: " + e.getMessage(), e);
        }
    }
}
