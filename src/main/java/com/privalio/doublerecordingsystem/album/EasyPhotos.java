package com.privalio.doublerecordingsystem.album;

import androidx.fragment.app.Fragment;

import com.privalio.doublerecordingsystem.album.builder.AlbumBuilder;
import com.privalio.doublerecordingsystem.album.engine.ImageEngine;

/**
 * 相册入口：从设备媒体库选择图片/视频
 */
public class EasyPhotos {
    /**
     * 结果 intent 中选中列表（ArrayList&lt;Photo&gt;）的 key
     */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    /**
     * 结果 intent 中是否原图的 key
     */
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    /**
     * 在 fragment 中打开相册
     *
     * @param isShowCamera 是否显示拍照入口（此相册不带拍照，调用方都传 false）
     * @param isShowPuzzle 是否显示拼图入口（此相册不带拼图，调用方都传 false）
     */
    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean isShowPuzzle, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment, imageEngine);
    }
}
