/*
 * One picked media item, with its content uri, file path and mime type, passed in the result
 * Intent as a Parcelable.
 */
package com.privalio.doublerecordingsystem.album.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片或一个视频
 */
public class Photo implements Parcelable {
    /**
     * 媒体库中的 content uri
     */
    public Uri uri;
    /**
     * 文件绝对路径
     */
    public String path;
    /**
     * mime 类型，如 image/jpeg、video/mp4
     */
    public String type;

    public Photo(Uri uri, String path, String type) {
        this.uri = uri;
        this.path = path;
        this.type = type;
    }

    /**
     * Must read in writeToParcel's order: uri, path, type.
     */
    protected Photo(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readString();
    }

    public boolean isVideo() {
        // Checks the mime prefix: video/mp4 is a video, while image/gif and a null type are not.
        return type != null && type.startsWith("video");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets getParcelableArrayListExtra rebuild the selected list.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
