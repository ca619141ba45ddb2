/*
 * Room type converter that keeps one VideoBean in the TEXT column `video` as a Gson JSON object,
 * used the same way as PicturesConvert when rows are written and read.
 */
package com.privalio.doublerecordingsystem.converts;

import androidx.room.TypeConverter;

import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoConvert {

    @TypeConverter
    public String objectToString(SaveVideoInfoRequestBean.VideoBean video) {
        Gson gson = new Gson();
        return gson.toJson(video);
    }

    @TypeConverter
    public SaveVideoInfoRequestBean.VideoBean stringToObject(String from) {
        // The type is not generic, so this token resolves to the plain VideoBean class.
        Type listType = new TypeToken<SaveVideoInfoRequestBean.VideoBean>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(from, listType);
    }
}
