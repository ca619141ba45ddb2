// Stand-in for okhttputils' FileCallBack (com.zhy.http.okhttp.callback, not served here): writes a response body
// to destFileDir/destFileName, reporting progress on the main thread as it goes.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    /**
     * @param progress the share written so far, from 0 to 1
     * @param total    the body length in bytes, -1 when the server gives none
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Called on OkHttp's thread with a successful response; returns the written file.
     */
    public File saveFile(Response response, final int id) throws IOException {
        File dir = new File(mDestFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, mDestFileName);
        final long total = response.body().contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                if (total > 0) {
                    final int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                inProgress(percent / 100f, total, id);
                            }
                        });
                    }
                }
            }
        }
        return file;
    }
}
