/*
 * RecyclerView view holder that looks up child views by ID and caches them, then sets text,
 * images, colors, backgrounds and visibility through setters that each return the holder, so calls
 * can be chained. Every setter resolves its view through get, so a view that is found is searched
 * for under itemView only once per holder. A caller binds a row by chaining setters, as in
 * holder.setText(id, "a").setVisible(id2, false).
 */
package com.privalio.doublerecordingsystem.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 公共 RecyclerView 布局封装
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps a view ID to the child view found under itemView. get fills it lazily. It lives as long
     * as the holder, which RecyclerView reuses across positions, so cached views stay valid for
     * every later bind.
     */
    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.mViews = new SparseArray<>();
    }

    /**
     * Returns the data binding attached to itemView, or null when itemView was not inflated or
     * bound through DataBindingUtil. The type parameter is unchecked, so a wrong T fails where the
     * caller assigns the result.
     */
    public <T extends  ViewDataBinding> T getBinding() {
        return DataBindingUtil.getBinding(this.itemView);
    }

    /**
     * On a miss, whatever findViewById returns is stored. An ID absent from itemView therefore
     * stores null and is searched again on every call. The cast is unchecked, so a wrong view type
     * surfaces as ClassCastException in the caller.
     */
    public <T extends View> T get(int viewId) {
        View view = this.mViews.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, String value) {
        TextView textView = this.get(viewId);
        textView.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView textView = this.get(viewId);
        textView.setText(strId);
        return this;
    }

    /**
     * The int goes to TextView.setTextColor as an ARGB color value, so pass a resolved color, not
     * a color resource ID.
     */
    public BaseViewHolder setTextColor(int viewId, int textColorId) {
        TextView textView = this.get(viewId);
        textView.setTextColor(textColorId);
        return this;
    }

    /**
     * TextView.setTextSize reads the value as scaled pixels (sp).
     */
    public BaseViewHolder setTextSize(int viewId, int textSize) {
        TextView textView = this.get(viewId);
        textView.setTextSize(textSize);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResourceId) {
        ImageView imageView = this.get(viewId);
        imageView.setImageResource(imageResourceId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = this.get(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = this.get(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * View.setBackgroundColor takes an ARGB color value, not a resource ID; use setBackgroundRes
     * for resources.
     */
    public BaseViewHolder setBackgroundColor(int viewId, int backgroundColorId) {
        View view = this.get(viewId);
        view.setBackgroundColor(backgroundColorId);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundResId) {
        View view = this.get(viewId);
        view.setBackgroundResource(backgroundResId);
        return this;
    }

    /**
     * false hides the view with GONE, which also frees its layout space; use the int overload for
     * INVISIBLE.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = this.get(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public BaseViewHolder setVisible(int viewId, int visible) {
        View view = this.get(viewId);
        view.setVisibility(visible);
        return this;
    }

}
