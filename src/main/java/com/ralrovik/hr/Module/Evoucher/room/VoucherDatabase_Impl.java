/*
 * Builds Room's open helper for the voucher database and answers its lifecycle hooks. On creation
 * it makes the voucher table and records the schema hash. On each open it keeps the database and
 * starts the invalidation tracker. On a destructive migration it drops the table. onValidateSchema
 * compares the live table with the expected columns. The tracker watches the voucher table so its
 * observers are told about writes, and the DAO is created once on first request and shared.
 */
package com.ralrovik.hr.Module.Evoucher.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The database class Room.databaseBuilder loads for VoucherDatabase (the class name plus "_Impl"),
 * written in the shape room-compiler 2.4.2 gives it, as this build runs no annotation processor.
 * The schema is that of the Vouchers entity: table voucher, version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoucherDatabase_Impl extends VoucherDatabase {
  // The field is volatile so that the check outside the lock in voucherDao sees a DAO made by
  // another thread.
  private volatile VoucherDao _voucherDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version that Room compares with the version stored in the file to decide
    // whether migrations run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match those listed in onValidateSchema, or validation after a
        // migration fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voucher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `voucher_year` TEXT NOT NULL, `voucher_type` TEXT NOT NULL, `voucher_expired_date` TEXT NOT NULL, `voucher_name` TEXT NOT NULL, `voucher_image` TEXT NOT NULL, `voucher_path` TEXT NOT NULL, `voucher_total` INTEGER NOT NULL, `voucher_status` INTEGER NOT NULL, `voucher_local_path` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is compared with the one passed to RoomOpenHelper when the database opens; if
        // they differ, the open is stopped.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed128dc54bbe759a9d8fc584a34415e3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This runs only on a destructive migration, and the callbacks are told after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `voucher`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database in RoomDatabase and starts change tracking on it before any
        // user callback's onOpen runs.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVoucher = new HashMap<String, TableInfo.Column>(10);
        // The arguments are the name, the type, NOT NULL, the position in the primary key (1 for
        // id, 0 for the rest) and the default value; every column is NOT NULL.
        _columnsVoucher.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_year", new TableInfo.Column("voucher_year", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_type", new TableInfo.Column("voucher_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_expired_date", new TableInfo.Column("voucher_expired_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_name", new TableInfo.Column("voucher_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_image", new TableInfo.Column("voucher_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_path", new TableInfo.Column("voucher_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_total", new TableInfo.Column("voucher_total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_status", new TableInfo.Column("voucher_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("voucher_local_path", new TableInfo.Column("voucher_local_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so a migration that adds an index makes
        // validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoucher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoucher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoucher = new TableInfo("voucher", _columnsVoucher, _foreignKeysVoucher, _indicesVoucher);
        final TableInfo _existingVoucher = TableInfo.read(_db, "voucher");
        // On a difference, the message shows the expected and found tables, and RoomOpenHelper
        // reports it as an error.
        if (! _infoVoucher.equals(_existingVoucher)) {
          return new RoomOpenHelper.ValidationResult(false, "voucher(com.ralrovik.hr.Module.Evoucher.room.Vouchers).\n"
                  + " Expected:\n" + _infoVoucher + "\n"
                  + " Found:\n" + _existingVoucher);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ed128dc54bbe759a9d8fc584a34415e3", "ed128dc54bbe759a9d8fc584a34415e3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the voucher table is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "voucher");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the work below blocks.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `voucher`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the log back into the database file, and VACUUM then shrinks the
      // file; VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VoucherDao voucherDao() {
    // This is double-checked locking: the fast path returns without taking the lock, and the
    // second check inside the lock stops two threads from each making a DAO.
    if (_voucherDao != null) {
      return _voucherDao;
    } else {
      synchronized(this) {
        if(_voucherDao == null) {
          _voucherDao = new VoucherDao_Impl(this);
        }
        return _voucherDao;
      }
    }
  }
}
