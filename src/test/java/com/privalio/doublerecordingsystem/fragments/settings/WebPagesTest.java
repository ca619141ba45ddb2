/*
 * Opens the Mine area's web screens through SettingActivity: the help centre with flag 2 and the
 * video guide with flag 7. Page addresses are read from each fragment's WebView. Because
 * Robolectric's WebView loads nothing, page content is fetched over HTTP with fetch, which
 * NotUploadFragmentTest uses too. The help test also builds the page history by hand and checks
 * the share popup and the back button. The guide test calls the fragment's file chooser for a
 * document, an album photo and a camera photo, then checks the URIs handed to a Picked callback.
 * Before each test, setUp logs agent A0001 in and sets external storage.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The web pages of the Mine area: help centre (flag 2) and video guide (flag 7), served by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        // As on a device, the public Pictures folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    @Test
    public void helpCentreShowsThePageWalksBackAndSharesOnlyWhereInstalled() throws Exception {
        // The "key" extra becomes the last query parameter of the help address and stays unencoded
        // in getUrl, as the endsWith check shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("flag", 2).putExtra("key", "证件");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        QuestionFragment fragment = (QuestionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content_settings);
        WebView webView = fragment.getWebView();
        String help = webView.getUrl();
        assertTrue(help.startsWith(Constant.WEB_URL + "fhronsapp/loginQyWx/help?agentCode=A0001&userId=U0001"));
        assertTrue(help.endsWith("&key=证件"));
        // The engine's page history (Robolectric's WebView loads nothing itself).
        ShadowWebView engine = shadowOf((android.webkit.WebView) webView.getView());
        engine.pushEntryToHistory(help);
        // With key 证件 the fetched help list includes 如何补充证件 and leaves out 视频上传失败怎么办.
        String page = fetch(help);
        assertTrue(page.contains("如何补充证件"));
        assertTrue(!page.contains("视频上传失败怎么办"));

        // The agent opens an article, then walks back.
        String article = Constant.WEB_URL + "fhronsapp/loginQyWx/helpdetail?id=1&agentCode=A0001";
        // loadUrl only records the article address, so the matching history entry is pushed as
        // well, leaving the history as help followed by article.
        webView.loadUrl(article);
        engine.pushEntryToHistory(article);
        assertTrue(fetch(article).contains("<title>如何补充证件</title>"));

        // Sharing: neither WeChat nor WeCom is installed here.
        activity.findViewById(R.id.ib_share_settings).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.img_friend_popup).performClick();
        assertTrue(MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("该设备未尚未安装微信"));
        activity.findViewById(R.id.ib_share_settings).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.img_wework_popup).performClick();
        assertTrue(MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("该设备未尚未安装企业微信"));

        // The first back press returns the WebView to the help address and keeps the activity
        // open; the second, with no earlier page, finishes it.
        activity.findViewById(R.id.ib_back_settings).performClick();
        assertEquals(help, webView.getUrl());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.ib_back_settings).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoGuideLoadsTheAgentsPageAndHandsPicksBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 7);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        VideoGuideFragment fragment = (VideoGuideFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content_settings);
        String url = fragment.getWebView().getUrl();
        assertTrue(url.startsWith(Constant.WEB_URL + "fhassistant/videoNew?agentCode=A0001&userId=U0001"));
        // fetch reads the guide address the fragment built, and the greeting in the page shows the
        // agent's data reached it.
        assertTrue(fetch(url).contains("张三，您好"));

        // A document.
        Picked picked = new Picked();
        // onChooseFile is called directly. For ".pdf" the fragment starts ACTION_OPEN_DOCUMENT,
        // and the URI in the result's data reaches the callback as a one-element array.
        fragment.onChooseFile(fragment.getWebView(), picked, accepting(".pdf"));
        ShadowActivity.IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        Uri pdf = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(activity).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        assertArrayEquals(new Uri[]{pdf}, picked.uris);

        // A photo from the album.
        picked = new Picked();
        fragment.onChooseFile(fragment.getWebView(), picked, accepting("image/*"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The photo goes into the external cache and comes back under the "keyOfEasyPhotosResult"
        // extra, the same key MineScreens.pickFromAlbum uses.
        File photo = new File(activity.getExternalCacheDir(), "guide.jpg");
        MineScreens.writePhoto(photo, true);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(photo), photo.getPath(), "image/jpeg"));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        // The lambda needs an effectively final variable, so the current Picked is copied before
        // waitFor. The URI delivered ends with the photo's file name.
        Picked fromAlbum = picked;
        assertTrue(waitFor(() -> fromAlbum.uris != null));
        assertTrue(fromAlbum.uris[0].toString().endsWith("/guide.jpg"));

        // A photo taken with the camera (the device has one).
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        picked = new Picked();
        fragment.onChooseFile(fragment.getWebView(), picked, accepting("image/*"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Picked fromCamera = picked;
        assertTrue(waitFor(() -> fromCamera.uris != null));
        assertArrayEquals(new Uri[]{output}, fromCamera.uris);
    }

    /**
     * new URI(url).toASCIIString percent-encodes non-ASCII characters such as the 证件 key before
     * URL opens the stream. The whole body is returned decoded as UTF-8, and any I/O failure is
     * thrown to the caller.
     */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(new java.net.URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Chooser parameters for one accept type in MODE_OPEN with capture off. Title, filename hint
     * and createIntent all return null.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    /** What the page's file input receives. */
    private static class Picked implements ValueCallback<Uri[]> {
        /**
         * The field is volatile so that a value set by onReceiveValue on another thread is seen by
         * waitFor; it stays null until a value arrives.
         */
        volatile Uri[] uris;

        @Override
        public void onReceiveValue(Uri[] value) {
            uris = value;
        }
    }
}
