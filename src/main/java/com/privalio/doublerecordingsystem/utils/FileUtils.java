/*
 * Builds the app's on-device file layout and moves bytes between the network, assets, local files,
 * zip archives and the media store. Downloads fetch a URL with OkHttpUtils into the external cache
 * directory, then pass the file to a listener or a PDF view. Camera photos and recorded videos all
 * sit under one per-account folder at the external storage root. That folder is named by the
 * "currentAccount" preference, or "temporary" when the preference is empty, so paths computed
 * before and after an account change differ. The photo writers look up the file that
 * createCameraFile or createCameraFileUri leaves behind, so creation has to come first.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.listeners.OnCopyListener;
import com.privalio.doublerecordingsystem.listeners.OnDownloadFileListener;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.utils.DigestUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;

/**
 * 文件操作相关工具类
 */

public class FileUtils {

    /**
     * Public flags that callers pass to getCameraFilePath, alongside the private flags below, to
     * select a photo file name.
     */
    public static final String TAG = "FileUtils";
    public static final int FLAG_CUSTODIAN_FRONT = 26;
    public static final int FLAG_CUSTODIAN_BACK = 27;

    /**
     * Private flags 1–4 select the license and identity-card photo names in getCameraFilePath.
     */
    private static final int FLAG_FRONT = 1;
    private static final int FLAG_BACK = 2;
    private static final int FLAG_LICENSE = 3;
    private static final int FLAG_LICENSE_BACK = 4;
    private static final int CHOOSE_PHOTO = 1002;
    private static final int TAKE_PHOTO = 1001;

