/*
 * Shows document images in a RecyclerView, each in a zoomable SubsamplingScaleImageView with a
 * loading layout and a tap-to-retry error layout. onBindViewHolder stores the item's path as a tag
 * on the row, shows the loading layout and starts a GlideUtils load that delivers a File. The
 * callbacks in loadImage and loadLocalImage compare that tag with their own path. They drop the
 * result when the row has since been bound to another item. Once a load finishes, exactly one of
 * the three views is visible.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnLoadImageListener;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsImagesResponseBean;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageDocumentHolder> {
    /**
     * 图片集合
     */
    private List<QueryDocumentsImagesResponseBean.DataBean> mUrls;
    /**
     * 上下文
     */
    private Context mContext;

    public ImageAdapter(Context context, List<QueryDocumentsImagesResponseBean.DataBean> urls) {
        mUrls = urls;
        mContext = context;
    }

    @NonNull
    @Override
    public ImageDocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves it to RecyclerView to attach the view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image, parent, false);
        return new ImageDocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageDocumentHolder holder, int position) {
        LogUtils.d("TAG","postion----->"+position);
        final String imgFilePath = mUrls.get(position).getImgFilePath();
        // Keyed by R.id.ss_img_document and overwritten on every bind, this tag marks which path
        // the row now shows. A callback from an earlier bind sees a different value and returns
        // early.
        holder.itemView.setTag(R.id.ss_img_document, imgFilePath);
        // The row resets to the loading state first, because a recycled holder may still show the
        // previous item's image or error layout.
        holder.ss_img_document.setVisibility(View.GONE);
        holder.ll_default.setVisibility(View.VISIBLE);
        holder.ll_error.setVisibility(View.GONE);
        // Only paths starting with "http:" go through loadDocumentImg. Any other path, such as
        // "/sdcard/a.jpg", goes through the local loader.
        if (imgFilePath.startsWith("http:")) {
            loadImage(holder, imgFilePath);
        } else {
            loadLocalImage(holder, imgFilePath);
        }

        // The retry listener is replaced on each bind and closes over this bind's path, so it
        // picks the same loader as the first attempt. The error layout stays visible during the
        // retry until a callback changes it.
        holder.ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgFilePath.startsWith("http:")) {
                    loadImage(holder, imgFilePath);
                } else {
                    loadLocalImage(holder, imgFilePath);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Loads a path through GlideUtils.loadLocalDocumentImg. Each callback acts only while the
     * row's tag still equals imagePath, so a slow load cannot overwrite a row that now shows
     * another image.
     */
    private void loadLocalImage(ImageDocumentHolder holder, String imagePath) {
        GlideUtils.loadLocalDocumentImg(mContext, imagePath, new OnLoadImageListener() {
            @Override
            public void onLoadImageSuccess(File file) {
                if (!imagePath.equals(holder.itemView.getTag(R.id.ss_img_document))) {
                    return;
                }
                // The image is set from a file Uri. Every load passes an identical ImageViewState
                // (scale 0, centre 0,0, orientation 0).
                holder.ss_img_document.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0, new PointF(0, 0), 0));
                holder.ss_img_document.setVisibility(View.VISIBLE);
                holder.ll_default.setVisibility(View.GONE);
                holder.ll_error.setVisibility(View.GONE);
            }

            // A failed load shows the error layout, so the user can tap it to load again.
            @Override
            public void onLoadImageFail() {
                if (!imagePath.equals(holder.itemView.getTag(R.id.ss_img_document))) {
                    return;
                }
                holder.ss_img_document.setVisibility(View.GONE);
                holder.ll_default.setVisibility(View.GONE);
                holder.ll_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Follows the same steps and the same tag check as loadLocalImage, but takes "http:" paths
     * through GlideUtils.loadDocumentImg.
     */
    private void loadImage(ImageDocumentHolder holder, String imagePath) {
        GlideUtils.loadDocumentImg(mContext, imagePath, new OnLoadImageListener() {
            @Override
            public void onLoadImageSuccess(File file) {
                if (!imagePath.equals(holder.itemView.getTag(R.id.ss_img_document))) {
                    return;
                }
                holder.ss_img_document.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0, new PointF(0, 0), 0));
                holder.ss_img_document.setVisibility(View.VISIBLE);
                holder.ll_default.setVisibility(View.GONE);
                holder.ll_error.setVisibility(View.GONE);
            }

            @Override
            public void onLoadImageFail() {
                if (!imagePath.equals(holder.itemView.getTag(R.id.ss_img_document))) {
                    return;
                }
                holder.ss_img_document.setVisibility(View.GONE);
                holder.ll_default.setVisibility(View.GONE);
                holder.ll_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    static class ImageDocumentHolder extends RecyclerView.ViewHolder {
        /**
         * 支持拖动和缩放的ImageView
         */
        private final SubsamplingScaleImageView ss_img_document;
        /**
         * 默认的布局
         */
        private final LinearLayout ll_default;
        /**
         * 错误的布局
         */
        private final LinearLayout ll_error;

        public ImageDocumentHolder(View view) {
            super(view);
            ss_img_document = view.findViewById(R.id.ss_img_document);
            ll_default = view.findViewById(R.id.ll_default);
            ll_error = view.findViewById(R.id.ll_error);
        }
    }
}
