/*
 * Room type converter that keeps a list of PicturesBean in the single TEXT column `pictures` as a
 * Gson JSON array. VideoInfoDao_Impl calls objectToString when it binds a row and stringToObject
 * when it reads one back.
 */
package com.privalio.doublerecordingsystem.converts;

import androidx.room.TypeConverter;

import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PicturesConvert {

    @TypeConverter
    public String objectToString(List<SaveVideoInfoRequestBean.PicturesBean> pictures) {
        Gson gson = new Gson();
        return gson.toJson(pictures);
    }

    @TypeConverter
    public List<SaveVideoInfoRequestBean.PicturesBean> stringToObject(String from) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PicturesBean objects instead of untyped maps; a null or "null" input comes back as null.
        Type listType = new TypeToken<List<SaveVideoInfoRequestBean.PicturesBean>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(from, listType);
    }
}
