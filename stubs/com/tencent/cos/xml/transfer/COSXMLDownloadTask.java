// Stands in for Tencent COS's COSXMLDownloadTask: reads an object of the store into a local file,
// reporting progress as the bytes come in.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Each run GETs the whole object and overwrites saveFile, so resume restarts from byte 0, whereas
 * the SDK's task continues from the bytes already saved.
 */
public class COSXMLDownloadTask extends COSXMLTask {

    private final File saveFile;

    COSXMLDownloadTask(CosXmlService cosXmlService, String bucket, String cosPath, File saveFile) {
        super(cosXmlService, bucket, cosPath);
        this.saveFile = saveFile;
    }

    @Override
    protected CosXmlResult transfer(int number) throws CosXmlClientException, CosXmlServiceException {
        try (Response response = execute(number, cosXmlService.newCall("GET", request, null))) {
            CosXmlResult result = cosXmlService.result(response);
            long total = response.body().contentLength();
            File dir = saveFile.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "无法创建目录: " + dir);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[64 * 1024];
                long complete = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    complete += n;
                    reportProgress(number, complete, total);
                }
            }
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "网络异常: " + e.getMessage(), e);
        }
    }
}
