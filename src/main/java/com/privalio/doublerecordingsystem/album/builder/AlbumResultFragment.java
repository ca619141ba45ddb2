/*
 * Headless child fragment that opens the picker for AlbumBuilder.start(SelectCallback) and turns
 * the activity result into one callback call.
 */
package com.privalio.doublerecordingsystem.album.builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.privalio.doublerecordingsystem.album.EasyPhotos;
import com.privalio.doublerecordingsystem.album.callback.SelectCallback;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.album.ui.EasyPhotosActivity;

import java.util.ArrayList;

/**
 * 无界面的 fragment：替 AlbumBuilder.start(SelectCallback) 打开选择页并把结果交给回调
 */
public class AlbumResultFragment extends Fragment {
    private static final int REQUEST_ALBUM = 0x0e5;
    private SelectCallback mCallback;

    void startAlbum(SelectCallback callback) {
        mCallback = callback;
        startActivityForResult(new Intent(getContext(), EasyPhotosActivity.class), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or arriving with no pending callback, are ignored.
        if (requestCode != REQUEST_ALBUM || mCallback == null) {
            return;
        }
        SelectCallback callback = mCallback;
        // Clearing the field before the call makes each callback fire at most once.
        mCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            boolean isOriginal = data.getBooleanExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
            // A missing list is replaced by an empty one, so onResult never receives null. A
            // canceled result or missing data calls onCancel instead.
            callback.onResult(photos == null ? new ArrayList<>() : photos, isOriginal);
        } else {
            callback.onCancel();
        }
    }
}
