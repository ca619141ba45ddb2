/*
 * Room DAO contract for the video_info table, keyed by orderSn: insert a new record, overwrite one
 * in place, or look one up. Room implements it in VideoInfoDao_Impl, and DBUtils calls it off the
 * main thread.
 */
package com.privalio.doublerecordingsystem.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;

@Dao
public interface VideoInfoDao {

    /**
     * 录制视频成功后，插入视频信息
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(SaveVideoInfoRequestBean saveVideoInfoRequestBean);

    /**
     * 更新视频数据信息，包括视频的唯一编号即签字图片等
     */
    @Update
    void update(SaveVideoInfoRequestBean saveVideoInfoRequestBean);

    /**
     * 查询视频数据信息
     */
    @Query("SELECT * FROM video_info WHERE orderSn= :orderTradeId")
    SaveVideoInfoRequestBean query(String orderTradeId);
}