    /**
     * 加载pdf
     */
    public static void loadPDF(Context context, PDFView pdfView,
                               QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean,
                               OnLoadCompleteListener onLoadCompleteListener,
                               OnErrorListener onErrorListener,
                               OnPageScrollListener onPageScrollListener) {
        //根目录
        File rootDir = new File(context.getExternalCacheDir().getAbsolutePath());
        // The cache directory is created if missing so that createNewFile below has a parent to
        // write into.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        //文件
        File file = new File(rootDir, bean.getFileId() + ".pdf");
        // Any earlier copy for this file id is removed and an empty file is created. The download
        // below then writes to that same name.
        if (file.exists()) {
            file.delete();
        }

        LogUtils.d(TAG, "fileId-------->" + bean.getFileId());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The FileCallBack directory and name match the file prepared above, so the downloaded
        // bytes land at <external cache>/<fileId>.pdf.
        OkHttpUtils
                .get()
                .url(bean.getFilePath())
                .build()
                .execute(new FileCallBack(context.getExternalCacheDir().getAbsolutePath(), bean.getFileId() + ".pdf") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        LogUtils.d(FileUtils.TAG, "e------>" + e.getMessage());
                        // The error listener is optional here. When it is null, failures are only
                        // logged.
                        if (onErrorListener != null) {
                            onErrorListener.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.i("TAG", "response.getPath():" + response.getPath());
                        //根据获取到的文件路径加载PDF文件(更新PDF视图)
                        if (response != null) {
                            // The downloaded file and all three listeners go to PDFUtils, which
                            // renders the PDF into the given view.
                            PDFUtils.loadPDF(pdfView, response, onLoadCompleteListener, onErrorListener, onPageScrollListener);
                        } else {
                            ToastUtils.show(context, "未获取到PDF文件");
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 下载pdf
     */
    public static void downloadPdf(Context context,
                                   QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean,
                                   String fileFormat,
                                   OnDownloadFileListener onDownloadFileListener) {
        //根目录
        File rootDir = new File(context.getExternalCacheDir().getAbsolutePath());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        //文件父目录
        String grandParentPath = context.getExternalCacheDir().getAbsolutePath()
                + File.separator + fileFormat;
        // Files go into a subfolder named by fileFormat. For example, fileFormat "pdf" and file id
        // 7 give <cache>/pdf/7.pdf, the same folder that getDownloadPath returns.
        File paternFile = new File(grandParentPath);
        if (!paternFile.exists()) {
            paternFile.mkdirs();
        }

        //文件
        File file = new File(paternFile, bean.getFileId() + ".pdf");
        if (file.exists()) {
            file.delete();
        }

        LogUtils.d(TAG, "fileId-------->" + bean.getFileId());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .get()
                .url(bean.getFilePath())
                .build()
                .execute(new FileCallBack(grandParentPath, bean.getFileId() + ".pdf") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        LogUtils.d(FileUtils.TAG, "e------>" + e.getMessage());
                        // Unlike loadPDF, this listener is called without a null check. The
                        // failure text ends with the exception message.
                        onDownloadFileListener.onDownloadFileFailed("文件下载失败，请点击【再次尝试】重新下载。" + e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.i("TAG", "response.getPath():" + response.getPath());
                        //回调下载结果
                        if (response != null) {
                            // On success the listener receives the file that FileCallBack wrote.
                            onDownloadFileListener.onDownloadFileSuccess(response);
                        } else {
                            onDownloadFileListener.onDownloadFileFailed("未获取到PDF文件");
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 创建下载目录
     */
    public static void createDownloadParentDir(Context context, String fileFormat) {
        //文件父目录
        String grandParentPath = context.getExternalCacheDir().getAbsolutePath()
                + File.separator + fileFormat;
        File file = new File(grandParentPath);
        // File.delete removes a directory only when it is empty. A folder that still holds files
        // stays, together with its contents, and mkdirs then leaves it as it is.
        if (file.exists()) {
            file.delete();
        }
        file.mkdirs();
    }

    /**
     * 获取下载文件的全路径
     */
    public static String getDownloadPath(Context context, String fileFormat) {
        // Returns the parent folder that downloadPdf writes into for the same fileFormat, so
        // callers can find downloaded files. Nothing is created.
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + fileFormat;
    }

    /**
     * 下载图片
     */
    public static void downloadImages(Context context,
                                      QueryDocumentsImagesResponseBean.DataBean bean,
                                      String fileFormat,
                                      String paternPath,
                                      OnDownloadFileListener onDownloadFileListener) {
        //根目录
        File rootDir = new File(context.getExternalCacheDir().getAbsolutePath());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        //父目录
        String grandParentPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + paternPath;
        File paternFile = new File(grandParentPath);
        if (!paternFile.exists()) {
            paternFile.mkdirs();
        }

        //文件
        long currentTime = System.currentTimeMillis();
        File file = new File(paternFile, currentTime + fileFormat);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .get()
                .url(bean.getImgFilePath())
                .build()
                .execute(new FileCallBack(grandParentPath, currentTime + fileFormat) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        LogUtils.d(FileUtils.TAG, "e------>" + e.getMessage());
                        onDownloadFileListener.onDownloadFileFailed("文件下载失败，请点击【再次尝试】重新下载。" + e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.i("TAG", "response.getPath():" + response.getPath());
                        //回调下载结果
                        if (response != null) {
                            onDownloadFileListener.onDownloadFileSuccess(response);
                        } else {
                            onDownloadFileListener.onDownloadFileFailed("未获取到图片");
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 获取相机操作的父目录
     */
    public static File getCameraParentDir(Context context) {
        // The top-level app folder sits at the external storage root and is created on first use.
        File grandCameraDir = new File(Environment.getExternalStorageDirectory(), "DoubleRecordingSystem");
        LogUtils.d("grandCameraDir", "grandCameraDir----->" + grandCameraDir);
        if (!grandCameraDir.exists()) {
            grandCameraDir.mkdirs();
        }

        File parentDir;
        // The account is read through the application context, not the context passed in.
        String account = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        if (!StrUtils.isEmpty(account)) {
            parentDir = new File(grandCameraDir, account);
        } else {
            // With no stored account, photos share a "temporary" folder. They move to a
            // per-account folder once an account is saved.
            parentDir = new File(grandCameraDir, "temporary");
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return parentDir;
    }

    /**
     * 获取 tts 文件全路径。
     */
    public static String getTtsPath(String ttsFileName) {
        // Uses the shared public Movies directory and creates it if absent. Only the path is
        // returned; the tts file itself is not created.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!movies.exists()) {
            movies.mkdirs();
        }
        //tts文件路径
        return movies.getAbsolutePath() + File.separator + ttsFileName;
    }

    /**
     * 获取相机操作的父目录路径
     */
    public static String getCameraParentDirPath(Context context) {
        // Repeats the folder resolution of getCameraParentDir, including creating the directories,
        // but returns the absolute path string.
        File grandCameraDir = new File(Environment.getExternalStorageDirectory(), "DoubleRecordingSystem");
        LogUtils.d("grandCameraDir", "grandCameraDir----->" + grandCameraDir);
        if (!grandCameraDir.exists()) {
            grandCameraDir.mkdirs();
        }

        File parentDir;
        String account = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        if (!StrUtils.isEmpty(account)) {
            parentDir = new File(grandCameraDir, account);
        } else {
            parentDir = new File(grandCameraDir, "temporary");
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return parentDir.getAbsolutePath();
    }

    /**
     * 获取相机操作的照片文件路径
     */
    public static String getCameraFilePath(Context context, int flag) {
        File parentFile = getCameraParentDir(context);

        // An unrecognised flag leaves the path empty. isCameraFileExist checks for that empty
        // value and reports false.
        String cameraFilePath = "";
        if (flag == FLAG_LICENSE) {
            // Concatenating a File uses its path. For example, FLAG_CUSTODIAN_FRONT (26) gives
            // <account folder>/custodian_front.jpg.
            cameraFilePath = parentFile + File.separator + "license.jpg";
        } else if (flag == FLAG_LICENSE_BACK) {
            cameraFilePath = parentFile + File.separator + "license_back.jpg";
        } else if (flag == FLAG_FRONT) {
            cameraFilePath = parentFile + File.separator + "front.jpg";//身份证正面
        } else if (flag == FLAG_BACK) {
            cameraFilePath = parentFile + File.separator + "back.jpg";//反面
        } else if (flag == FLAG_CUSTODIAN_FRONT) {
            cameraFilePath = parentFile + File.separator + "custodian_front.jpg";
        } else if (flag == FLAG_CUSTODIAN_BACK) {
            cameraFilePath = parentFile + File.separator + "custodian_back.jpg";
        }
        LogUtils.d(TAG, "cameraFilePath----->" + cameraFilePath);
        return cameraFilePath;
    }

    /**
     * 获取相机操作的照片文件路径
     */
    public static String getCameraFilePath(Context context, String photoName) {
        File parentFile = getCameraParentDir(context);
        // photoName is appended as given, so it has to include its extension and may include
        // subfolders.
        String cameraFilePath = parentFile + File.separator + photoName;
        LogUtils.d(TAG, "cameraFilePath----->" + cameraFilePath);
        return cameraFilePath;
    }

    /**
     * 创建空的相机文件
     */
    public static void createCameraFile(Context context, int flag) throws IOException {
        // Resolving the path creates the account folder if needed, so only the file itself has to
        // be made here.
        String cameraFilePath = getCameraFilePath(context, flag);
        LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
        File cameraFile = new File(cameraFilePath);
        //删除旧文件
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        //创建新文件
        cameraFile.createNewFile();
    }

    /**
     * 创建空的相机文件并返回文件 uri
     * 适配高版本。
     */
    public static Uri createCameraFileUri(Context context, int flag) throws IOException {
        String cameraFilePath = getCameraFilePath(context, flag);
        LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
        File cameraFile = new File(cameraFilePath);
        //删除旧文件
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        //创建新文件
        cameraFile.createNewFile();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName()
                + ".fileprovider", cameraFile) : Uri.fromFile(cameraFile);
    }

    /**
     * 创建空的相机文件并返回文件 uri
     * 适配高版本。
     */
    public static Uri createCameraFileUri(Context context, String photoName) throws IOException {
        String cameraFilePath = getCameraFilePath(context, photoName);
        LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
        File cameraFile = new File(cameraFilePath);
        //删除旧文件
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        //创建新文件
        cameraFile.createNewFile();

        // Same URI choice as the flag-based overload. The file name comes from photoName instead
        // of a flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName()
                + ".fileprovider", cameraFile) : Uri.fromFile(cameraFile);
    }

    /**
     * 获取相机文件
     *
     * @return null = 文件未创建
     */
    public static File getCameraFile(Context context, int flag) {
        String cameraFilePath = getCameraFilePath(context, flag);
        LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
        File cameraFile = new File(cameraFilePath);
        // Returns null until createCameraFile or createCameraFileUri has made the file, even
        // though the path itself is always computable.
        if (cameraFile.exists()) {
            return cameraFile;
        } else {
            return null;
        }
    }

    /**
     * 获取相机文件
     *
     * @return null = 文件未创建
     */
    public static File getCameraFile(Context context, String photoName) {
        String cameraFilePath = getCameraFilePath(context, photoName);
        LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
        File cameraFile = new File(cameraFilePath);
        if (cameraFile.exists()) {
            return cameraFile;
        } else {
            return null;
        }
    }

    /**
     * 判断当前账号使用的相机文件目录是否存在
     */
    public static boolean isCameraParentExist(Context context) {
        // Unlike getCameraParentDir, this check creates nothing and has no "temporary" fallback.
        // It looks only for a folder named by the stored account.
        File grandCameraDir = new File(Environment.getExternalStorageDirectory(), "DoubleRecordingSystem");
        if (!grandCameraDir.exists()) {
            return false;
        }

        String account = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        File parentDir = new File(grandCameraDir, account);
        if (!parentDir.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断当前相机文件是否存在。
     *
     * @return 文件存在，且长度 > 0   true  否则 false。
     */
    public static boolean isCameraFileExist(Context context, int flag) {
        // The parent is checked first because getCameraFilePath goes through getCameraParentDir,
        // which would create the folders just to answer the question.
        if (!isCameraParentExist(context)) {
            return false;
        }

        String cameraFilePath = getCameraFilePath(context, flag);
        if (StrUtils.isEmpty(cameraFilePath)) {
            return false;
        }
        File cameraFile = new File(cameraFilePath);
        // Requires a non-empty file, so a placeholder from createCameraFile counts as missing
        // until a photo has been written into it.
        return cameraFile.exists() && cameraFile.length() > 0;
    }

    /**
     * 判断当前相机文件是否存在。
     *
     * @return 文件存在，且长度 > 0   true  否则 false。
     */
    public static boolean isCameraFileExist(Context context, String photoName) {
        if (!isCameraParentExist(context)) {
            return false;
        }

        String cameraFilePath = getCameraFilePath(context, photoName);
        if (StrUtils.isEmpty(cameraFilePath)) {
            return false;
        }
        File cameraFile = new File(cameraFilePath);
        return cameraFile.exists() && cameraFile.length() > 0;
    }


    /**
     * 保存bitmap-----将图片内容写入相机文件。
     */
    public static void saveCameraImage(Context context, Bitmap bitmap, int flag) {

        // External storage must be mounted. Otherwise a toast is shown and nothing is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(context, "SDK未挂载");
            return;
        }

        FileOutputStream fis = null;
        try {
            // Writes into the file that createCameraFile made for this flag, as JPEG at quality
            // 70. Errors are logged, not rethrown.
            fis = new FileOutputStream(getCameraFile(context, flag));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fis);

        } catch (Exception e) {
            LogUtils.e(TAG, "save Bitmap error=" + e);
        } finally {
            try {
                fis.flush();
                fis.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "save Bitmap error=" + e);
            }
        }
    }

    /**
     * 转换图片
     *
     * @param context 上下文
     * @param path    旧图路径
     * @param flag    新图的类型标识
     */
    public static void translateCameraImage(Context context, String path, int flag) {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(context, "SDK未挂载");
            return;
        }

        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(getCameraFile(context, flag));
            // The source image at path is decoded fully into memory and re-encoded as JPEG at
            // quality 70 into this flag's file. Any format BitmapFactory can decode works as
            // input.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fis);

        } catch (Exception e) {
            LogUtils.e(TAG, "save Bitmap error=" + e);
        } finally {
            try {
                fis.flush();
                fis.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "save Bitmap error=" + e);
            }
        }
    }


    /**
     * 根据Uri获取文件路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Picks a lookup strategy by API level. Below 11 it queries the URI directly, from 11 to
        // 18 it uses a CursorLoader, and from 19 it resolves document URIs.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 11) {
            return getRealPathFromUri_BelowApi11(context, uri);
        } else if (sdkVersion < 19) {
            return getRealPathFromUri_Api11To18(context, uri);
        } else
            return getRealPathFromUri_AboveApi19(context, uri);
    }

    public static void loadWeb(String url) {
    }

    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        String wholeID = DocumentsContract.getDocumentId(uri);
        // A document id has the form "type:id". For example, "image:42" gives "42", which is
        // matched against the images table's _ID column.
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        // When no image row matches, filePath stays null.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    private static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        // loadInBackground runs synchronously on the calling thread here. No loader framework is
        // involved.
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return filePath;

    }

    // 适用于API11之前(根据Uri获取图片的绝对路径)
    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // The DATA column is read straight from the given URI, so this only works for URIs whose
        // provider exposes that column.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));

            cursor.close();
        }
        return filePath;
    }

    //----------------------------------------------------
    // 视频录制相关。
    //----------------------------------------------------

    /**
     * 创建当前 （合同） 保存路径
     */
    public static void createCurrentSaveDirPath(Context context, String contNo) {
        // Builds <account folder>/videos/<contNo>, creating both levels. The getters below assume
        // this folder exists.
        String videoDirPath = getCameraParentDirPath(context) + File.separator + "videos";
        File videoDir = new File(videoDirPath);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        String saveDirPath = videoDirPath + File.separator + contNo;
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    /**
     * 获取当前 （合同） 保存路径
     */
    public static String getCurrentSaveDirPath(Context context, String contNo) {
        // Computes the same folder as createCurrentSaveDirPath but creates nothing. Resolving the
        // account folder through getCameraParentDirPath still creates that folder.
        String videoDirPath = getCameraParentDirPath(context) + File.separator + "videos";
        return videoDirPath + File.separator + contNo;
    }

    /**
     * 获取当前视频保存路径
     */
    public static String getCurrentVideoPath(Context context, String contNo) {
        LogUtils.d(TAG, "contNo----->" + contNo);
        // For example, contNo "C1" gives .../videos/C1/C1-video.mp4. The audio, merged and zip
        // paths below sit next to it as C1-audio.aac, C1.mp4 and C1.zip.
        return getCurrentSaveDirPath(context, contNo) + File.separator + contNo + "-video.mp4";
    }

    /**
     * 获取当前音频保存路径
     */
    public static String getCurrentAudioPath(Context context, String contNo) {
        return getCurrentSaveDirPath(context, contNo) + File.separator + contNo + "-audio.aac";
    }

    /**
     * 获取当前合成保存路径
     */
    public static String getCurrentSavePath(Context context, String contNo) {
        return getCurrentSaveDirPath(context, contNo) + File.separator + contNo + ".mp4";
    }

    /**
     * 获取当前压缩文件保存路径
     */
    public static String getCurrentCompressPath(Context context, String contNo) {
        // Yields the same path as getCurrentZipPath.
        return getCurrentSaveDirPath(context, contNo) + File.separator + contNo + ".zip";
    }

    /**
     * 请求合同视频信息的父目录
     */
    public static String getCurrentVideoInfoParentDir(Context context, String contNo) {
        // The unzip subfolder is joined with a literal "/" rather than File.separator.
        return getCurrentSaveDirPath(context, contNo) + "/" + "unzip";
    }

    /**
     * 删除目录及子目录所有文件
     *
     * @param dir 文件夹
     */
    public static void deleteDirectory(File dir) {
        if (!dir.exists()) {
            // 判断文件是否存在，不存在就退出
            return;
        }
        // 没有子文件时直接删除
        File[] tempList = dir.listFiles();
        // listFiles returns null for a plain file or on an I/O error, so a file passed in is
        // deleted here as well.
        if (tempList == null || tempList.length == 0) {
            dir.delete();
            return;
        }
        // Subfolders are emptied recursively before their parent, because File.delete cannot
        // remove a non-empty directory. Failed deletes are not reported.
        for (int i = 0; i < tempList.length; i++) {
            // 目录递归删除，文件直接删除
            if (tempList[i].isDirectory()) {
                deleteDirectory(tempList[i]);
            } else {
                tempList[i].delete();
            }
        }
        dir.delete();
    }

    /**
     * 获取当前合同视频压缩文件地址
     */
    public static String getCurrentZipPath(Context context, String contNo) {
        return getCurrentSaveDirPath(context, contNo) + File.separator + contNo + ".zip";
    }

    /**
     * 删除某个文件夹下的所有文件（包含该文件夹，最终会删除该文件夹）
     *
     * @param file 文件or目录
     */
    public static void deleteDirWithFile(File file) {
        // Unlike deleteDirectory, a plain file or null argument is left alone and the method
        // simply returns.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        // Files are deleted directly and subfolders recursively. The folder itself is removed
        // last, once it is empty.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDirWithFile(f);
            }
        }
        file.delete();
    }

    /**
     * 获取文件的MD5
     */
    public static String getMD5(File file) throws NoSuchAlgorithmException, IOException {
        StringBuffer sb = new StringBuffer();
        // Reads the file in 1 KB chunks, so memory use does not grow with the file size.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[1024];
            int num = -1;
            while ((num = in.read(buf)) != -1) {
                md5.update(buf, 0, num);
            }
        }
        byte[] m = md5.digest();
        for (int i = 0; i < m.length; i++)
            sb.append(Integer.toString((m[i] & 0xFF) + 0x100, 16).substring(1));
        return sb.toString().toLowerCase();
    }

    /**
     * 压缩文件
     */
    public static void zipFolder(String srcFileString, String zipFileString) {
        try {
            // The source path is split into its parent and name so that entries are named relative
            // to the parent. Zipping /x/videos gives entries starting "videos/". Any exception is
            // only printed.
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(new File(zipFileString)));
            File file = new File(srcFileString);
            ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
            outZip.finish();
            outZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩视频文件
     */
    public static void zipVideoFolder(String srcFileString, String zipFileString) throws IOException {
        // Same archiving as zipFolder, but IOException reaches the caller. The streams are only
        // finished and closed when no exception is thrown.
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(new File(zipFileString)));
        File file = new File(srcFileString);
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
        outZip.finish();
        outZip.close();
    }

    /**
     * folderPath has to end with a separator because it is joined to filePath by plain
     * concatenation. filePath becomes the relative entry name.
     */
    private static void ZipFiles(String folderPath, String filePath, ZipOutputStream zipOutputSteam) throws IOException {
        Objects.requireNonNull(zipOutputSteam, "zipOutputSteam禁止为空");
        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // Each file is copied into its own entry in 4 KB chunks. The entry is closed
                // before the next one starts, as ZipOutputStream requires.
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            }
        } else {
            String fileList[] = file.list();
            // An empty directory gets an entry ending in a separator, so the folder still appears
            // in the archive.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                // Recursion appends filePath and "/" to the folder path, so nested files get entry
                // names such as "videos/C1/C1.mp4".
                ZipFiles(folderPath + filePath + "/", fileList[i], zipOutputSteam);
            }
        }
    }


    /**
     * 获取文件大小,视频录制使用。
     */
    public static String getFileSize(String videoPath) {
        File file = new File(videoPath);
        if (!file.exists()) {
            return "0";
        }
        // Floating-point division keeps the fraction of a megabyte. For example, 5,767,168
        // bytes gives "5.50". Anything under 1 MB has no leading digit, because "#.00"
        // prints no digit for a zero integer part. A missing file returns "0" instead.
        double fileSize = file.length() / 1024.0 / 1024.0;
        String result = new DecimalFormat("#.00").format(fileSize);
        return result;
    }


    //----------------------------------------------------
    // 腾讯cos文件上传下载。
    //----------------------------------------------------

    public static String getFileMd5(String filePath) throws CosXmlClientException {
        // Delegates hashing to the storage SDK's DigestUtils. Its CosXmlClientException passes
        // straight to the caller.
        String md5 = DigestUtils.getMD5(filePath);
        return md5;
    }

    /**
     * 从assets下复制到SDK
     */
    public static void copyAssetsToSDK(Context context, String fileName, String distFile) {
        try {
            // Copies the asset in 1 KB chunks over any existing distFile. An IOException is only
            // printed, and the caller gets no signal.
            InputStream myInput = context.getAssets().open(fileName);
            FileOutputStream myOutput = new FileOutputStream(new File(distFile));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从assets目录复制到指定目录
     */
    public static void copyApkFromAssets(Context context, String fileName, String path, OnCopyListener onCopyListener) {
        // The copy runs on a new thread, so onCopyComplete and onCopyFail are called on that
        // background thread. UI work in the listener has to be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = context.getAssets().open(fileName);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] temp = new byte[1024];
                    int i = 0;
                    // The loop ends once read returns a count of zero or less.
                    while ((i = is.read(temp)) > 0) {
                        fos.write(temp, 0, i);
                    }
                    fos.close();
                    is.close();
                    // Completion is reported only after both streams are closed, so the file is
                    // fully written when the listener runs.
                    onCopyListener.onCopyComplete();
                } catch (IOException e) {
                    onCopyListener.onCopyFail(e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //----------------------------------------------------
    // Android Q 分区存储适配。
    //----------------------------------------------------

    /**
     * Android Q 分区存储通知刷新相册。
     */
    public static boolean videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(Context context, File saveFile) {
        try {
            //以下是动态配置支持分区存储：内容解析者。
            ContentResolver resolver = context.getContentResolver();
            // The values include the file's absolute path in DATA and use the current time for
            // every date column.
            ContentValues values = FileUtils.getVideoContentValues(saveFile, System.currentTimeMillis());

            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            //适配android Q 分区存储。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                    OutputStream outStream = null;
                    try {
                        outStream = context.getContentResolver().openOutputStream(uri);
                        // copyFile closes outStream itself after a successful copy.
                        if (!FileUtils.copyFile(saveFile.getAbsolutePath(), outStream)) {
                            return false;
                        }
                    } catch (IOException e) {
                        return false;
                    }
                }
            }

            //更新相册。
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取视频文件信息。
     */
    public static ContentValues getVideoContentValues(File paramFile,
                                                      long paramTime) {
        ContentValues values = new ContentValues();

        // Title and display name are both the file name, and the MIME type is always video/mp4.
        values.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // All three timestamps get the same paramTime, which the caller above supplies in
        // milliseconds.
        values.put(MediaStore.Video.Media.DATE_TAKEN, paramTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, paramTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, paramTime);
        values.put(MediaStore.Video.Media.DATA, paramFile.getAbsolutePath());
        // The size is the file's length at the moment these values are built.
        values.put(MediaStore.Video.Media.SIZE, paramFile.length());

        return values;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath      String 原文件路径
     * @param outputStream 目标输出流
     */
    public static boolean copyFile(String oldPath, OutputStream outputStream) {
        Log.d(TAG, "oldPath = " + oldPath);
        try {
            // A missing source logs a warning and returns false. The caller's stream is closed
            // only after a successful copy.
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                byte[] buffer = new byte[1444];
                int length;
                int alreadySize = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    // alreadySize keeps a running byte total, which is printed after every chunk.
                    alreadySize += length;
                    System.out.println(alreadySize);
                    outputStream.write(buffer, 0, length);
                }
                inStream.close();
                outputStream.close();
                return true;
            } else {
                Log.w(TAG, String.format("文件(%s)不存在。", oldPath));
            }
        } catch (Exception e) {
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
        }

        return false;
    }
}
