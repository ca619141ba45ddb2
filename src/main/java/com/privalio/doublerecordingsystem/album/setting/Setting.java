/*
 * Holds the picker's options as static fields. AlbumBuilder writes them and the picker screen
 * reads them, so only one configuration exists at a time.
 */
package com.privalio.doublerecordingsystem.album.setting;

import com.privalio.doublerecordingsystem.album.engine.ImageEngine;

/**
 * 相册的全局设置，由 AlbumBuilder 写入，选择页读取
 */
public class Setting {
    /**
     * FileProvider 的 authority，UriUtils 用它给文件生成 uri
     */
    public static String fileProviderAuthority = null;
    /**
     * clear resets this to null, and the AlbumBuilder constructor assigns it right after.
     */
    public static ImageEngine imageEngine = null;
    /**
     * 最多可选个数
     */
    public static int count = 1;
    /**
     * 混选：图片和视频分别限数
     */
    public static boolean complexSelector = false;
    /**
     * 混选时一次只能选一种
     */
    public static boolean complexSingleType = false;
    /**
     * Per-kind limits written by complexSelector, which also sets count to their sum.
     */
    public static int complexVideoCount = 0;
    public static int complexPictureCount = 0;
    /**
     * 是否显示视频
     */
    public static boolean showVideo = false;
    /**
     * 是否显示 gif
     */
    public static boolean showGif = false;
    /**
     * 只显示这些类型（mime 前缀，如 "video"）；为空不过滤
     */
    public static String[] filterTypes = new String[0];

    /**
     * 每次打开相册前恢复默认（authority 保留）
     */
    public static void clear() {
        // fileProviderAuthority is left out, so a value set earlier survives later albums.
        imageEngine = null;
        count = 1;
        complexSelector = false;
        complexSingleType = false;
        complexVideoCount = 0;
        complexPictureCount = 0;
        showVideo = false;
        showGif = false;
        filterTypes = new String[0];
    }
}
