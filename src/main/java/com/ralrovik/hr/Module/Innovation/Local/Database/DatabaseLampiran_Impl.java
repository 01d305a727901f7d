/*
 * Builds the Room database behind DatabaseLampiran. createOpenHelper wraps a RoomOpenHelper, whose
 * delegate creates, drops, opens and validates the single table tblampiran, and hands that
 * callback to the helper factory taken from the DatabaseConfiguration. When the file opens, the
 * callback stores the connection in mDatabase and starts the invalidation tracker, which watches
 * tblampiran as createInvalidationTracker declares it. lampiranDao builds one DaoLampiran_Impl
 * bound to this database on first use and reuses it after that. The CREATE TABLE text and the
 * column map in onValidateSchema must describe the same table, or opening an existing file fails
 * validation.
 */
package com.ralrovik.hr.Module.Innovation.Local.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.ralrovik.hr.Module.Innovation.Local.Dao.DaoLampiran;
import com.ralrovik.hr.Module.Innovation.Local.Dao.DaoLampiran_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database class Room.databaseBuilder loads for DatabaseLampiran (the class name plus "_Impl"),
 * written in the shape room-compiler 2.4.2 gives it, as this build runs no annotation processor.
 * The schema is that of the Lampiran entity: table tblampiran, version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseLampiran_Impl extends DatabaseLampiran {
  // Cached DAO. It is volatile so that the unlocked read in lampiranDao sees an instance that
  // another thread fully published under the lock.
  private volatile DaoLampiran _daoLampiran;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version. The same hash is passed as both the identity hash and
    // the legacy hash, and RoomOpenHelper compares it with the one stored in room_master_table
    // when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes this do nothing on a file that already holds the table. The
        // backticks let the SQL keyword from serve as a column name, and AUTOINCREMENT stops
        // SQLite from reusing the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tblampiran` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `note` TEXT, `name` TEXT, `name_id` TEXT, `path` TEXT, `seq` TEXT, `flag` TEXT, `type` TEXT, `from` TEXT, `src` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash so that a later open can tell whether the schema in the file
        // matches this class.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f19f6c6558ccc729bcd6bd3b9fcca03')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped. room_master_table stays, and the createAllTables call
        // that follows overwrites its row with INSERT OR REPLACE. Registered callbacks then hear
        // of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `tblampiran`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder was given no callbacks, hence the check before each
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised on this connection, and before the
        // user callbacks run, so that all of them can use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape has ten nullable columns. id has primary-key position 1, and every
        // other column has 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsTblampiran = new HashMap<String, TableInfo.Column>(10);
        _columnsTblampiran.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("name_id", new TableInfo.Column("name_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("seq", new TableInfo.Column("seq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("flag", new TableInfo.Column("flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblampiran.put("src", new TableInfo.Column("src", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblampiran = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblampiran = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblampiran = new TableInfo("tblampiran", _columnsTblampiran, _foreignKeysTblampiran, _indicesTblampiran);
        // TableInfo.read reads the real table from the file. equals compares columns, foreign keys
        // and indices, so a renamed or retyped column fails the check.
        final TableInfo _existingTblampiran = TableInfo.read(_db, "tblampiran");
        if (! _infoTblampiran.equals(_existingTblampiran)) {
          // The message names the entity class and prints both table descriptions, so the mismatch
          // can be seen directly.
          return new RoomOpenHelper.ValidationResult(false, "tblampiran(com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran).\n"
                  + " Expected:\n" + _infoTblampiran + "\n"
                  + " Found:\n" + _existingTblampiran);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1f19f6c6558ccc729bcd6bd3b9fcca03", "1f19f6c6558ccc729bcd6bd3b9fcca03");
    // The helper opens the file named in the configuration. A null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only tblampiran itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tblampiran");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread, because the delete and VACUUM work on the file directly.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The RoomDatabase transaction is used so that endTransaction lets the invalidation tracker
      // report the delete to observers of tblampiran.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tblampiran`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs in finally even if the delete threw. It writes WAL pages back into the
      // main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection, for example when this is called from runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs, as DaoLampiran_Impl reports them, keyed by the DAO
    // class.
    _typeConvertersMap.put(DaoLampiran.class, DaoLampiran_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations: this returns an empty spec set, and the method below returns
    // an empty migration list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DaoLampiran lampiranDao() {
    // Double-checked locking. The first read skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from each building one.
    if (_daoLampiran != null) {
      return _daoLampiran;
    } else {
      synchronized(this) {
        if(_daoLampiran == null) {
          _daoLampiran = new DaoLampiran_Impl(this);
        }
        return _daoLampiran;
      }
    }
  }
}
