/*
 * Implements MessageDatabase on Room by creating, dropping, validating and clearing four tables
 * (CGJ, CGB, CGG, CGC), each keyed by a single TEXT primary key, and by handing out one lazily
 * built DAO per kind. Room calls createOpenHelper first. The helper it returns runs
 * createAllTables on a fresh file and onValidateSchema on an existing one. In onOpen it stores the
 * database and starts the invalidation tracker over the same four tables. The expected layouts in
 * onValidateSchema must mirror the CREATE statements exactly, or opening an existing file fails
 * validation.
 */
package msg.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDatabase_Impl extends MessageDatabase {
  // Each DAO field starts null and is set at most once by its accessor below. Being volatile lets
  // the unlocked fast-path read see a fully built instance published by another thread.
  private volatile BubbleDao cachedBubbleDao;

  private volatile UserDao cachedUserDao;

  private volatile MessageDao cachedMessageDao;

  private volatile SeenDao cachedSeenDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The first string after the delegate is the
    // same value createAllTables writes into room_master_table, so an existing file recording a
    // different value is treated as a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement a no-op for a table already present. In CGJ, userId,
        // isFriend and isBlack are NOT NULL, so every insert must supply all three, while the
        // remaining columns accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CGJ` (`userId` TEXT NOT NULL, `userName` TEXT, `userAvatar` TEXT, `userHeadId` TEXT, `userAge` INTEGER, `userGender` INTEGER, `userLocation` TEXT, `lastMessageContent` TEXT, `lastMessageTime` INTEGER, `isFriend` INTEGER NOT NULL, `isBlack` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CGB` (`messageId` TEXT NOT NULL, `messageType` TEXT, `messageContent` TEXT, `sendUserId` TEXT, `otherUserId` TEXT, `otherUserName` TEXT, `otherUserAvatar` TEXT, `otherUserGender` INTEGER, `otherUserHeadId` TEXT, `messageSendTime` INTEGER, `messageStatus` TEXT, `messageExt1` TEXT, `messageExt2` TEXT, `messageExt3` TEXT, `messageExt4` TEXT, `messageExt5` TEXT, PRIMARY KEY(`messageId`))");
        // CGG is keyed by bubbleUserId rather than its first column, so it holds at most one row
        // per user. bubbleType and lastBubbleTime are required, while bubbleNum may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CGG` (`bubbleType` INTEGER NOT NULL, `bubbleNum` INTEGER, `bubbleUserId` TEXT NOT NULL, `lastBubbleTime` INTEGER NOT NULL, PRIMARY KEY(`bubbleUserId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CGC` (`userId` TEXT NOT NULL, `userName` TEXT, `userAvatar` TEXT, `userHeadId` TEXT, `userAge` INTEGER, `userGender` INTEGER, `userLocation` TEXT, `userLookedTime` INTEGER, PRIMARY KEY(`userId`))");
        // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding another, so re-running creation still leaves exactly one recorded
        // hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1558befbd9017a547e82cb7dfa495ce3')");
      }

      // Drops only the four entity tables and leaves room_master_table in place. It then notifies
      // each registered callback in list order so it can react to the lost data.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CGJ`");
        _db.execSQL("DROP TABLE IF EXISTS `CGB`");
        _db.execSQL("DROP TABLE IF EXISTS `CGG`");
        _db.execSQL("DROP TABLE IF EXISTS `CGC`");
        // mCallbacks is inherited and may be null when no callbacks were registered, hence the
        // guard. onCreate and onOpen repeat the same pattern.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // The opened database is recorded first, and the invalidation tracker is initialised on
        // this connection before any user callback runs. As a result, callbacks receive a database
        // whose change tracking is already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration runs. onPostMigrate has
        // nothing to restore because the four tables here are plain tables and the tracker maps no
        // shadow tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      // Checks the tables one at a time, comparing the expected layout with what TableInfo.read
      // finds in the file. It returns at the first mismatch, so a failure report names only one
      // table even if several differ, and success requires all four to match. Column arguments are
      // name, SQL type, not-null flag, primary-key position (1 for the key, 0 otherwise), default
      // value and origin.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCGJ = new HashMap<String, TableInfo.Column>(11);
        // Example: userId is TEXT, not-null true, primary-key position 1, matching "`userId` TEXT
        // NOT NULL" with PRIMARY KEY(`userId`) in createAllTables. If the file held that column as
        // nullable, equals would fail and validation would return the Expected and Found dumps.
        _columnsCGJ.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userHeadId", new TableInfo.Column("userHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userAge", new TableInfo.Column("userAge", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userGender", new TableInfo.Column("userGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("lastMessageContent", new TableInfo.Column("lastMessageContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("isFriend", new TableInfo.Column("isFriend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGJ.put("isBlack", new TableInfo.Column("isBlack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets stay empty because the CREATE statement declares no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCGJ = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCGJ = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCGJ = new TableInfo("CGJ", _columnsCGJ, _foreignKeysCGJ, _indicesCGJ);
        final TableInfo _existingCGJ = TableInfo.read(_db, "CGJ");
        if (!_infoCGJ.equals(_existingCGJ)) {
          // The message prints the table name twice (table, then qualified entity name) followed
          // by the expected and found layouts, which is what a maintainer sees when a column
          // drifts.
          return new RoomOpenHelper.ValidationResult(false, "CGJ(msg.db.CGJ).\n"
                  + " Expected:\n" + _infoCGJ + "\n"
                  + " Found:\n" + _existingCGJ);
        }
        final HashMap<String, TableInfo.Column> _columnsCGB = new HashMap<String, TableInfo.Column>(16);
        _columnsCGB.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageContent", new TableInfo.Column("messageContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("sendUserId", new TableInfo.Column("sendUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("otherUserId", new TableInfo.Column("otherUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("otherUserName", new TableInfo.Column("otherUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("otherUserAvatar", new TableInfo.Column("otherUserAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("otherUserGender", new TableInfo.Column("otherUserGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("otherUserHeadId", new TableInfo.Column("otherUserHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageSendTime", new TableInfo.Column("messageSendTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageExt1", new TableInfo.Column("messageExt1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageExt2", new TableInfo.Column("messageExt2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageExt3", new TableInfo.Column("messageExt3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageExt4", new TableInfo.Column("messageExt4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGB.put("messageExt5", new TableInfo.Column("messageExt5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCGB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCGB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCGB = new TableInfo("CGB", _columnsCGB, _foreignKeysCGB, _indicesCGB);
        final TableInfo _existingCGB = TableInfo.read(_db, "CGB");
        if (!_infoCGB.equals(_existingCGB)) {
          return new RoomOpenHelper.ValidationResult(false, "CGB(msg.db.CGB).\n"
                  + " Expected:\n" + _infoCGB + "\n"
                  + " Found:\n" + _existingCGB);
        }
        final HashMap<String, TableInfo.Column> _columnsCGG = new HashMap<String, TableInfo.Column>(4);
        _columnsCGG.put("bubbleType", new TableInfo.Column("bubbleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGG.put("bubbleNum", new TableInfo.Column("bubbleNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bubbleUserId gets primary-key position 1 although it is the third column, mirroring
        // PRIMARY KEY(`bubbleUserId`) in the CREATE statement. The not-null bubbleType and
        // lastBubbleTime keep position 0.
        _columnsCGG.put("bubbleUserId", new TableInfo.Column("bubbleUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGG.put("lastBubbleTime", new TableInfo.Column("lastBubbleTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCGG = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCGG = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCGG = new TableInfo("CGG", _columnsCGG, _foreignKeysCGG, _indicesCGG);
        final TableInfo _existingCGG = TableInfo.read(_db, "CGG");
        if (!_infoCGG.equals(_existingCGG)) {
          return new RoomOpenHelper.ValidationResult(false, "CGG(msg.db.CGG).\n"
                  + " Expected:\n" + _infoCGG + "\n"
                  + " Found:\n" + _existingCGG);
        }
        final HashMap<String, TableInfo.Column> _columnsCGC = new HashMap<String, TableInfo.Column>(8);
        // CGC repeats CGJ's user columns but swaps lastMessageContent, lastMessageTime, isFriend
        // and isBlack for a single nullable userLookedTime, so the two tables must be validated
        // separately.
        _columnsCGC.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userHeadId", new TableInfo.Column("userHeadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userAge", new TableInfo.Column("userAge", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userGender", new TableInfo.Column("userGender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCGC.put("userLookedTime", new TableInfo.Column("userLookedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCGC = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCGC = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCGC = new TableInfo("CGC", _columnsCGC, _foreignKeysCGC, _indicesCGC);
        final TableInfo _existingCGC = TableInfo.read(_db, "CGC");
        if (!_infoCGC.equals(_existingCGC)) {
          return new RoomOpenHelper.ValidationResult(false, "CGC(msg.db.CGC).\n"
                  + " Expected:\n" + _infoCGC + "\n"
                  + " Found:\n" + _existingCGC);
        }
        // Reached only after all four tables compared equal, so a null message accompanies
        // success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1558befbd9017a547e82cb7dfa495ce3", "68401bacfe5370c0d7f7d026ddfb4485");
    // Only the file name and open callback are set here. The factory taken from the configuration
    // decides how the helper is built, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so observers are keyed by the four table names alone.
    // A new table must be listed here as well, or changes to it are not reported.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CGJ","CGB","CGG","CGC");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since it deletes every row and may VACUUM the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so either all four tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CGJ`");
      _db.execSQL("DELETE FROM `CGB`");
      _db.execSQL("DELETE FROM `CGG`");
      _db.execSQL("DELETE FROM `CGC`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves committed deletions into the main file before VACUUM
      // rebuilds it. The cursor is closed immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When the caller already held an outer
      // transaction, the connection is still in one after endTransaction, so the compaction is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares it needs. Room
    // can then check that every required converter was supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BubbleDao.class, BubbleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SeenDao.class, SeenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Declares no auto-migration specs, and getAutoMigrations below returns an empty list, so any
    // version change has to come from migrations supplied elsewhere in the configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public MessageDao messageDao() {
    // Uses double-checked locking. The unlocked read returns quickly once the DAO exists, and the
    // second null check inside the lock stops two racing threads from each creating one. All four
    // accessors lock on this database object, so they briefly serialise only on first use.
    if (cachedMessageDao != null) {
      return cachedMessageDao;
    } else {
      synchronized(this) {
        if(cachedMessageDao == null) {
          cachedMessageDao = new MessageDao_Impl(this);
        }
        return cachedMessageDao;
      }
    }
  }

  @Override
  public BubbleDao bubbleDao() {
    if (cachedBubbleDao != null) {
      return cachedBubbleDao;
    } else {
      synchronized(this) {
        if(cachedBubbleDao == null) {
          // The DAO receives this database, which is its only handle to the tables created above.
          cachedBubbleDao = new BubbleDao_Impl(this);
        }
        return cachedBubbleDao;
      }
    }
  }

  @Override
  public SeenDao seenDao() {
    if (cachedSeenDao != null) {
      return cachedSeenDao;
    } else {
      synchronized(this) {
        if(cachedSeenDao == null) {
          cachedSeenDao = new SeenDao_Impl(this);
        }
        return cachedSeenDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (cachedUserDao != null) {
      return cachedUserDao;
    } else {
      synchronized(this) {
        if(cachedUserDao == null) {
          cachedUserDao = new UserDao_Impl(this);
        }
        return cachedUserDao;
      }
    }
  }
}
