package com.privalio.doublerecordingsystem.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 图片自适应
 */
public class TransformationUtils extends ImageViewTarget<Bitmap> {
    private ImageView target;

    /**
     * A Glide target that keeps the view's width and sets its height to preserve the bitmap's
     * aspect ratio.
     */
    public TransformationUtils(ImageView target) {
        super(target);
        this.target = target;
    }

    /**
     * 当这个图片被加载出来的时候回调
     * @param resource 加载出的图片
     */
    @Override
    protected void setResource(Bitmap resource) {
        //设置图片
        ((ImageView) view).setImageBitmap(resource);
        // Glide hands null while loading and on failure (no placeholder): only the image is cleared.
        if (resource == null) {
            return;
        }
        //获取imageview的布局参数
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        //获取图片的宽度
        int width = resource.getWidth();
        double radio = width * 0.1;
        //view的宽度是固定的，设置view的高度
        double maxWidth = target.getWidth();
        double maxRadio = maxWidth * 0.1;
        // The two 0.1 factors cancel out, so ratio is view width over bitmap width. Example:
        // bitmap 800x600 in a view 400 wide gives ratio 0.5 and a height of 300.
        float ratio = (float) maxRadio / (float) radio;
        //图片的真实高度
        int height = resource.getHeight();
        //按比例设置view的高度
        layoutParams.height = (int) (height * ratio);
        //把高度设置给view
        target.setLayoutParams(layoutParams);
    }
}
