/*
 * Hosts a WebView that loads a video guide page, with a query built from the stored account and
 * user values, and answers the page's file-input requests. When the page asks for files,
 * onChooseFile keeps the page's callback in mFilePathCallback and routes the request to the system
 * document picker, the EasyPhotos album or the system camera. Each route answers that callback
 * with an array of Uris or with null. Camera launches first create mTempImageFile and photoUri,
 * which onActivityResult later reads to fix photo rotation. Rotation is fixed from EXIF data on a
 * worker thread, and the result is then posted back to the UI thread.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.album.EasyPhotos;
import com.privalio.doublerecordingsystem.album.callback.SelectCallback;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.album.setting.Setting;
import com.privalio.doublerecordingsystem.album.setting.SettingsUtils;
import com.privalio.doublerecordingsystem.album.uri.UriUtils;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnChooseFileListener;
import com.privalio.doublerecordingsystem.listeners.OnShareListener;
import com.privalio.doublerecordingsystem.listeners.OnWebViewLoadProgressListener;
import com.privalio.doublerecordingsystem.utils.AlbumPopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.GlideEngine;
import com.privalio.doublerecordingsystem.utils.JsUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.LzgWebChromeClient;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.WebUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the file-chooser listener and the load-progress listener for the chrome client it
 * installs, so page file inputs and load events come back to this fragment.
 */
public class VideoGuideFragment extends BaseFragment implements OnChooseFileListener, OnWebViewLoadProgressListener {

    private static final String TAG = "QuestionFragment";
    private WebView mWebView;
    public static final int CODE_FILE_CHOOSER = 1001;
    /**
     * Callback from the latest onChooseFile call. Every branch below answers it with an array of
     * Uris, or with null on cancel or empty data, so the page's input can finish.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Temporary output file made by createCameraTempImageFile before a camera launch.
     * onActivityResult reads its path to check and fix EXIF rotation before handing the Uri back.
     */
    private File mTempImageFile;
    /**
     * Fallback MIME list for EXTRA_MIME_TYPES when openFileManager gets no accept types. It holds
     * the same strings as the MimeType constants.
     */
    private String[] MINE_TYPES={"application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/pdf",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    /**
     * Request code for the document picker. It is kept apart from CODE_FILE_CHOOSER so
     * onActivityResult can tell picker results from camera results.
     */
    public static final int CODE_FILE_OPEN =1003;
    /**
     * Uri of mTempImageFile, set just before the camera starts. In onActivityResult, a non-null
     * value selects the branch that returns this Uri instead of one taken from the result Intent.
     */
    private Uri photoUri=null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_guide;
    }

    @Override
    protected void initData() {

    }

    /**
     * The WebView is created in code and added to the R.id.root FrameLayout. The optional "key"
     * argument is passed through buildUrl before loading.
     */
    @Override
    protected void initView(View v) {
        /**
         * 初始化webview
         */
        mWebView = new WebView(mContext);
        ((FrameLayout) v.findViewById(R.id.root)).addView(mWebView);
        Bundle bundle = getArguments();
        String url = null;
        if (bundle != null)
            url = bundle.getString("key");
        // Shared settings are applied first; the scrollbar, interface-removal and client setup
        // below then adjust this instance.
        WebUtils.initWebSettings(mWebView);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //防止标签辅助功能引起的crash
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // The same fragment is passed for both listener parameters, since it implements
        // OnChooseFileListener and OnWebViewLoadProgressListener.
        mWebView.setWebChromeClient(new LzgWebChromeClient(this, this));
        mWebView.setWebViewClient(new LzgWebViewClient());
        // Remote debugging of page contents is turned on only when FLAG_DEBUGGABLE is set in the
        // application's flags. The bitwise test is nonzero only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts reach the JsUtils object under the global name "android".
        mWebView.addJavascriptInterface(new JsUtils(), "android");
        String currentAccount = SPUtils.getString(mContext, "currentAccount");  //工号
        String userId = SPUtils.getString(RecordApplication.getContext(), "userid");  //标识符
        // If a stored value comes back null, string concatenation puts the text "null" into the
        // query.
        url = buildUrl(url, currentAccount, userId);
        LogUtils.d("TAG","url---->"+url);
        mWebView.loadUrl(url);
        // The analytics helper is told about the same URL that was just loaded.
        SensorsDataAutoTrackHelper.loadUrl2(mWebView,url);
    }

