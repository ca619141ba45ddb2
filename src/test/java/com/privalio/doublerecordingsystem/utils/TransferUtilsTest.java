/*
 * Uploads a 300 KiB file of random bytes through TransferUtils and checks the result on the test
 * server. The credentials come from a cosSign answer built in the test. TransferUtils must get
 * initTransfer with these credentials before uploadFile is called. Outcome records the listener
 * callbacks and releases a latch on success or failure, which the test waits on. The test then
 * checks the reported path, size and state, the bytes stored under the bucket and key, and the
 * CRC64 header of the result.
 */
package com.privalio.doublerecordingsystem.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.utils.DigestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.RecordServer;

/**
 * A video upload through TransferUtils (credentials from a record/cosSign answer) to the COS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferUtilsTest {

    private RecordServer server;
    private Context context;

    @Before
    public void setUp() {
        // Also used at the end to read back the object the upload stored.
        server = TestServer.get();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void uploadedFileIsStoredAndPassesTheCrc64Check() throws Exception {
        // 300 × 1024 = 307,200 bytes; the fixed seed gives the same bytes on every run.
        byte[] bytes = new byte[300 * 1024];
        new Random(6).nextBytes(bytes);
        File zip = new File(context.getCacheDir(), "ORD0001.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(bytes);
        }
        // In seconds, as the sign's startTime and expiredTime are read.
        long now = System.currentTimeMillis() / 1000;
        CosSignResponseBean.DataBean data = new CosSignResponseBean.DataBean();
        // The credentials are valid from now for 1800 seconds, that is, 30 minutes.
        data.setSign("{\"credentials\":{\"tmpSecretId\":\"AKIDtest\",\"tmpSecretKey\":\"key\",\"sessionToken\":\"token\"},"
                + "\"startTime\":" + now + ",\"expiredTime\":" + (now + 1800) + "}");
        CosSignResponseBean sign = new CosSignResponseBean();
        sign.setData(data);

        TransferUtils transferUtils = new TransferUtils();
        transferUtils.initTransfer(context, sign);
        Outcome outcome = new Outcome();
        // The arguments are the local file, the object key, the bucket, and a path that onSuccess
        // hands back unchanged, as the assert on outcome.path shows.
        transferUtils.uploadFile(zip.getPath(), "video/ORD0001.zip", "record-1250000000", "video/", outcome);
        // false here means neither onSuccess nor onFail came within 20 seconds.
        assertTrue(outcome.done.await(20, TimeUnit.SECONDS));

        assertNull(outcome.failure);
        assertEquals("video/", outcome.path);
        // onProgress reports the whole file's length as its target.
        assertEquals(bytes.length, outcome.target);
        assertEquals(TransferState.COMPLETED, outcome.state);
        assertArrayEquals(bytes, server.getCosObject("record-1250000000", "video/ORD0001.zip"));
        // The check UploadingFragment makes before it submits the video info.
        assertEquals(DigestUtils.getCRC64String(zip), outcome.result.getHeader("x-cos-hash-crc64ecma"));
    }

    /**
     * Collects the upload's callbacks; the fields are volatile so the test thread sees values
     * written by callbacks on another thread.
     */
    private static class Outcome implements OnUploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile CosXmlResult result;
        volatile Exception failure;
        volatile String path;
        volatile long target;
        volatile TransferState state;

        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult result, String filePath) {
            this.result = result;
            path = filePath;
            done.countDown();
        }

        @Override
        public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                           CosXmlServiceException serviceException) {
            // Keeps the client exception when there is one, else the service exception.
            failure = clientException != null ? clientException : serviceException;
            done.countDown();
        }

        @Override
        public void onProgress(long complete, long target) {
            // Only the total is kept; the last call wins.
            this.target = target;
        }

        @Override
        public void onStateChanged(TransferState state) {
            // Each call overwrites the state, so after the latch it holds the last state reported.
            this.state = state;
        }
    }
}
