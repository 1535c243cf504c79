package msg.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SeenDao_Impl implements SeenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SeenUserEntity> __insertionAdapterOfSeenUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSeen;

  public SeenDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeenUserEntity = new EntityInsertionAdapter<SeenUserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `CGC` (`userId`,`userName`,`userAvatar`,`userHeadId`,`userAge`,`userGender`,`userLocation`,`userLookedTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final SeenUserEntity entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getUserName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserName());
        }
        if (entity.getUserAvatar() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserAvatar());
        }
        if (entity.getUserHeadId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUserHeadId());
        }
        if (entity.getUserAge() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUserAge());
        }
        if (entity.getUserGender() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getUserGender());
        }
        if (entity.getUserLocation() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUserLocation());
        }
        if (entity.getUserLookedTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getUserLookedTime());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSeen = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM CGC";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertSeen(final SeenUserEntity user) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSeenUserEntity.insertAndReturnId(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllSeen() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSeen.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllSeen.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<SeenUserEntity>> querySeenByUid(final String userId) {
    final String _sql = "SELECT * FROM CGC where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<List<SeenUserEntity>>() {
      @Override
      @Nullable
      public List<SeenUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfUserLookedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "userLookedTime");
          final List<SeenUserEntity> _result = new ArrayList<SeenUserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SeenUserEntity _item;
            _item = new SeenUserEntity();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final Long _tmpUserLookedTime;
            if (_cursor.isNull(_cursorIndexOfUserLookedTime)) {
              _tmpUserLookedTime = null;
            } else {
              _tmpUserLookedTime = _cursor.getLong(_cursorIndexOfUserLookedTime);
            }
            _item.setUserLookedTime(_tmpUserLookedTime);
            _result.add(_item);
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<SeenUserEntity>> queryAllSeenList() {
    final String _sql = "SELECT * FROM CGC order by userLookedTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SeenUserEntity>>() {
      @Override
      @Nullable
      public List<SeenUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfUserLookedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "userLookedTime");
          final List<SeenUserEntity> _result = new ArrayList<SeenUserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SeenUserEntity _item;
            _item = new SeenUserEntity();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            _item.setUserAvatar(_tmpUserAvatar);
            final String _tmpUserHeadId;
            if (_cursor.isNull(_cursorIndexOfUserHeadId)) {
              _tmpUserHeadId = null;
            } else {
              _tmpUserHeadId = _cursor.getString(_cursorIndexOfUserHeadId);
            }
            _item.setUserHeadId(_tmpUserHeadId);
            final Integer _tmpUserAge;
            if (_cursor.isNull(_cursorIndexOfUserAge)) {
              _tmpUserAge = null;
            } else {
              _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
            }
            _item.setUserAge(_tmpUserAge);
            final Integer _tmpUserGender;
            if (_cursor.isNull(_cursorIndexOfUserGender)) {
              _tmpUserGender = null;
            } else {
              _tmpUserGender = _cursor.getInt(_cursorIndexOfUserGender);
            }
            _item.setUserGender(_tmpUserGender);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            _item.setUserLocation(_tmpUserLocation);
            final Long _tmpUserLookedTime;
            if (_cursor.isNull(_cursorIndexOfUserLookedTime)) {
              _tmpUserLookedTime = null;
            } else {
              _tmpUserLookedTime = _cursor.getLong(_cursorIndexOfUserLookedTime);
            }
            _item.setUserLookedTime(_tmpUserLookedTime);
            _result.add(_item);
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
