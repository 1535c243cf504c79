package msg.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserByUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUser;

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `CGJ` (`userId`,`userName`,`userAvatar`,`userHeadId`,`userAge`,`userGender`,`userLocation`,`lastMessageContent`,`lastMessageTime`,`isFriend`,`isBlack`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserEntity entity) {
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
        if (entity.getLastMessageContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastMessageContent());
        }
        if (entity.getLastMessageTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLastMessageTime());
        }
        final int _tmp = entity.isFriend() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = entity.isBlack() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `CGJ` SET `userId` = ?,`userName` = ?,`userAvatar` = ?,`userHeadId` = ?,`userAge` = ?,`userGender` = ?,`userLocation` = ?,`lastMessageContent` = ?,`lastMessageTime` = ?,`isFriend` = ?,`isBlack` = ? WHERE `userId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserEntity entity) {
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
        if (entity.getLastMessageContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastMessageContent());
        }
        if (entity.getLastMessageTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLastMessageTime());
        }
        final int _tmp = entity.isFriend() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = entity.isBlack() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getUserId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteUserByUid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM CGJ where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM CGJ";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertUser(final UserEntity user) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfUserEntity.insertAndReturnId(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateUserBean(final UserEntity user) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfUserEntity.handle(user);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteUserByUid(final String userId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserByUid.acquire();
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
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
          __preparedStmtOfDeleteUserByUid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllUser() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUser.acquire();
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
          __preparedStmtOfDeleteAllUser.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<UserEntity>> queryUserByUid(final String userId) {
    final String _sql = "SELECT * FROM CGJ where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<List<UserEntity>>() {
      @Override
      @Nullable
      public List<UserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserEntity _item;
            _item = new UserEntity();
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
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_1 != 0;
            _item.setBlack(_tmpIsBlack);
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
  public Single<List<UserEntity>> queryFriendUserList(final boolean isFriend) {
    final String _sql = "SELECT * FROM CGJ where isFriend=? order by lastMessageTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = isFriend ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createSingle(new Callable<List<UserEntity>>() {
      @Override
      @Nullable
      public List<UserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadId");
          final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
          final int _cursorIndexOfUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "userGender");
          final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfLastMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageContent");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          final int _cursorIndexOfIsBlack = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlack");
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserEntity _item;
            _item = new UserEntity();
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
            final String _tmpLastMessageContent;
            if (_cursor.isNull(_cursorIndexOfLastMessageContent)) {
              _tmpLastMessageContent = null;
            } else {
              _tmpLastMessageContent = _cursor.getString(_cursorIndexOfLastMessageContent);
            }
            _item.setLastMessageContent(_tmpLastMessageContent);
            final Long _tmpLastMessageTime;
            if (_cursor.isNull(_cursorIndexOfLastMessageTime)) {
              _tmpLastMessageTime = null;
            } else {
              _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            }
            _item.setLastMessageTime(_tmpLastMessageTime);
            final boolean _tmpIsFriend;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriend);
            _tmpIsFriend = _tmp_1 != 0;
            _item.setFriend(_tmpIsFriend);
            final boolean _tmpIsBlack;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsBlack);
            _tmpIsBlack = _tmp_2 != 0;
            _item.setBlack(_tmpIsBlack);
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
