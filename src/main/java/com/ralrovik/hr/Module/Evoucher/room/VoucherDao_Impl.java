/*
 * Moves Vouchers objects in and out of the voucher table of a Room database. The constructor
 * builds four reusable SQL statements once, all bound to the same database: insert-or-replace,
 * delete by id, update by id, and delete all rows. The write methods wrap the matching statement
 * in a begin/success/end transaction. The reads either return a list at once or wrap the query in
 * LiveData through the database's invalidation tracker. Each read maps rows back to objects by
 * looking up columns by name. It turns the 0/1 status column back into a boolean.
 */
package com.ralrovik.hr.Module.Evoucher.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO backed by the voucher table. The write methods suspend through CoroutinesRoom. The
 * plain queries block and must not run inside a suspending transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoucherDao_Impl implements VoucherDao {
  // The one database that every adapter, shared statement and query here is built on and runs
  // through.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so the SQL below is compiled for
  // the database rather than per call.
  private final EntityInsertionAdapter<Vouchers> __insertionAdapterOfVouchers;

  // Deletes by primary key only; the other fields of the passed object play no part in which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<Vouchers> __deletionAdapterOfVouchers;

  // Rewrites every column of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<Vouchers> __updateAdapterOfVouchers;

  // A single compiled statement that deleteTable borrows with acquire and must hand back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public VoucherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVouchers = new EntityInsertionAdapter<Vouchers>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so SQLite picks a new row id. A nonzero id
        // is kept. INSERT OR REPLACE then replaces a row whose id is already present. For
        // example, id 0 gets a fresh id, while id 7 overwrites row 7 if it exists.
        return "INSERT OR REPLACE INTO `voucher` (`id`,`voucher_year`,`voucher_type`,`voucher_expired_date`,`voucher_name`,`voucher_image`,`voucher_path`,`voucher_total`,`voucher_status`,`voucher_local_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vouchers value) {
        // The id goes in as a long so nullif(?, 0) in the query above can compare it with 0.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL when its getter returns null, so a missing
        // value is stored as NULL rather than passed to bindString. The same pattern repeats for
        // every string column up to index 10.
        if (value.getVoucher_year() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVoucher_year());
        }
        if (value.getVoucher_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVoucher_type());
        }
        if (value.getVoucher_expired() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVoucher_expired());
        }
        if (value.getVoucher_name() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVoucher_name());
        }
        if (value.getVoucher_image() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVoucher_image());
        }
        if (value.getVoucher_path() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVoucher_path());
        }
        stmt.bindLong(8, value.getVoucher_total());
        final int _tmp;
        // The boolean status is stored as an integer, true as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        _tmp = value.getVoucher_status() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getVoucher_local_path() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVoucher_local_path());
        }
      }
    };
    this.__deletionAdapterOfVouchers = new EntityDeletionOrUpdateAdapter<Vouchers>(__db) {
      @Override
      public String createQuery() {
        // If no row has the object's id, the statement changes nothing and raises no error.
        return "DELETE FROM `voucher` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vouchers value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfVouchers = new EntityDeletionOrUpdateAdapter<Vouchers>(__db) {
      @Override
      public String createQuery() {
        // Both SET `id` = ? and WHERE `id` = ? take the object's own id, so the key never changes.
        // If a constraint fails, OR ABORT stops this statement and undoes its change. An object
        // whose id is not in the table updates zero rows.
        return "UPDATE OR ABORT `voucher` SET `id` = ?,`voucher_year` = ?,`voucher_type` = ?,`voucher_expired_date` = ?,`voucher_name` = ?,`voucher_image` = ?,`voucher_path` = ?,`voucher_total` = ?,`voucher_status` = ?,`voucher_local_path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vouchers value) {
        stmt.bindLong(1, value.getId());
        if (value.getVoucher_year() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVoucher_year());
        }
        if (value.getVoucher_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVoucher_type());
        }
        if (value.getVoucher_expired() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVoucher_expired());
        }
        if (value.getVoucher_name() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVoucher_name());
        }
        if (value.getVoucher_image() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVoucher_image());
        }
        if (value.getVoucher_path() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVoucher_path());
        }
        stmt.bindLong(8, value.getVoucher_total());
        final int _tmp;
        _tmp = value.getVoucher_status() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getVoucher_local_path() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVoucher_local_path());
        }
        // Placeholder 11 is the WHERE clause, bound to the same id as placeholder 1, so the update
        // targets the row the object came from.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this empties the table but keeps the table itself and its schema.
        final String _query = "DELETE FROM voucher";
        return _query;
      }
    };
  }

  @Override
  public Object insertAllVoucher(final List<Vouchers> voucher,
      Continuation<? super Unit> continuation) {
    // The true argument marks this call as transactional for CoroutinesRoom, which runs the
    // callable and resumes the continuation with its result.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is written in one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so a three-item list
        // that fails on the third keeps none of the three. An empty list commits an empty
        // transaction.
        __db.beginTransaction();
        try {
          // The same compiled statement is rebound and executed once per element, in list order. A
          // later element with the same id as an earlier one replaces it.
          __insertionAdapterOfVouchers.insert(voucher);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteVoucher(final Vouchers voucher, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, which this method drops; callers cannot
          // tell whether the id existed.
          __deletionAdapterOfVouchers.handle(voucher);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVoucher(final Vouchers voucher, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, the count of updated rows from handle is discarded, so updating an
          // absent id is silent.
          __updateAdapterOfVouchers.handle(voucher);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteTable() {
    // This check comes before the shared statement is acquired, so a misuse fails without
    // borrowing it.
    __db.assertNotSuspendingTransaction();
    // The statement is released in the finally block, after endTransaction. This way it goes back
    // to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Vouchers>> getVoucher(String id, String years) {
    // Year and type are matched with LIKE, which ignores ASCII case and treats % and _ as
    // wildcards. A null type or year is bound as NULL, and "LIKE NULL" is never true, so no rows
    // come back.
    final String _sql = "SELECT * FROM voucher WHERE voucher_year LIKE ? AND voucher_type LIKE ?";
    // The statement holds two parameters. years fills the first, matched against voucher_year, and
    // id fills the second, matched against voucher_type. A call getVoucher(t, y) therefore returns
    // rows of type t and year y.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (years == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, years);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The LiveData runs the query again whenever the voucher table changes. Every run reuses this
    // one bound statement, so it is released only in finalize. Releasing it after the first run
    // would break later runs.
    return __db.getInvalidationTracker().createLiveData(new String[]{"voucher"}, false, new Callable<List<Vouchers>>() {
      @Override
      public List<Vouchers> call() throws Exception {
        // The cursor is closed in the finally block on every run. The bound statement itself stays
        // open for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop. A renamed or
          // missing column throws here instead of giving misread values.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVoucherYear = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_year");
          final int _cursorIndexOfVoucherType = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_type");
          final int _cursorIndexOfVoucherExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_expired_date");
          final int _cursorIndexOfVoucherName = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_name");
          final int _cursorIndexOfVoucherImage = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_image");
          final int _cursorIndexOfVoucherPath = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_path");
          final int _cursorIndexOfVoucherTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_total");
          final int _cursorIndexOfVoucherStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_status");
          final int _cursorIndexOfVoucherLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_local_path");
          // The list is sized from the cursor's row count, so an empty table yields an empty list,
          // never null.
          final List<Vouchers> _result = new ArrayList<Vouchers>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Vouchers _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpVoucher_year;
            _tmpVoucher_year = _cursor.getString(_cursorIndexOfVoucherYear);
            final String _tmpVoucher_type;
            _tmpVoucher_type = _cursor.getString(_cursorIndexOfVoucherType);
            final String _tmpVoucher_expired;
            _tmpVoucher_expired = _cursor.getString(_cursorIndexOfVoucherExpired);
            final String _tmpVoucher_name;
            _tmpVoucher_name = _cursor.getString(_cursorIndexOfVoucherName);
            final String _tmpVoucher_image;
            _tmpVoucher_image = _cursor.getString(_cursorIndexOfVoucherImage);
            final String _tmpVoucher_path;
            _tmpVoucher_path = _cursor.getString(_cursorIndexOfVoucherPath);
            final int _tmpVoucher_total;
            _tmpVoucher_total = _cursor.getInt(_cursorIndexOfVoucherTotal);
            final boolean _tmpVoucher_status;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVoucherStatus);
            // Any nonzero stored status maps to true: 1 gives true and 0 gives false, matching how
            // bind wrote it.
            _tmpVoucher_status = _tmp != 0;
            final String _tmpVoucher_local_path;
            _tmpVoucher_local_path = _cursor.getString(_cursorIndexOfVoucherLocalPath);
            // The constructor arguments follow the Vouchers field order: id, year, type, expiry,
            // name, image, path, total, status, local path. Reordering them would silently swap
            // values of the same type.
            _item = new Vouchers(_tmpId,_tmpVoucher_year,_tmpVoucher_type,_tmpVoucher_expired,_tmpVoucher_name,_tmpVoucher_image,_tmpVoucher_path,_tmpVoucher_total,_tmpVoucher_status,_tmpVoucher_local_path);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the callable is garbage collected, which happens only
      // after the LiveData no longer holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Vouchers> getAllVouchersToUpload() {
    // Every row is returned, with no filter on status, sorted by voucher_year from lowest to
    // highest.
    final String _sql = "SELECT * FROM voucher ORDER BY voucher_year ASC";
    // Zero arguments are bound, so the pooled statement is used as is.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check runs before the query, so a misuse throws without opening a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVoucherYear = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_year");
      final int _cursorIndexOfVoucherType = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_type");
      final int _cursorIndexOfVoucherExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_expired_date");
      final int _cursorIndexOfVoucherName = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_name");
      final int _cursorIndexOfVoucherImage = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_image");
      final int _cursorIndexOfVoucherPath = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_path");
      final int _cursorIndexOfVoucherTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_total");
      final int _cursorIndexOfVoucherStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_status");
      final int _cursorIndexOfVoucherLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_local_path");
      // As in getVoucher, an empty table gives an empty list.
      final List<Vouchers> _result = new ArrayList<Vouchers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Vouchers _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpVoucher_year;
        _tmpVoucher_year = _cursor.getString(_cursorIndexOfVoucherYear);
        final String _tmpVoucher_type;
        _tmpVoucher_type = _cursor.getString(_cursorIndexOfVoucherType);
        final String _tmpVoucher_expired;
        _tmpVoucher_expired = _cursor.getString(_cursorIndexOfVoucherExpired);
        final String _tmpVoucher_name;
        _tmpVoucher_name = _cursor.getString(_cursorIndexOfVoucherName);
        final String _tmpVoucher_image;
        _tmpVoucher_image = _cursor.getString(_cursorIndexOfVoucherImage);
        final String _tmpVoucher_path;
        _tmpVoucher_path = _cursor.getString(_cursorIndexOfVoucherPath);
        final int _tmpVoucher_total;
        _tmpVoucher_total = _cursor.getInt(_cursorIndexOfVoucherTotal);
        final boolean _tmpVoucher_status;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVoucherStatus);
        _tmpVoucher_status = _tmp != 0;
        final String _tmpVoucher_local_path;
        _tmpVoucher_local_path = _cursor.getString(_cursorIndexOfVoucherLocalPath);
        _item = new Vouchers(_tmpId,_tmpVoucher_year,_tmpVoucher_type,_tmpVoucher_expired,_tmpVoucher_name,_tmpVoucher_image,_tmpVoucher_path,_tmpVoucher_total,_tmpVoucher_status,_tmpVoucher_local_path);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this statement is used once, so it is released right after
      // the cursor closes.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<VoucherListItem>> getAllVouchers() {
    // Rows are grouped by year and type. voucher_path and voucher_expired_date are not
    // aggregated, so SQLite takes them from one arbitrary row of each group. COUNT(*) counts every
    // row, so three rows of the same year and type give a count of 3.
    final String _sql = "SELECT *, COUNT(*) AS voucher_count FROM voucher GROUP BY voucher_year,voucher_type ORDER BY voucher_year DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"voucher"}, false, new Callable<List<VoucherListItem>>() {
      @Override
      public List<VoucherListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only five columns are read. id, name, image, total, status and local path from the
          // SELECT * are ignored for list items.
          final int _cursorIndexOfVoucherPath = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_path");
          final int _cursorIndexOfVoucherYear = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_year");
          final int _cursorIndexOfVoucherType = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_type");
          final int _cursorIndexOfVoucherExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_expired_date");
          // The aggregate alias voucher_count is read into the total slot of each item. getString
          // returns the count as text, so a count of 3 arrives as "3".
          final int _cursorIndexOfVoucherTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_count");
          final List<VoucherListItem> _result = new ArrayList<VoucherListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VoucherListItem _item;
            final String _tmpVoucher_path;
            _tmpVoucher_path = _cursor.getString(_cursorIndexOfVoucherPath);
            final String _tmpVoucher_year;
            _tmpVoucher_year = _cursor.getString(_cursorIndexOfVoucherYear);
            final String _tmpVoucher_type;
            _tmpVoucher_type = _cursor.getString(_cursorIndexOfVoucherType);
            final String _tmpVoucher_expired;
            _tmpVoucher_expired = _cursor.getString(_cursorIndexOfVoucherExpired);
            final String _tmpVoucher_total;
            _tmpVoucher_total = _cursor.getString(_cursorIndexOfVoucherTotal);
            // Argument order here is path, year, type, expiry, count. It differs from the Vouchers
            // constructor, so the two mappings cannot be copied between each other as is.
            _item = new VoucherListItem(_tmpVoucher_path,_tmpVoucher_year,_tmpVoucher_type,_tmpVoucher_expired,_tmpVoucher_total);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getVoucher, the shared statement is held for every rerun and freed only when the
        // callable is collected.
        _statement.release();
      }
    });
  }
}