    /**
     * 页面地址，key为传入的参数（帮助中心QuestionFragment用它搜索）
     */
    protected String buildUrl(String key, String currentAccount, String userId) {
        return Constant.WEB_URL + "fhassistant/videoNew?agentCode=" + currentAccount + "&userId="
                + userId + "&platformCode=" + Constant.PLATFORM_CODE + "&fhronsPlatformCode=" + Constant.PLATFORM_CODE +
                "&from=doubleRecord&doubleRecordPlatformCode=18&hideNavBar=all&searchOnly=video";
    }

    @Override
    public void onResume() {
        // The null checks in these lifecycle methods cover calls made before initView has created
        // the WebView. The call forwards resume and pause to the page.
        super.onResume();
        if (mWebView !=null){
            mWebView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView !=null){
            mWebView.onPause();
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroys the WebView created in initView, after the base fragment's own teardown.
            mWebView.destroy();
        }
    }

    /**
     * Handles two request codes. CODE_FILE_CHOOSER covers camera captures and CODE_FILE_OPEN
     * covers the document picker; any other code is ignored. In both cases a non-OK result answers
     * the page callback with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG,"requestCode----------->"+requestCode);
        LogUtils.d(TAG,"resultCode----------->"+resultCode);
        //恢复数据
        if (requestCode==CODE_FILE_CHOOSER){
            if (resultCode== Activity.RESULT_OK){
                if (mFilePathCallback!=null){
                    if (data!=null){
                        LogUtils.d(TAG,"data------>");
                        // A single returned Uri is delivered as is. The rotation fix applies to
                        // mTempImageFile, not to the returned Uri, so it matters only when that
                        // Uri points at the camera's temp file.
                        if (data.getData()!=null){
                            // Decoding and re-saving a full image is slow, so it runs on a new
                            // thread. Only the callback is posted back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Uri uri = data.getData();
                                    String actualimagecute =mTempImageFile.getAbsolutePath();
                                    int degree = readPictureDegree(actualimagecute);
                                    LogUtils.d(TAG,"degree---->111"+degree);
                                    if (degree!=0){
                                        Bitmap bitmap = BitmapFactory.decodeFile(actualimagecute);
                                        BitmapUtils.saveRotateBitmap(rotateImageView(degree, bitmap),actualimagecute);
                                    }
                                    Activity activity = getActivity();
                                    // If the fragment has been detached by the time the work ends,
                                    // there is no activity to post to, and the thread returns
                                    // without delivering anything.
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFilePathCallback.onReceiveValue(new Uri[]{uri});
                                        }
                                    });
                                }
                            }).start();
                        }else {
                            LogUtils.d(TAG,"data------>111");
                            // A multi-item result arrives as ClipData. Each item's Uri is copied
                            // in order; a count of 0 delivers nothing.
                            ClipData c = data.getClipData();
                            if (c !=null){
                                LogUtils.d(TAG,"data------>222");
                                int count = c.getItemCount();
                                if (count > 0) {
                                    final Uri[] uris = new Uri[count];
                                    for (int i = 0; i < count; i++) {
                                        Uri uri1 = c.getItemAt(i).getUri();
                                        uris[i] = uri1;
                                    }
                                    mFilePathCallback.onReceiveValue(uris);
                                }
                            }else {
                                LogUtils.d(TAG,"data------>333");
                                data.getExtras();
                                // Some camera apps return an Intent with no Uri or ClipData. The
                                // picture is then in the file that photoUri points to, so it is
                                // rotated and returned the same way.
                                if (photoUri!=null){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String actualimagecute =mTempImageFile.getAbsolutePath();
                                            int degree = readPictureDegree(actualimagecute);
                                            LogUtils.d(TAG,"degree---->"+degree);
                                            if (degree!=0){
                                                Bitmap bitmap = BitmapFactory.decodeFile(actualimagecute);
                                                BitmapUtils.saveRotateBitmap(rotateImageView(degree, bitmap),actualimagecute);
                                            }
                                            Activity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFilePathCallback.onReceiveValue(new Uri[]{photoUri});
                                                }
                                            });
                                        }
                                    }).start();
                                }else {
                                    // With no Uri anywhere, the page receives null and the user
                                    // sees a toast saying the data is empty.
                                    if (mFilePathCallback!=null){
                                        mFilePathCallback.onReceiveValue(null);
                                    }
                                    Toast.makeText(mContext,"获取数据为空",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }else {
                        // 拍摄的文件通过photoUri返回
                        if (photoUri!=null){
                            // Same rotate-then-post sequence as above, used when the camera
                            // returns a null Intent.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String actualimagecute =mTempImageFile.getAbsolutePath();
                                    int degree = readPictureDegree(actualimagecute);
                                    LogUtils.d(TAG,"degree---->"+degree);
                                    if (degree!=0){
                                        Bitmap bitmap = BitmapFactory.decodeFile(actualimagecute);
                                        BitmapUtils.saveRotateBitmap(rotateImageView(degree, bitmap),actualimagecute);
                                    }
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFilePathCallback.onReceiveValue(new Uri[]{photoUri});
                                        }
                                    });
                                }
                            }).start();
                        }else {
                            LogUtils.d(TAG,"data------>555");
                            if (mFilePathCallback!=null){
                                mFilePathCallback.onReceiveValue(null);
                            }
                            Toast.makeText(mContext,"获取数据为空",Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }else { // 取消或失败
                // Answering with null on cancel or failure ends the page's pending chooser
                // request.
                if (mFilePathCallback!=null){
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }else if (requestCode==CODE_FILE_OPEN){
            if (resultCode== Activity.RESULT_OK){
                if (mFilePathCallback!=null){
                    // A single Uri is checked first, then ClipData for multiple selections, which
                    // is allowed because openFileManager sets EXTRA_ALLOW_MULTIPLE. Otherwise the
                    // page receives null.
                    if (data!=null&&data.getData()!=null){
                        LogUtils.d(TAG,"data------>"+data.getData());
                        mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                    }else if (data!=null&&data.getClipData()!=null){
                        ClipData clip = data.getClipData();
                        Uri[] uris = new Uri[clip.getItemCount()];
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = clip.getItemAt(i).getUri();
                        }
                        mFilePathCallback.onReceiveValue(uris);
                    }else {
                        mFilePathCallback.onReceiveValue(null);
                    }
                }
            }else { // 取消或失败
                if (mFilePathCallback!=null){
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }
    }
    /**
     * Decides which navigations leave the WebView and refuses pages whose certificate fails.
     */
    public class LzgWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            LogUtils.d("加载地址", "urlStr---->" + urlStr);
            if (urlStr == null)
                return false;
            try {
                // Navigations with these schemes are handed to an external app through
                // ACTION_VIEW. Every other URL is reloaded in this same WebView, and true is
                // returned so the WebView does not load it a second time.
                if (urlStr.startsWith("weixin://") //微信
                        || urlStr.startsWith("alipays://") //支付宝
                        || urlStr.startsWith("tel:")
                ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // Starting the activity throws when no installed app handles the scheme. Returning
                // false then lets the WebView handle the URL itself.
                return false;
            }
            view.loadUrl(urlStr);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload keeps the default behaviour, so only the String overload
            // above applies the scheme rules.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            String cookie = CookieManager.getInstance().getCookie(s);
            super.onPageFinished(webView, s);
            // Logs the load progress reported when the page finishes.
            Log.i("Info", "BaseWebActivity onPageFinished----->" + webView.getProgress());
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
        }

