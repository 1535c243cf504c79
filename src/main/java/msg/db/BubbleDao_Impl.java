/*
 * Implements BubbleDao on Room for table CGG, whose rows carry bubbleType, bubbleNum, bubbleUserId
 * and lastBubbleTime. The constructor builds the insert and update adapters and three reusable
 * delete statements once. Each write method wraps its statement in a transaction inside
 * Single.fromCallable, so nothing touches the database until subscription. Each read binds its
 * arguments into a pooled RoomSQLiteQuery when the method is called, then maps cursor rows to
 * BubbleEntity on subscription using the same column-by-column code in all three queries.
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

public final class BubbleDao_Impl implements BubbleDao {
  /**
   * Database that every adapter, statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts on a unique constraint is replaced instead of
   * making the insert fail.
   */
  private final EntityInsertionAdapter<BubbleEntity> __insertionAdapterOfBubbleEntity;

  /**
   * Its WHERE clause matches on bubbleUserId, so every row with that user id is rewritten,
   * including its bubbleType.
   */
  private final EntityDeletionOrUpdateAdapter<BubbleEntity> __updateAdapterOfBubbleEntity;

  /**
   * SharedSQLiteStatement keeps one compiled statement for reuse. Each acquire must be paired with
   * a release, which the delete methods do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBubble;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBubbleByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBubbleByUid;

  public BubbleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBubbleEntity = new EntityInsertionAdapter<BubbleEntity>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes 1 to 4 in bind() must follow this column order.
        return "INSERT OR REPLACE INTO `CGG` (`bubbleType`,`bubbleNum`,`bubbleUserId`,`lastBubbleTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BubbleEntity value) {
        stmt.bindLong(1, value.getBubbleType());
        // bubbleNum and bubbleUserId are nullable objects, so null is bound as SQL NULL.
        // bubbleType and lastBubbleTime are primitives and are always bound as numbers.
        if (value.getBubbleNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBubbleNum());
        }
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBubbleUserId());
        }
        stmt.bindLong(4, value.getLastBubbleTime());
      }
    };
    this.__updateAdapterOfBubbleEntity = new EntityDeletionOrUpdateAdapter<BubbleEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw, which the finally
        // in updateBubbleBean turns into a rolled-back transaction.
        return "UPDATE OR ABORT `CGG` SET `bubbleType` = ?,`bubbleNum` = ?,`bubbleUserId` = ?,`lastBubbleTime` = ? WHERE `bubbleUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BubbleEntity value) {
        stmt.bindLong(1, value.getBubbleType());
        if (value.getBubbleNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBubbleNum());
        }
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBubbleUserId());
        }
        stmt.bindLong(4, value.getLastBubbleTime());
        // Parameter 5 feeds the WHERE clause. A null user id binds NULL, and `bubbleUserId = NULL`
        // is never true in SQL, so such an update changes 0 rows.
        if (value.getBubbleUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBubbleUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBubble = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in the table; the affected count is returned by deleteAllBubble.
        final String _query = "DELETE FROM CGG";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBubbleByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CGG where bubbleType=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBubbleByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CGG where bubbleUserId=?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertBubble(final BubbleEntity message) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally rolls the insert back.
        __db.beginTransaction();
        try {
          // Returns the row id of the inserted row.
          long _result = __insertionAdapterOfBubbleEntity.insertAndReturnId(message);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateBubbleBean(final BubbleEntity message) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is 0 when no row has the entity's
          // user id.
          int _total = __updateAdapterOfBubbleEntity.handle(message);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllBubble() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired before the transaction starts. It is released after
        // endTransaction in the finally, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBubble.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllBubble.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBubbleByType(final int bubbleType) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBubbleByType.acquire();
        int _argIndex = 1;
        // The shared statement is reused across calls, so the type must be bound again on every
        // call before executing.
        _stmt.bindLong(_argIndex, bubbleType);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBubbleByType.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBubbleByUid(final String bubbleUserId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBubbleByUid.acquire();
        int _argIndex = 1;
        // A null user id binds NULL, which `bubbleUserId=?` never matches, so nothing is deleted
        // and 0 is returned.
        if (bubbleUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, bubbleUserId);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBubbleByUid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<BubbleEntity>> queryBubbleByUid(final String bubbleUserId, final int bubbleType) {
    final String _sql = "SELECT * FROM CGG where bubbleUserId=? and bubbleType=?";
    // The 2 gives the number of argument slots. Binding happens now, when the method is called, so
    // the Single keeps the arguments passed at that time however late it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bubbleUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bubbleUserId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, bubbleType);
    return RxRoom.createSingle(new Callable<List<BubbleEntity>>() {
      @Override
      public List<BubbleEntity> call() throws Exception {
        // Runs the bound query on subscription with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name and the lookup throws if one is missing, so the mapping
          // does not depend on the column order of SELECT *.
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          // Presized to the row count. No matching rows gives an empty list, not an error.
          final List<BubbleEntity> _result = new ArrayList<BubbleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BubbleEntity _item;
            _item = new BubbleEntity();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            // Checked with isNull so that SQL NULL in bubbleNum stays null on the entity instead
            // of being read as a number.
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            // Read with no null check because the entity's field is a primitive long.
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      // The query returns to Room's pool only when this callable is garbage-collected, not after
      // call(). This keeps its bindings valid for every subscription to the same Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<BubbleEntity>> queryBubbleByType(final int bubbleType) {
    // Same mapping as queryBubbleByUid, filtered only by bubbleType.
    final String _sql = "SELECT * FROM CGG where bubbleType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bubbleType);
    return RxRoom.createSingle(new Callable<List<BubbleEntity>>() {
      @Override
      public List<BubbleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          final List<BubbleEntity> _result = new ArrayList<BubbleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BubbleEntity _item;
            _item = new BubbleEntity();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
            _result.add(_item);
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
  public Single<List<BubbleEntity>> queryAllBubble() {
    // Acquired with 0 argument slots because this query takes no parameters; it returns every row
    // in the table.
    final String _sql = "SELECT * FROM CGG";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<BubbleEntity>>() {
      @Override
      public List<BubbleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBubbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleType");
          final int _cursorIndexOfBubbleNum = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleNum");
          final int _cursorIndexOfBubbleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleUserId");
          final int _cursorIndexOfLastBubbleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBubbleTime");
          final List<BubbleEntity> _result = new ArrayList<BubbleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BubbleEntity _item;
            _item = new BubbleEntity();
            final int _tmpBubbleType;
            _tmpBubbleType = _cursor.getInt(_cursorIndexOfBubbleType);
            _item.setBubbleType(_tmpBubbleType);
            final Long _tmpBubbleNum;
            if (_cursor.isNull(_cursorIndexOfBubbleNum)) {
              _tmpBubbleNum = null;
            } else {
              _tmpBubbleNum = _cursor.getLong(_cursorIndexOfBubbleNum);
            }
            _item.setBubbleNum(_tmpBubbleNum);
            final String _tmpBubbleUserId;
            if (_cursor.isNull(_cursorIndexOfBubbleUserId)) {
              _tmpBubbleUserId = null;
            } else {
              _tmpBubbleUserId = _cursor.getString(_cursorIndexOfBubbleUserId);
            }
            _item.setBubbleUserId(_tmpBubbleUserId);
            final long _tmpLastBubbleTime;
            _tmpLastBubbleTime = _cursor.getLong(_cursorIndexOfLastBubbleTime);
            _item.setLastBubbleTime(_tmpLastBubbleTime);
            _result.add(_item);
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

  /**
   * No type converters are needed, since every column maps to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
