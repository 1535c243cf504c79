/*
 * Maps MessageEntity objects to rows of the SQLite table CGB through the Room library and exposes
 * every read and write as an RxJava Single. The constructor builds reusable statement holders
 * against one shared RoomDatabase: an insert adapter, an update adapter and three delete
 * statements. The write methods acquire one of these, bind their arguments and run it inside a
 * transaction. Each query method binds its argument into a pooled RoomSQLiteQuery when it is
 * called, then turns the cursor rows into new entities when the Single is subscribed. No SQL runs
 * until subscription, and it runs again on each subscription, so the sixteen columns must be bound
 * and read in the same order as the column lists in the SQL strings.
 */
package msg.db;

import android.database.Cursor;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MessageDao on one RoomDatabase; the statement holders are created once in the
 * constructor and then reused by every call made on this instance, so callers can share one
 * instance.
 */
public final class MessageDao_Impl implements MessageDao {
  /**
   * The database that every statement and query here runs against; its beginTransaction,
   * setTransactionSuccessful and endTransaction calls give each write its all-or-nothing
   * behaviour.
   */
  private final RoomDatabase __db;

  /**
   * Caches the compiled INSERT and binds an entity's sixteen fields into it; only insertMessage
   * uses it, through insertAndReturnId.
   */
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  /**
   * Caches the UPDATE keyed on messageId; its handle call binds one entity, runs the statement and
   * returns how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<MessageEntity> __updateAdapterOfMessageEntity;

  /**
   * Compiled DELETE filtered by otherUserId, shared by calls to deleteAllMessageByUid through
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessageByUid;

  /**
   * Compiled DELETE filtered by messageId, shared by calls to deleteMessageById.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  /**
   * Compiled DELETE with no filter, shared by calls to deleteAllMessage.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessage;

  /**
   * Only creates the holders; Room compiles the SQL from each createQuery the first time a
   * statement is acquired, so building this object runs nothing against the table.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL text and the field-to-placeholder binding that
    // EntityInsertionAdapter needs before it can insert.
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that the new row would clash with on a
        // unique or primary key constraint and then insert, so inserting an entity twice keeps one
        // row holding the second version instead of failing.
        return "INSERT OR REPLACE INTO `CGB` (`messageId`,`messageType`,`messageContent`,`sendUserId`,`otherUserId`,`otherUserName`,`otherUserAvatar`,`otherUserGender`,`otherUserHeadId`,`messageSendTime`,`messageStatus`,`messageExt1`,`messageExt2`,`messageExt3`,`messageExt4`,`messageExt5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Placeholders are 1-based and follow the column list in createQuery: messageId is 1 and
        // messageExt5 is 16. bindString does not accept null, so every field is checked first and
        // a null field is written as SQL NULL.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        if (value.getMessageContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageContent());
        }
        if (value.getSendUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSendUserId());
        }
        if (value.getOtherUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherUserId());
        }
        if (value.getOtherUserName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOtherUserName());
        }
        if (value.getOtherUserAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOtherUserAvatar());
        }
        if (value.getOtherUserGender() == null) {
          stmt.bindNull(8);
        } else {
          // The Integer gender is widened to long for bindLong, so it is bound as an integer
          // value; the query methods read it back with getInt.
          stmt.bindLong(8, value.getOtherUserGender());
        }
        if (value.getOtherUserHeadId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOtherUserHeadId());
        }
        if (value.getMessageSendTime() == null) {
          stmt.bindNull(10);
        } else {
          // The send time is bound as an integer; it is the sort key of every query method below,
          // so entities stored with a null time sort at the edge of those results.
          stmt.bindLong(10, value.getMessageSendTime());
        }
        if (value.getMessageStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageStatus());
        }
        if (value.getMessageExt1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageExt1());
        }
        if (value.getMessageExt2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMessageExt2());
        }
        if (value.getMessageExt3() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessageExt3());
        }
        if (value.getMessageExt4() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMessageExt4());
        }
        if (value.getMessageExt5() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMessageExt5());
        }
      }
    };
    // Same binding pattern as the insert adapter plus a seventeenth placeholder for the WHERE key;
    // Room uses the count returned by this adapter as the update result.
    this.__updateAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The row to change is chosen by messageId; OR ABORT means a constraint violation raises
        // an exception and undoes this statement, which then also rolls back the transaction in
        // updateMessageBean.
        return "UPDATE OR ABORT `CGB` SET `messageId` = ?,`messageType` = ?,`messageContent` = ?,`sendUserId` = ?,`otherUserId` = ?,`otherUserName` = ?,`otherUserAvatar` = ?,`otherUserGender` = ?,`otherUserHeadId` = ?,`messageSendTime` = ?,`messageStatus` = ?,`messageExt1` = ?,`messageExt2` = ?,`messageExt3` = ?,`messageExt4` = ?,`messageExt5` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Binds the same sixteen values in the same order as the insert adapter, so a new column
        // has to be added to both adapters, both SQL strings and all the query mappers together.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        if (value.getMessageContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageContent());
        }
        if (value.getSendUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSendUserId());
        }
        if (value.getOtherUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherUserId());
        }
        if (value.getOtherUserName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOtherUserName());
        }
        if (value.getOtherUserAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOtherUserAvatar());
        }
        if (value.getOtherUserGender() == null) {
          stmt.bindNull(8);
        } else {
          // Gender again goes through bindLong, matching how the insert stores it, so an updated
          // row is read back the same way as an inserted one.
          stmt.bindLong(8, value.getOtherUserGender());
        }
        if (value.getOtherUserHeadId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOtherUserHeadId());
        }
        if (value.getMessageSendTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMessageSendTime());
        }
        if (value.getMessageStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageStatus());
        }
        if (value.getMessageExt1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageExt1());
        }
        if (value.getMessageExt2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMessageExt2());
        }
        if (value.getMessageExt3() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessageExt3());
        }
        if (value.getMessageExt4() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMessageExt4());
        }
        if (value.getMessageExt5() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMessageExt5());
        }
        // Placeholder 17 is the WHERE key and comes from the same getter as placeholder 1, so an
        // update cannot rename a row: it rewrites the other fifteen columns of the row that
        // already has this id. With a null id the clause becomes messageId = NULL, which SQL never
        // treats as true, so nothing changes and 0 is returned.
        if (value.getMessageId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMessageId());
        }
      }
    };
    // The deletes below are plain SharedSQLiteStatement subclasses because they take at most one
    // loose argument rather than a whole entity.
    this.__preparedStmtOfDeleteAllMessageByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row stored for one otherUserId, however many there are; the single
        // placeholder is bound by deleteAllMessageByUid.
        final String _query = "DELETE FROM CGB where otherUserId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose messageId equals the bound value; messageId is also the key the
        // update matches on.
        final String _query = "DELETE FROM CGB where messageId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this empties the whole table while leaving its schema in place.
        final String _query = "DELETE FROM CGB";
        return _query;
      }
    };
  }

  /**
   * Emits the rowid SQLite reports for the written row. The insert runs on whichever thread
   * subscribes, because Single.fromCallable sets no scheduler; Room's main-thread check refuses it
   * on the main thread unless the database allows that, so subscribe on a background scheduler.
   */
  @Override
  public Single<Long> insertMessage(final MessageEntity message) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls back; without that finally the transaction would be left open on
        // this thread. Called inside an outer transaction on the same thread, this one nests in it
        // and commits only with it.
        __db.beginTransaction();
        try {
          // With OR REPLACE a clash is handled by SQLite itself, so the same call both adds new
          // messages and overwrites stored ones.
          long _result = __insertionAdapterOfMessageEntity.insertAndReturnId(message);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits the number of rows whose messageId matched the entity; 0 means nothing was stored under
   * that id and the entity was not inserted, which callers must handle themselves since it is not
   * an error.
   */
  @Override
  public Single<Integer> updateMessageBean(final MessageEntity message) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Starts at 0 and adds the handle result; with one entity the total is simply that
        // entity's count, for example 1 when the row exists.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfMessageEntity.handle(message);
          // Marking success only after handle returns means an ABORT raised by the update leaves
          // the table exactly as before.
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits how many rows were deleted for the given otherUserId; 0 when that user has no stored
   * messages.
   */
  @Override
  public Single<Integer> deleteAllMessageByUid(final String otherId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement, or a fresh one if another caller is
        // holding it; the finally block gives it back with release after the transaction has ended
        // so it can be rebound by the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessageByUid.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and otherUserId = NULL is never true in SQL, so a null argument
        // deletes nothing and emits 0 rather than failing.
        if (otherId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, otherId);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed; for example a user with three
          // stored messages gives 3, boxed into the Integer the Single emits.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllMessageByUid.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits how many rows carried this messageId; since the insert replaces rows on a key clash,
   * this is normally 0 or 1.
   */
  @Override
  public Single<Integer> deleteMessageById(final String messageId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same acquire, bind, run and release order as deleteAllMessageByUid; binding happens
        // before the transaction starts because it does not touch the table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
        int _argIndex = 1;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        __db.beginTransaction();
        try {
          // A null messageId was bound as NULL above, so this removes nothing and yields 0.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMessageById.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears every stored message and emits how many rows were removed; 0 for an empty table.
   */
  @Override
  public Single<Integer> deleteAllMessage() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // This statement has no placeholder, so nothing is bound between acquire and running it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessage.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllMessage.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits up to 1000 messages for one other user, newest first; an id with no rows gives an empty
   * list, not an error.
   */
  @Override
  public Single<List<MessageEntity>> queryMessagesByOtherUid(final long otherId) {
    // Sorted by send time descending and capped: with 1500 stored messages for one user, the 1000
    // with the largest messageSendTime are returned and the oldest 500 are left out. SQLite sorts
    // NULL values first in ascending order, so with descending order rows without a send time come
    // last and are the first to be cut by the limit.
    final String _sql = "SELECT * FROM CGB where otherUserId=?  order by messageSendTime desc limit 1000";
    // acquire takes a query object from Room's shared pool sized for one argument; binding happens
    // here when the method is called, so the same argument is used for every subscription of the
    // returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Unlike deleteAllMessageByUid and queryLastMessagesByOtherUid, which bind otherUserId as
    // text, this binds a long; how it compares with the stored values follows SQLite's affinity
    // rules for the column as the table declares it.
    _statement.bindLong(_argIndex, otherId);
    // createSingle defers the callable until subscription, and the callable reruns the query each
    // time, so a resubscribed Single sees the table as it is then.
    return RxRoom.createSingle(new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // Runs the bound query against __db and hands back a cursor that has to be closed, which
        // the finally block below does on success and on failure.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop instead of per row; with SELECT *
          // every name is present as long as the table matches the entity, otherwise the lookup
          // throws before any row is read.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // getCount is the number of rows the query returned, so the list is presized and never
          // grows inside the loop.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          // Each cursor row becomes one new MessageEntity built through its setters, so the
          // returned list holds entities of its own that no other call shares.
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            _item = new MessageEntity();
            final String _tmpMessageId;
            // isNull is checked before each read so that a SQL NULL arrives as a Java null rather
            // than whatever default value the cursor getter would give.
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            // Without the isNull check getInt would return 0 for a NULL gender, so a missing value
            // would be indistinguishable from a stored 0.
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            // Same reasoning for the send time: getLong would turn a NULL time into 0 instead of
            // null.
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            // Rows are appended in cursor order, so the list keeps the ORDER BY of the SQL above,
            // newest first here.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a mapping step throws partway through
          // the rows.
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room only when this callable is garbage collected,
      // because the Single may be subscribed again and each run needs the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row whose messageId equals the argument, oldest first; with a null argument NULL
   * is bound, nothing matches and the list is empty.
   */
  @Override
  public Single<List<MessageEntity>> queryMessagesByMessageUid(final String messageId) {
    // Ordering by send time ascending only matters if several rows share the id; otherwise the
    // list holds at most the one stored row.
    final String _sql = "SELECT * FROM CGB where messageId=?  order by messageSendTime asc";
    // One argument slot is requested from the pool and filled right away, before the Single
    // exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // Nothing is read until subscription; the callable below reuses the statement bound above on
    // each run.
    return RxRoom.createSingle(new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // The cursor is opened fresh on each subscription and closed in the finally block of this
        // callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Resolving every column index up front lets the per-row code read by position only.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // Capacity matches the row count, typically 0 or 1 for a lookup by id.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            _item = new MessageEntity();
            final String _tmpMessageId;
            // Null-checked reads keep NULL columns as null fields on the entity, matching how the
            // adapters write null fields as NULL.
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            // The gender is read with getInt because it was bound as an integer; the isNull branch
            // keeps a NULL from turning into 0.
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            // The send time goes back into a Long, with NULL kept as null rather than 0.
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            _result.add(_item);
          }
          // The list comes back in ascending send-time order, the order rows left the cursor.
          return _result;
        } finally {
          // The cursor is closed whether mapping finishes or throws, so an error in one row does
          // not leave it open.
          _cursor.close();
        }
      }

      // The statement is returned to the pool only once this callable is unreachable, not after
      // each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every message of one type, oldest first, with no row limit, so all matching rows are
   * loaded into memory at once; a null type matches nothing.
   */
  @Override
  public Single<List<MessageEntity>> queryMessagesByMsgType(final String msgType) {
    // Ascending order puts the earliest send time first; rows with a NULL messageSendTime come
    // before all others because SQLite sorts NULL lowest.
    final String _sql = "SELECT * FROM CGB where messageType=? order by messageSendTime asc";
    // The type string is bound before the Single is built, so later changes to the caller's
    // variable do not affect this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgType);
    }
    // The list is rebuilt from the table each time the Single is subscribed.
    return RxRoom.createSingle(new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // Each run gets its own cursor, closed in the finally block of this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by column name, so they do not depend on the column order the
          // table was created with.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // Presized from the row count, which for a common type can be large since no LIMIT
          // applies.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            _item = new MessageEntity();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            // getInt is only reached when the column is not NULL, so the Integer stays null for a
            // row stored without a gender.
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            // A stored NULL time stays null here, matching the way such rows sort first in this
            // query.
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            _result.add(_item);
          }
          // Entities come back in the cursor's ascending send-time order.
          return _result;
        } finally {
          // The finally block closes the cursor whatever happens during mapping.
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this callable is collected, since the Single
      // may run again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every stored message, oldest first, with no filter and no limit, so its cost grows with
   * the whole table.
   */
  @Override
  public Single<List<MessageEntity>> queryAllMessages() {
    // Only an ORDER BY is applied; a NULL messageSendTime sorts ahead of every real time.
    final String _sql = "SELECT * FROM CGB order by messageSendTime asc";
    // The argument count is 0 because the SQL has no placeholder, so nothing is bound before the
    // Single is created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // As with the other queries, the callable runs the query fresh on each subscription.
    return RxRoom.createSingle(new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // The cursor covers the whole table and is closed in the finally block of this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column lookups throw if the table lacks any entity column, before any row is mapped.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // The initial capacity equals the total row count of the table.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            _item = new MessageEntity();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            // An isNull check precedes getInt so that an absent gender is kept as null, not turned
            // into 0.
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            // The isNull guard keeps a missing time as null rather than 0.
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            _result.add(_item);
          }
          // The result mirrors the table in ascending send-time order.
          return _result;
        } finally {
          // The finally block closes the cursor on every path.
          _cursor.close();
        }
      }

      // Release to the pool is deferred to garbage collection of this callable so that
      // resubscribing keeps working.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits a list holding only the newest message for one other user, or an empty list when there
   * is none, so callers read element 0 only after checking the size. Unlike
   * queryMessagesByOtherUid, the id is bound here as text.
   */
  @Override
  public Single<List<MessageEntity>> queryLastMessagesByOtherUid(final String otherId) {
    // Descending order plus LIMIT 1 keeps just the row with the largest send time; if several rows
    // share that time, SQLite does not define which one is kept.
    final String _sql = "SELECT * FROM CGB where otherUserId=? order by messageSendTime desc limit 1";
    // One argument slot is taken from the pool and bound immediately below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the list comes back empty.
    if (otherId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, otherId);
    }
    // The lookup runs on subscription and again on each resubscription.
    return RxRoom.createSingle(new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // Opens a cursor of at most one row, closed in the finally block of this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved even for a single row so the mapping code stays identical to the
          // other queries.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfSendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sendUserId");
          final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
          final int _cursorIndexOfOtherUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserName");
          final int _cursorIndexOfOtherUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserAvatar");
          final int _cursorIndexOfOtherUserGender = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserGender");
          final int _cursorIndexOfOtherUserHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserHeadId");
          final int _cursorIndexOfMessageSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSendTime");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfMessageExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt1");
          final int _cursorIndexOfMessageExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt2");
          final int _cursorIndexOfMessageExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt3");
          final int _cursorIndexOfMessageExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt4");
          final int _cursorIndexOfMessageExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageExt5");
          // Capacity here is 0 or 1 because of the LIMIT.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            _item = new MessageEntity();
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            _item.setMessageId(_tmpMessageId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            _item.setMessageType(_tmpMessageType);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            _item.setMessageContent(_tmpMessageContent);
            final String _tmpSendUserId;
            if (_cursor.isNull(_cursorIndexOfSendUserId)) {
              _tmpSendUserId = null;
            } else {
              _tmpSendUserId = _cursor.getString(_cursorIndexOfSendUserId);
            }
            _item.setSendUserId(_tmpSendUserId);
            final String _tmpOtherUserId;
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null;
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId);
            }
            _item.setOtherUserId(_tmpOtherUserId);
            final String _tmpOtherUserName;
            if (_cursor.isNull(_cursorIndexOfOtherUserName)) {
              _tmpOtherUserName = null;
            } else {
              _tmpOtherUserName = _cursor.getString(_cursorIndexOfOtherUserName);
            }
            _item.setOtherUserName(_tmpOtherUserName);
            final String _tmpOtherUserAvatar;
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null;
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar);
            }
            _item.setOtherUserAvatar(_tmpOtherUserAvatar);
            // Reading the gender behind an isNull check preserves null, where getInt alone would
            // yield 0.
            final Integer _tmpOtherUserGender;
            if (_cursor.isNull(_cursorIndexOfOtherUserGender)) {
              _tmpOtherUserGender = null;
            } else {
              _tmpOtherUserGender = _cursor.getInt(_cursorIndexOfOtherUserGender);
            }
            _item.setOtherUserGender(_tmpOtherUserGender);
            final String _tmpOtherUserHeadId;
            if (_cursor.isNull(_cursorIndexOfOtherUserHeadId)) {
              _tmpOtherUserHeadId = null;
            } else {
              _tmpOtherUserHeadId = _cursor.getString(_cursorIndexOfOtherUserHeadId);
            }
            _item.setOtherUserHeadId(_tmpOtherUserHeadId);
            // The send time that decided which row was picked is copied back unchanged, or as null
            // if the stored value is NULL.
            final Long _tmpMessageSendTime;
            if (_cursor.isNull(_cursorIndexOfMessageSendTime)) {
              _tmpMessageSendTime = null;
            } else {
              _tmpMessageSendTime = _cursor.getLong(_cursorIndexOfMessageSendTime);
            }
            _item.setMessageSendTime(_tmpMessageSendTime);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpMessageExt1;
            if (_cursor.isNull(_cursorIndexOfMessageExt1)) {
              _tmpMessageExt1 = null;
            } else {
              _tmpMessageExt1 = _cursor.getString(_cursorIndexOfMessageExt1);
            }
            _item.setMessageExt1(_tmpMessageExt1);
            final String _tmpMessageExt2;
            if (_cursor.isNull(_cursorIndexOfMessageExt2)) {
              _tmpMessageExt2 = null;
            } else {
              _tmpMessageExt2 = _cursor.getString(_cursorIndexOfMessageExt2);
            }
            _item.setMessageExt2(_tmpMessageExt2);
            final String _tmpMessageExt3;
            if (_cursor.isNull(_cursorIndexOfMessageExt3)) {
              _tmpMessageExt3 = null;
            } else {
              _tmpMessageExt3 = _cursor.getString(_cursorIndexOfMessageExt3);
            }
            _item.setMessageExt3(_tmpMessageExt3);
            final String _tmpMessageExt4;
            if (_cursor.isNull(_cursorIndexOfMessageExt4)) {
              _tmpMessageExt4 = null;
            } else {
              _tmpMessageExt4 = _cursor.getString(_cursorIndexOfMessageExt4);
            }
            _item.setMessageExt4(_tmpMessageExt4);
            final String _tmpMessageExt5;
            if (_cursor.isNull(_cursorIndexOfMessageExt5)) {
              _tmpMessageExt5 = null;
            } else {
              _tmpMessageExt5 = _cursor.getString(_cursorIndexOfMessageExt5);
            }
            _item.setMessageExt5(_tmpMessageExt5);
            _result.add(_item);
          }
          // Either empty or a single entity, never longer.
          return _result;
        } finally {
          // The finally block closes the cursor even if mapping the row throws.
          _cursor.close();
        }
      }

      // The bound statement is returned to Room's pool once this callable can no longer be
      // reached.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports that these mappings need no Room type converters: every entity field is bound and read
   * as a plain string or integer, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