        @Override
        public void onReceivedSslError(final WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        /**
         * 通过cookiemanager读取指定地址的cookie
         *
         * @param url
         */
        private void getCookies(String url) {
            String cookie = CookieManager.getInstance().getCookie(url);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
            super.onReceivedLoginRequest(webView, s, s1, s2);
            // The three strings from a login request are only logged, after the default handling.
            LogUtils.d("onReceivedLoginRequest", "s------>" + s);
            LogUtils.d("onReceivedLoginRequest", "s1------>" + s1);
            LogUtils.d("onReceivedLoginRequest", "s2------>" + s2);
        }
    }

    /**
     * These three listener callbacks have empty bodies, so load completion, load errors and
     * page-finished events cause no action here.
     */
    @Override
    public void onWebViewLoadProgressComplete(WebView webView) {

    }

    @Override
    public void onWebViewLoadError() {

    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.mFilePathCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        LogUtils.d(TAG,"acceptTypes---------->"+acceptTypes.length);
        if (StrUtils.isEmpty(acceptTypes[0])){
            previewOtherFile(acceptTypes); // 打开文件管理器
        }else if (acceptTypes[0].contains("video/")|| acceptTypes[0].contains("image/")){
            previewAlbumOrCamera(fileChooserParams); // 弹出从相册或相机取材界面
        } else {
            previewOtherFile(acceptTypes); // 打开文件管理器
        }
    }
    private void previewOtherFile(String[] acceptTypes) {
        openFileManager(acceptTypes);
    }
    /**
     * Turns the page's accept types into MIME types by matching file-name endings. resule joins
     * the matches with ";" and is used with setType; loadTypeList holds one slot per accept type
     * for EXTRA_MIME_TYPES.
     */
    private void openFileManager(String[] acceptTypes) {
        final Intent documentPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        String[] loadTypeList = null;
        if (acceptTypes!=null&&acceptTypes.length>0){
            loadTypeList = new String[acceptTypes.length];
            String resule="";
            // Only the last entry is appended without a trailing ";". An entry with no matching
            // ending adds nothing and leaves its loadTypeList slot null. For example,
            // [".pdf",".docx"] gives resule
            // "application/pdf;application/vnd...wordprocessingml.document". [".pdf",".zip"] gives
            // "application/pdf;", with the second slot null.
            for (int j = 0; j < acceptTypes.length; j++) {
                String acceptType = acceptTypes[j];
                if (!StrUtils.isEmpty(acceptType)){
                    if (j==acceptTypes.length-1){
                        // The endsWith checks run in order. "docx", "xlsx" and "pptx" do not end
                        // with "doc", "xls" or "ppt", so they fall through to their own branch.
                        if (acceptType.endsWith("pdf")){ // pdf
                            resule +=MimeType.PDF;
                            loadTypeList[acceptTypes.length-1] = MimeType.PDF;
                        }else if (acceptType.endsWith("doc")){ // word
                            resule +=MimeType.DOC;
                            loadTypeList[acceptTypes.length-1] = MimeType.DOC;
                        }else if (acceptType.endsWith("docx")){ // word
                            resule +=MimeType.DOCX;
                            loadTypeList[acceptTypes.length-1] = MimeType.DOCX;
                        }else if (acceptType.endsWith("xls")){ // excel
                            resule +=MimeType.XLS;
                            loadTypeList[acceptTypes.length-1] = MimeType.XLS;
                        }else if (acceptType.endsWith("xlsx")){ // excel
                            resule +=MimeType.XLSX;
                            loadTypeList[acceptTypes.length-1] = MimeType.XLSX;
                        }else if (acceptType.endsWith("ppt")){ // PPT
                            resule +=MimeType.PPT;
                            loadTypeList[acceptTypes.length-1] = MimeType.PPT;
                        }else if (acceptType.endsWith("pptx")){ // PPTX
                            resule +=MimeType.PPTX;
                            loadTypeList[acceptTypes.length-1] = MimeType.PPTX;
                        }else if (acceptType.endsWith("txt")){ // txt
                            resule +=MimeType.TEXT;
                            loadTypeList[acceptTypes.length-1] = MimeType.TEXT;
                        }
                    }else {
                        if (acceptType.endsWith("pdf")){ // pdf
                            resule +=MimeType.PDF+";";
                            loadTypeList[j] = MimeType.PDF;
                        }else if (acceptType.endsWith("doc")){ // word
                            resule +=MimeType.DOC+";";
                            loadTypeList[j] = MimeType.DOC;
                        }else if (acceptType.endsWith("docx")){ // word
                            resule +=MimeType.DOCX+";";
                            loadTypeList[j] = MimeType.DOCX;
                        }else if (acceptType.endsWith("xls")){ // excel
                            resule +=MimeType.XLS+";";
                            loadTypeList[j] = MimeType.XLS;
                        }else if (acceptType.endsWith("xlsx")){ // excel
                            resule +=MimeType.XLSX+";";
                            loadTypeList[j] = MimeType.XLSX;
                        }else if (acceptType.endsWith("ppt")){ // PPT
                            resule +=MimeType.PPT+";";
                            loadTypeList[j] = MimeType.PPT;
                        }else if (acceptType.endsWith("pptx")){ // PPTX
                            resule +=MimeType.PPTX+";";
                            loadTypeList[j] = MimeType.PPTX;
                        }else if (acceptType.endsWith("txt")){ // txt
                            resule +=MimeType.TEXT+";";
                            loadTypeList[j] = MimeType.TEXT;
                        }
                    }
                }
            }
            LogUtils.d(TAG,"resule----->"+resule);
            if (StrUtils.isEmpty(resule)){
                documentPickerIntent.setType("*/*"); // 打开文件管理器
            }else {
                documentPickerIntent.setType(resule); // 打开文件管理器
            }
        }else {
            documentPickerIntent.setType("*/*"); // 打开文件管理器
        }
        documentPickerIntent.addCategory(Intent.CATEGORY_OPENABLE); // 处理文件
        // EXTRA_MIME_TYPES narrows what the picker offers. An empty or null accept list falls back
        // to the fixed MINE_TYPES set.
        if (acceptTypes!=null&&acceptTypes.length>0){
            documentPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, loadTypeList);
        }else {
            documentPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES,MINE_TYPES);
        }
        documentPickerIntent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, true);// 强制多选
        // The picked files come back in onActivityResult under CODE_FILE_OPEN.
        startActivityForResult(documentPickerIntent, CODE_FILE_OPEN);
    }

    /**
     * MIME strings matched to file endings in openFileManager.
     */
    public static class MimeType {
        // Excel
        public static final String XLS = "application/vnd.ms-excel";
        public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        // Word
        public static final String DOC ="application/msword";
        public static final String DOCX ="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        // PPT
        public static final String PPT = "application/vnd.ms-powerpoint";
        public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        // TXT
        public static final String TEXT = "text/plain";
        public static final String PDF = "application/pdf";

    }
    /**
     * Shows a popup with the accept types. The listener's type is 0 for the album, 1 for taking a
     * photo and 2 for recording a video; any other value answers the page with null.
     * Setting.fileProviderAuthority is a shared static field, and each branch fills it only when
     * it is still empty.
     */
    private void previewAlbumOrCamera(WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        AlbumPopupWindowUtils.getInstance().showShareWindow(getActivity(), mWebView,acceptTypes, new OnShareListener() {
            @Override
            public void onShareListener(int type) {
                if (type==0){// 从相册取
                    if (TextUtils.isEmpty(Setting.fileProviderAuthority)) {
                        Setting.fileProviderAuthority = "com.privalio.doublerecordingsystem.fileprovider";
                    }
                    showAlbum(fileChooserParams);
                }else if (type==1){ // 相机拍照
                    if (TextUtils.isEmpty(Setting.fileProviderAuthority)) {
                        Setting.fileProviderAuthority = "com.privalio.doublerecordingsystem.fileprovider";
                    }
                    // The camera gets the first accept type that contains "image/", which decides
                    // the capture action and the temp-file extension.
                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("image/")){
                            launchCamera(CODE_FILE_CHOOSER,acceptType);
                            break;
                        }
                    }
                }else if (type==2){ // 相机录像
                    if (TextUtils.isEmpty(Setting.fileProviderAuthority)) {
                        Setting.fileProviderAuthority = "com.privalio.doublerecordingsystem.fileprovider";
                    }
                    // The first "video/" accept type is used, so toAndroidCamera starts video
                    // capture with an .mp4 temp file.
                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("video/")){
                            launchCamera(CODE_FILE_CHOOSER,acceptType);
                            break;
                        }
                    }
                }else { // 取消
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                }
            }
        });
    }
    private void showAlbum(WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes(); //允许的文件选择器类型
        int length = acceptTypes.length;
        LogUtils.d(TAG,"acceptTypes--->"+length);
        if (length>1){ // 从相册中选出图片和视频
            selectPicturesAndVideos();
        }else if (length == 1){  // 按类型选图片或视频
            String s = acceptTypes[0];
            if (s.contains("image/")){
                selectPictures();
            }else if (s.contains("video/")){
                selectVideos();
            }
        }else if (length<1){  // 从相册中选出图片和视频
            selectPicturesAndVideos();
        }
    }

    /**
     * Album results are mapped to Uris through toUri without any rotation fix, and the page is
     * answered directly from the callback. Cancel answers with null.
     */
    private void selectPicturesAndVideos() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                     .setFileProviderAuthority("com.privalio.doublerecordingsystem.fileprovider")
                .complexSelector(false, 2, 3)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (mFilePathCallback != null) {
                            int size = photos.size();
                            Uri[] result = new Uri[size];
                            for (int i = 0; i < photos.size(); i++) {
                                Uri uri = toUri(mContext,photos.get(i).path);
                                result[i] = uri;
                            }
                            mFilePathCallback.onReceiveValue(result);
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }
                });
    }

    public Uri toUri(Context mContext,String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0+版本
            return FileProvider.getUriForFile(mContext, mContext.getApplicationInfo().packageName + ".fileprovider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * Allows up to 9 pictures. Each one with a nonzero EXIF rotation is decoded, rotated and
     * passed to saveRotateBitmap under its own path, then mapped to a Uri. All of this runs on a
     * worker thread, and the finished array is delivered on the UI thread.
     */
    private void selectPictures() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.privalio.doublerecordingsystem.fileprovider")
                    .setCount(9)//参数说明：最大可选9张图片
            .start(new SelectCallback() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            if (mFilePathCallback != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Uri[] result = new Uri[photos.size()];
                                        for (int i = 0; i < photos.size(); i++) {
                                            Photo photo = photos.get(i);
                                            int mNewRotation = readPictureDegree(photo.path);
                                            if (mNewRotation != 0) {
                                                Bitmap bitmap = BitmapFactory.decodeFile(photo.path);
                                                BitmapUtils.saveRotateBitmap(rotateImageView(mNewRotation, bitmap),photo.path);
                                            }
                                            Uri uri = toUri(mContext,photo.path);
                                            result[i] = uri;
                                        }
                                        Activity activity = getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFilePathCallback.onReceiveValue(result);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                            }
                        }
                    });
    }

    /**
     * Video selection, up to 9 items. The results are mapped to Uris directly, since no rotation
     * step applies to videos.
     */
    private void selectVideos() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.privalio.doublerecordingsystem.fileprovider")
                .setCount(9) // 参数说明：最大可选9个
                .setVideo(true)//参数说明：是否仅选择视频
                .filter("video")   // 参数说明：过滤格式为video类型的文件
                .setGif(true) // 参数说明：显示Gif
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (mFilePathCallback != null) {
                            Uri[] result = new Uri[photos.size()];
                            for (int i = 0; i < photos.size(); i++) {
                                result[i] = toUri(mContext, photos.get(i).path);
                            }
                            mFilePathCallback.onReceiveValue(result);
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }
                });
    }

    /**
     * 处理图片旋转
     */
    public Bitmap rotateImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public int readPictureDegree(String path) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }
    /**
     * @param requestCode Launch camera for image or video.
     * @param acceptType  Only for onClick.
     */
    private void launchCamera(int requestCode, String acceptType) {
        //先判断相机权限
        if (!cameraIsCanUse()) {
            // 相机不可用时打开应用详情设置页
            SettingsUtils.startMyApplicationDetailsForResult(getActivity(),mContext.getPackageName());
        } else {
            toAndroidCamera(requestCode,  acceptType);
        }
    }


    /**
     * 调用系统相机拍照或录像，输出到临时文件
     */
    private void toAndroidCamera(int requestCode, String acceptType) {
        // isQ splits on API 29. Both branches create the temp file and attach it as EXTRA_OUTPUT.
        // The branch for API 28 and below also requires that the file already exists, which
        // File.createTempFile ensures on success.
        int sAndroidQ = Build.VERSION.SDK_INT;
        boolean isQ =sAndroidQ  >= 29;
        LogUtils.d("QuestionFragment","isQ------>"+isQ);
        Intent intent=null;
        if (acceptType.contains("video/")){
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }else if ((acceptType.contains("image/"))){
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (intent==null){
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Launching goes ahead if either an activity resolves the Intent or the device reports any
        // camera feature.
        boolean resolveActivity = intent.resolveActivity(mContext.getPackageManager()) != null;
        boolean hasSystemFeature = mContext.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_ANY);
        if (resolveActivity || hasSystemFeature) {
            if (isQ) {
                createCameraTempImageFile(acceptType);
                if (mTempImageFile == null) {
                    Toast.makeText(mContext, R.string.camera_temp_file_error_easy_photos, Toast.LENGTH_SHORT).show();
                    return;
                }
                // photoUri must be set before the launch, because onActivityResult uses it when
                // the camera returns no data Uri. The grant flags let the camera app write to the
                // content Uri.
                photoUri = UriUtils.getUri(mContext, mTempImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时赋予读写权限
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, requestCode);
            } else {
                createCameraTempImageFile(acceptType);
                if (mTempImageFile != null && mTempImageFile.isFile()) {
                    photoUri = UriUtils.getUri(mContext, mTempImageFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, requestCode);
                } else {
                    Toast.makeText(mContext, R.string.camera_temp_file_error_easy_photos, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(mContext, com.privalio.doublerecordingsystem.R.string.msg_no_camera_easy_photos, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建供相机回调使用的临时文件
     */
    private void createCameraTempImageFile(String acceptType) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (path == null) {
            //手动生成路径
            path = new File(Environment.getExternalStorageDirectory(), File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        }
        // 创建文件夹
        if (!path.isDirectory()){
            // The fallback chain is used only when the chosen public directory is missing and
            // mkdirs fails.
            if (!path.mkdirs()){
                //创建公共路径失败使用APP内路径
                path = mContext.getExternalFilesDir(null);
                if (path == null || !path.exists()) {
                    path = mContext.getFilesDir();
                    if (path == null || !path.exists()) {
                        path = mContext.getFilesDir();
                        if (path == null || !path.exists()) {
                            path = new File(File.separator + "data" + File.separator + "data" + File.separator + mContext.getPackageName() + File.separator + "cache" + File.separator);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                        }
                    }
                }
            }
        }
        try {
            if (!StrUtils.isEmpty(acceptType)&&acceptType.contains("image/")){
                // createTempFile creates an empty file whose name has a generated number between
                // the prefix and the suffix. For example, IMG1234567890.jpg for images and
                // VIDEO…mp4 for videos.
                mTempImageFile = File.createTempFile("IMG", ".jpg", path);
            }else if (!StrUtils.isEmpty(acceptType)&&acceptType.contains("video/")){
                mTempImageFile = File.createTempFile("VIDEO", ".mp4", path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the field is set to null, which toAndroidCamera checks before launching
            // and turns into a toast.
            mTempImageFile = null;
        }
    }

    /**
     * Opens the default camera and round-trips its parameters as a probe. Camera.open() throws
     * when access is refused or the camera is busy, and returns null when there is no back-facing
     * camera. In that case getParameters throws, and the catch turns every such case into false.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The probe must release the camera so the camera app launched next can open it.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }
}
