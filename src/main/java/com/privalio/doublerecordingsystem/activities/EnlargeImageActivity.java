/*
 * Shows one image full screen in a zoomable PhotoView, and a tap anywhere on it closes the screen
 * with a custom transition. The image address comes from the "imgUrl" extra and is fetched through
 * GlideUtils. The loader's callbacks drive the shared progress dialog: it is shown when loading
 * starts and dismissed on success or failure. On success the downloaded file is decoded into a
 * bitmap, and on failure an error toast is shown.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

public class EnlargeImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarge_image);
        PhotoView photo_view = findViewById(R.id.photo_view);
        photo_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition must follow finish() for the exit animation to replace
                // the default one.
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String imgUrl = intent.getStringExtra("imgUrl");
            LogUtils.d("TAG", "imgUrl------->" + imgUrl);

            // The callbacks reach the activity through EnlargeImageActivity.this, and the
            // singleton dialog opened in onLoadStart is closed in both outcome callbacks so it is
            // never left on screen.
            GlideUtils.loadImg(this, imgUrl, new OnLoadCardListener() {
                @Override
                public void onLoadImageSuccess(File file) {
                    ProgressDialogUtils.getInstance().dismiss();
                    // The full file is decoded without sampling, so very large images are loaded
                    // at full size.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    photo_view.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadImageFail() {
                    ProgressDialogUtils.getInstance().dismiss();
                    ToastUtils.show(EnlargeImageActivity.this, "图片加载失败");
                }

                @Override
                public void onLoadStart() {
                    ProgressDialogUtils.getInstance().showLoading(EnlargeImageActivity.this, "图片加载中...");
                }
            });
        }
    }
}
