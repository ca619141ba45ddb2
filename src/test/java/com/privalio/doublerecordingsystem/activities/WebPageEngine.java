package com.privalio.doublerecordingsystem.activities;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's web engine for tests (registered in robolectric.properties): every WebView reports the
 * height and scale of the rendered page set here. Robolectric's WebView renders nothing (height 0,
 * scale 0, as here until a test sets a page).
 */
@Implements(WebView.class)
public class WebPageEngine extends ShadowWebView {

    private static int contentHeight;
    private static float scale;

    /** The page now shown is contentHeight CSS pixels high, drawn at scale. */
    public static void render(int height, float pageScale) {
        contentHeight = height;
        scale = pageScale;
    }

    @Implementation
    protected int getContentHeight() {
        return contentHeight;
    }

    @Implementation
    protected float getScale() {
        return scale;
    }

    @Resetter
    public static void reset() {
        render(0, 0f);
        ShadowWebView.reset();
    }
}
