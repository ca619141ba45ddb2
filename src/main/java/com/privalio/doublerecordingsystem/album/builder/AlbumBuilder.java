/*
 * Configures the album picker by writing into the static Setting fields, then opens
 * EasyPhotosActivity, which reads them. Because the fields are global, the most recently
 * configured builder wins, and setters take effect in call order. Results go either to the
 * fragment's onActivityResult or, through a headless child fragment, to a SelectCallback.
 */
package com.privalio.doublerecordingsystem.album.builder;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.privalio.doublerecordingsystem.album.callback.SelectCallback;
import com.privalio.doublerecordingsystem.album.engine.ImageEngine;
import com.privalio.doublerecordingsystem.album.setting.Setting;
import com.privalio.doublerecordingsystem.album.ui.EasyPhotosActivity;

/**
 * 相册设置，链式调用后 start 打开选择页
 */
public class AlbumBuilder {
    private static final String TAG_RESULT_FRAGMENT = "EasyPhotosResultFragment";
    private final Fragment mFragment;

    public AlbumBuilder(Fragment fragment, ImageEngine imageEngine) {
        mFragment = fragment;
        // Resets the previous album's options so none carry over; clear keeps the file provider
        // authority.
        Setting.clear();
        Setting.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        Setting.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /**
     * 最多可选个数
     */
    public AlbumBuilder setCount(int selectorMaxCount) {
        Setting.count = selectorMaxCount;
        return this;
    }

    /**
     * 图片和视频混选
     *
     * @param singleType   true 时一次只能选一种
     * @param videoCount   最多可选视频数
     * @param pictureCount 最多可选图片数
     */
    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        Setting.complexSelector = true;
        Setting.complexSingleType = singleType;
        Setting.complexVideoCount = videoCount;
        Setting.complexPictureCount = pictureCount;
        // The overall limit becomes the sum, e.g. 3 videos and 9 pictures allow 12 items. A later
        // setCount or setVideo call overrides these values.
        Setting.count = videoCount + pictureCount;
        Setting.showVideo = true;
        return this;
    }

    /**
     * 是否显示视频
     */
    public AlbumBuilder setVideo(boolean shouldShow) {
        Setting.showVideo = shouldShow;
        return this;
    }

    /**
     * 只显示这些类型，如 "video"、"image"
     */
    public AlbumBuilder filter(String... types) {
        Setting.filterTypes = types;
        return this;
    }

    /**
     * 是否显示 gif
     */
    public AlbumBuilder setGif(boolean shouldShow) {
        Setting.showGif = shouldShow;
        return this;
    }

    /**
     * 结果交给 fragment 的 onActivityResult，列表在 EasyPhotos.RESULT_PHOTOS 下
     */
    public void start(int requestCode) {
        // The caller's fragment receives the result under the requestCode given.
        mFragment.startActivityForResult(new Intent(mFragment.getContext(), EasyPhotosActivity.class), requestCode);
    }

    /**
     * 结果交给回调
     */
    public void start(SelectCallback callback) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        // Reusing the tagged fragment keeps repeated starts from adding duplicate result
        // fragments.
        AlbumResultFragment resultFragment = (AlbumResultFragment) fm.findFragmentByTag(TAG_RESULT_FRAGMENT);
        if (resultFragment == null) {
            resultFragment = new AlbumResultFragment();
            // commitNow attaches the fragment synchronously, since startActivityForResult needs it
            // attached to its host.
            fm.beginTransaction().add(resultFragment, TAG_RESULT_FRAGMENT).commitNow();
        }
        resultFragment.startAlbum(callback);
    }
}
