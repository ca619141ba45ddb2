/*
 * Room database holding the one `video_info` table at schema version 2, handed out as a
 * process-wide singleton. The first getInstance call loads DataBaseHolder, and the JVM's class
 * initialization builds the database exactly once, even under concurrent first calls.
 */
package com.privalio.doublerecordingsystem.dao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;

@Database(entities = {SaveVideoInfoRequestBean.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract VideoInfoDao getVideoInfoDao();

    public static AppDatabase getInstance() {
        return DataBaseHolder.appDatabase;
    }

    private static class DataBaseHolder {
        private static final String DB_NAME = "record_database";
        /**
         * Uses the context that RecordApplication.getContext() returns at first use. On a version
         * change with no migration defined, Room drops and recreates the table, so stored rows are
         * lost.
         */
        public static final AppDatabase appDatabase = Room.databaseBuilder(RecordApplication.getContext(), AppDatabase.class, DB_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }
}
