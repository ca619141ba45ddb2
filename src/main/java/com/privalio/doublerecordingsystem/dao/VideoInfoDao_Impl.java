/*
 * Room's implementation of VideoInfoDao over the `video_info` table. One insertion adapter and one
 * update adapter each hold a fixed SQL statement and bind a bean's fields to its placeholders. The
 * pictures and video fields go through the two JSON converters on write and on read. Insert and
 * update each run in their own transaction, and query reads at most one row into a new bean. Bind
 * positions 1 to 9 follow the column order of the table, so adding a field means changing both
 * statements and both bind methods together.
 */
package com.privalio.doublerecordingsystem.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privalio.doublerecordingsystem.converts.PicturesConvert;
import com.privalio.doublerecordingsystem.converts.VideoConvert;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoInfoDao_Impl implements VideoInfoDao {
  // Supplies transactions, compiled statements and queries; it is shared with the adapters, which
  // compile their statement through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SaveVideoInfoRequestBean> __insertionAdapterOfSaveVideoInfoRequestBean;

  private final EntityDeletionOrUpdateAdapter<SaveVideoInfoRequestBean> __updateAdapterOfSaveVideoInfoRequestBean;

  private final PicturesConvert __picturesConvert = new PicturesConvert();

  private final VideoConvert __videoConvert = new VideoConvert();

  public VideoInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 9 map to orderSn, recordType, contNo, md5, picture_url, serial_num,
    // pictures, video and sass_id, in that order.
    this.__insertionAdapterOfSaveVideoInfoRequestBean = new EntityInsertionAdapter<SaveVideoInfoRequestBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `video_info` (`orderSn`,`recordType`,`contNo`,`md5`,`picture_url`,`serial_num`,`pictures`,`video`,`sass_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveVideoInfoRequestBean value) {
        if (value.getOrderSn() == null) {
          // Binding NULL here makes SQLite reject the row, because orderSn is NOT NULL.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderSn());
        }
        // recordType is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(2, value.getRecordType());
        if (value.getClientContNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientContNo());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getPictureUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPictureUrl());
        }
        if (value.getSerialNum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialNum());
        }
        final String _tmp;
        // A null list reaches this point as the text "null" from Gson, so bindNull(7) is not
        // reached for it.
        _tmp = __picturesConvert.objectToString(value.getPictures());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __videoConvert.objectToString(value.getVideo());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        if (value.getSaasId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSaasId());
        }
      }
    };
    // The SET list rewrites every column, orderSn included, and placeholder 10 is the key used to
    // find the row.
    this.__updateAdapterOfSaveVideoInfoRequestBean = new EntityDeletionOrUpdateAdapter<SaveVideoInfoRequestBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `video_info` SET `orderSn` = ?,`recordType` = ?,`contNo` = ?,`md5` = ?,`picture_url` = ?,`serial_num` = ?,`pictures` = ?,`video` = ?,`sass_id` = ? WHERE `orderSn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveVideoInfoRequestBean value) {
        if (value.getOrderSn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderSn());
        }
        stmt.bindLong(2, value.getRecordType());
        if (value.getClientContNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientContNo());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getPictureUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPictureUrl());
        }
        if (value.getSerialNum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialNum());
        }
        final String _tmp;
        _tmp = __picturesConvert.objectToString(value.getPictures());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __videoConvert.objectToString(value.getVideo());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        if (value.getSaasId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSaasId());
        }
        // orderSn is bound a second time for the WHERE clause. For a bean with orderSn "A1", both
        // position 1 and position 10 receive "A1", so the key itself never changes through this
        // path.
        if (value.getOrderSn() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrderSn());
        }
      }
    };
  }

  @Override
  public void insert(SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
    // Throws if a coroutine-suspending transaction is active, since this blocking call cannot join
    // it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The transaction commits only if setTransactionSuccessful runs; if insert throws on a
    // duplicate key, endTransaction rolls back and the exception goes to the caller.
    try {
      __insertionAdapterOfSaveVideoInfoRequestBean.insert(saveVideoInfoRequestBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the result is dropped, so an update that
      // matched no row looks the same as one that succeeded.
      __updateAdapterOfSaveVideoInfoRequestBean.handle(saveVideoInfoRequestBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SaveVideoInfoRequestBean query(String orderTradeId) {
    final String _sql = "SELECT * FROM video_info WHERE orderSn= ?";
    // The query object comes from a shared pool, so it must be released in the finally block once
    // the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `orderSn = NULL` matches no row in SQL, so the method returns
    // null.
    if (orderTradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderTradeId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied, and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; getColumnIndexOrThrow fails fast if the table
      // lacks a column.
      final int _cursorIndexOfOrderSn = CursorUtil.getColumnIndexOrThrow(_cursor, "orderSn");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfContNo = CursorUtil.getColumnIndexOrThrow(_cursor, "contNo");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_url");
      final int _cursorIndexOfSerialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_num");
      final int _cursorIndexOfPictures = CursorUtil.getColumnIndexOrThrow(_cursor, "pictures");
      final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOfSaasId = CursorUtil.getColumnIndexOrThrow(_cursor, "sass_id");
      final SaveVideoInfoRequestBean _result;
      // Only the first row is read, which is enough because orderSn is unique; an empty cursor
      // yields null.
      if(_cursor.moveToFirst()) {
        _result = new SaveVideoInfoRequestBean();
        _result.setOrderSn(_cursor.getString(_cursorIndexOfOrderSn));
        _result.setRecordType(_cursor.getInt(_cursorIndexOfRecordType));
        _result.setClientContNo(_cursor.getString(_cursorIndexOfContNo));
        _result.setMd5(_cursor.getString(_cursorIndexOfMd5));
        _result.setPictureUrl(_cursor.getString(_cursorIndexOfPictureUrl));
        _result.setSerialNum(_cursor.getString(_cursorIndexOfSerialNum));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPictures);
        // A NULL column or the stored text "null" both come back as a null list.
        _result.setPictures((__picturesConvert.stringToObject(_tmp)));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfVideo);
        _result.setVideo((__videoConvert.stringToObject(_tmp_1)));
        _result.setSaasId(_cursor.getString(_cursorIndexOfSaasId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled statement are freed even when reading a row or converting JSON throws.
      _cursor.close();
      _statement.release();
    }
  }
}
