package com.privalio.doublerecordingsystem.album.callback;

import com.privalio.doublerecordingsystem.album.models.Photo;

import java.util.ArrayList;

/**
 * 相册选择结果回调
 */
public abstract class SelectCallback {

    /**
     * 选好并点击完成
     *
     * @param photos     选中的图片/视频
     * @param isOriginal 是否选了原图
     */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /**
     * 未选择就返回
     */
    public abstract void onCancel();
}
