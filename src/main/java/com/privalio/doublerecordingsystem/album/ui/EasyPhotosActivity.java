/*
 * Lists the device's images, plus videos when Setting.showVideo is on, in a four-column grid and
 * returns the ones the user picks. onCreate checks read permission and either loads at once or
 * waits for the grant; loadPhotos queries MediaStore on a worker thread and swaps the result into
 * mPhotos on the UI thread. Taps go to toggle, which applies the limits from Setting through
 * checkSelectable and keeps mSelected in tap order. Done hands mSelected back with RESULT_OK; back
 * or a denied permission finishes with RESULT_CANCELED.
 */
package com.privalio.doublerecordingsystem.album.ui;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.album.EasyPhotos;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.album.setting.Setting;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择页：按 Setting 从设备媒体库列出图片/视频，点选后“完成”返回选中的 Photo 列表
 */
public class EasyPhotosActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "EasyPhotosActivity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int REQUEST_PERMISSION = 0x0e6;
    private static final int SPAN_COUNT = 4;

    private final List<Photo> mPhotos = new ArrayList<>();
    /**
     * Selected items in the order they were tapped; an item's index here plus one is the number
     * drawn on its cell, and this list is what the done button returns.
     */
    private final ArrayList<Photo> mSelected = new ArrayList<>();
    private PhotosAdapter mAdapter;
    private TextView tv_done;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_photos);
        findViewById(R.id.tv_back_easy_photos).setOnClickListener(this);
        tv_done = findViewById(R.id.tv_done_easy_photos);
        tv_done.setOnClickListener(this);
        tv_empty = findViewById(R.id.tv_empty_easy_photos);
        RecyclerView rv_photos = findViewById(R.id.rv_easy_photos);
        rv_photos.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mAdapter = new PhotosAdapter();
        rv_photos.setAdapter(mAdapter);
        updateDoneButton();

        String[] permissions = getReadPermissions();
        if (hasPermissions(permissions)) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    private String[] getReadPermissions() {
        // From API 33 the broad storage permission no longer covers media reads, so images and
        // videos each need their own permission; older releases use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // The grant is re-checked with checkSelfPermission rather than read from grantResults; if
        // any permission is still missing the picker shows a toast and closes with
        // RESULT_CANCELED.
        if (hasPermissions(permissions)) {
            loadPhotos();
        } else {
            ToastUtils.show(this, "未获得读取相册权限");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 在子线程查媒体库，按时间倒序
     */
    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread; only the finished list crosses to the UI
                // thread, which then replaces mPhotos and refreshes the grid.
                final List<Photo> photos = queryPhotos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhotos.clear();
                        mPhotos.addAll(photos);
                        mAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    private List<Photo> queryPhotos() {
        List<Photo> photos = new ArrayList<>();
        // With videos on, the selection becomes "media_type=? OR media_type=?" bound to the image
        // and video codes; otherwise only images match.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args;
        if (Setting.showVideo) {
            selection = selection + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        }
        // The cursor is read by column index below, so this order (id, path, MIME type, media
        // type) must stay in step with those reads.
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String type = cursor.getString(2);
                int mediaType = cursor.getInt(3);
                // Rows without a path or MIME type are skipped, as are types rejected by isWanted.
                if (path == null || type == null || !isWanted(type)) {
                    continue;
                }
                // Each item's content URI is the row id appended to the video or the image
                // collection; with the selection above only these two media types reach here.
                Uri base = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                photos.add(new Photo(ContentUris.withAppendedId(base, id), path, type));
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "查询相册失败：" + e.getMessage());
        }
        return photos;
    }

    /**
     * Decides by MIME type. GIFs are dropped first when Setting.showGif is off, even if a filter
     * would match. With no filters every other type passes; otherwise a type passes if it starts
     * with any filter, so filters {"video"} keep "video/mp4" and drop "image/jpeg".
     */
    private boolean isWanted(String type) {
        if (!Setting.showGif && type.equals("image/gif")) {
            return false;
        }
        if (Setting.filterTypes == null || Setting.filterTypes.length == 0) {
            return true;
        }
        for (String filter : Setting.filterTypes) {
            if (type.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点选/取消；超过个数或混选规则时提示
     */
    private void toggle(Photo photo) {
        // A tap on an already selected photo removes it without any limit check; the full refresh
        // renumbers the remaining cells, e.g. selecting A, B, C then removing A turns B from 2
        // into 1 and C from 3 into 2.
        if (mSelected.remove(photo)) {
            mAdapter.notifyDataSetChanged();
            updateDoneButton();
            return;
        }
        String tip = checkSelectable(photo);
        if (tip != null) {
            ToastUtils.show(this, tip);
            return;
        }
        mSelected.add(photo);
        mAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private String checkSelectable(Photo photo) {
        // In complex mode videos and pictures are counted separately against their own limits;
        // outside it only the total is compared with Setting.count, e.g. with count 3 and three
        // selected a fourth tap gets the tip and nothing is added.
        if (Setting.complexSelector) {
            int videos = 0;
            for (Photo selected : mSelected) {
                if (selected.isVideo()) {
                    videos++;
                }
            }
            int pictures = mSelected.size() - videos;
            // The mixing rule is checked before the counts and compares with the first selected
            // item. For example, with complexVideoCount 1 and one video selected, another video
            // gets the video-limit tip, while an image gets the mixing tip when complexSingleType
            // is on.
            if (Setting.complexSingleType && !mSelected.isEmpty() && mSelected.get(0).isVideo() != photo.isVideo()) {
                return "图片和视频不能同时选择";
            }
            if (photo.isVideo() && videos >= Setting.complexVideoCount) {
                return "最多只能选择" + Setting.complexVideoCount + "个视频";
            }
            if (!photo.isVideo() && pictures >= Setting.complexPictureCount) {
                return "最多只能选择" + Setting.complexPictureCount + "张图片";
            }
            return null;
        }
        if (mSelected.size() >= Setting.count) {
            return "最多只能选择" + Setting.count + "个";
        }
        return null;
    }

    private void updateDoneButton() {
        // Disabled while nothing is picked, so done cannot be tapped with an empty list; the label
        // shows Setting.count as the maximum even in complex mode.
        tv_done.setEnabled(!mSelected.isEmpty());
        tv_done.setText("完成(" + mSelected.size() + "/" + Setting.count + ")");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back_easy_photos) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tv_done_easy_photos) {
            Intent intent = new Intent();
            // The selected list is returned as parcelables under EasyPhotos.RESULT_PHOTOS, and the
            // original-image flag is always false here.
            intent.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, mSelected);
            intent.putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easy_photos, parent, false);
            // 方格：宽高都是一列的宽度
            int side = parent.getMeasuredWidth() / SPAN_COUNT;
            if (side > 0) {
                view.getLayoutParams().height = side;
            }
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            final Photo photo = mPhotos.get(position);
            if (Setting.imageEngine != null) {
                if ("image/gif".equals(photo.type)) {
                    Setting.imageEngine.loadGifAsBitmap(EasyPhotosActivity.this, photo.uri, holder.img_photo);
                } else {
                    Setting.imageEngine.loadPhoto(EasyPhotosActivity.this, photo.uri, holder.img_photo);
                }
            }
            holder.tv_video.setVisibility(photo.isVideo() ? View.VISIBLE : View.GONE);
            // Position in mSelected gives the badge number, 1 for the first tap; unselected cells
            // get an empty badge.
            int index = mSelected.indexOf(photo);
            if (index >= 0) {
                holder.tv_selector.setBackgroundResource(R.drawable.bg_easy_photos_selected);
                holder.tv_selector.setText(String.valueOf(index + 1));
            } else {
                holder.tv_selector.setBackgroundResource(R.drawable.bg_easy_photos_unselected);
                holder.tv_selector.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView img_photo;
            TextView tv_selector;
            TextView tv_video;

            PhotoHolder(View itemView) {
                super(itemView);
                img_photo = itemView.findViewById(R.id.img_easy_photos_item);
                tv_selector = itemView.findViewById(R.id.tv_selector_easy_photos_item);
                tv_video = itemView.findViewById(R.id.tv_video_easy_photos_item);
            }
        }
    }
}
