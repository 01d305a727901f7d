/*
 * Carries out DaoLampiran's operations on the tblampiran table of a RoomDatabase. The constructor
 * builds an insertion adapter, a deletion adapter and four shared UPDATE or DELETE statements tied
 * to that database. Each write method acquires its statement, binds arguments, runs it between
 * beginTransaction and endTransaction and hands the statement back. The three read methods bind
 * their arguments into a pooled RoomSQLiteQuery, open a cursor and turn each row into a Lampiran
 * by looking up columns by name. Flag '1' is written by updateFlag and updateNoteAndFlag and
 * filtered out by getImageType alone.
 */
package com.ralrovik.hr.Module.Innovation.Local.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran;

import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DAO class DatabaseLampiran_Impl hands out for DaoLampiran, written in the shape
 * room-compiler 2.4.2 gives it, as this build runs no annotation processor. Every method blocks
 * and runs its SQL as DaoLampiran declares it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoLampiran_Impl implements DaoLampiran {
  // Shared by all adapters and statements below; its transactions wrap every write this class
  // makes.
  private final RoomDatabase __db;

  // Writes the full row. INSERT OR REPLACE means a row whose key already exists is replaced
  // instead of raising a conflict.
  private final EntityInsertionAdapter<Lampiran> __insertionAdapterOfLampiran;

  // Matches on id only, so the other fields of the Lampiran passed in play no part in the delete.
  private final EntityDeletionOrUpdateAdapter<Lampiran> __deletionAdapterOfLampiran;

  // Shared statements are compiled once and reused; each acquire must be paired with a release, as
  // the methods below do in finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNote;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNoteAndFlag;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public DaoLampiran_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies the SQL and the binding, and Room compiles the statement and reuses it
    // for later inserts.
    this.__insertionAdapterOfLampiran = new EntityInsertionAdapter<Lampiran>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 10 used below: id is 1, note is 2, and
        // so on up to src at 10.
        return "INSERT OR REPLACE INTO `tblampiran` (`id`,`note`,`name`,`name_id`,`path`,`seq`,`flag`,`type`,`from`,`src`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lampiran value) {
        // Each field is checked for null and bound as SQL NULL, because bindString and bindLong
        // take no null, and the index order stays intact.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The Integer id is unboxed and widened to long for bindLong.
          stmt.bindLong(1, value.getId());
        }
        if (value.getNote() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNote());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getName_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName_id());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getSeq() == null) {
          stmt.bindNull(6);
        } else {
          // seq is a String, so it is stored as text, not as a number.
          stmt.bindString(6, value.getSeq());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          // Any flag text other than '1' keeps the row visible to getImageType.
          stmt.bindString(7, value.getFlag());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFrom());
        }
        if (value.getSrc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSrc());
        }
      }
    };
    this.__deletionAdapterOfLampiran = new EntityDeletionOrUpdateAdapter<Lampiran>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL is never true in SQL, so such a Lampiran deletes
        // nothing.
        return "DELETE FROM `tblampiran` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lampiran value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // flag is set to the text '1', the same value getImageType compares against.
        final String _query = "UPDATE tblampiran SET flag='1' WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tblampiran SET note=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNoteAndFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Note and flag change in one statement, so a reader never sees one without the other.
        final String _query = "UPDATE tblampiran SET note=?, flag='1' WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tblampiran";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Lampiran lampiran) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the insert back.
      __insertionAdapterOfLampiran.insert(lampiran);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran before it; otherwise the
      // work is discarded.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Lampiran lampiran) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is not passed on; an id with no row simply
      // deletes nothing.
      __deletionAdapterOfLampiran.handle(lampiran);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFlag(final int param) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; release in finally returns it even when the
    // update throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlag.acquire();
    int _argIndex = 1;
    // param fills the single placeholder, the row id; a value that matches no row changes nothing.
    _stmt.bindLong(_argIndex, param);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, which this method does not use.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFlag.release(_stmt);
    }
  }

  @Override
  public void updateNote(final int param, final String param_note) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNote.acquire();
    int _argIndex = 1;
    // A null note binds NULL, which clears the stored note rather than leaving it unchanged.
    if (param_note == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, param_note);
    }
    // Indexes follow the placeholders in the SQL: note is 1 and id is 2.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, param);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNote.release(_stmt);
    }
  }

  @Override
  public void updateNoteAndFlag(final int param, final String param_note) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNoteAndFlag.acquire();
    int _argIndex = 1;
    if (param_note == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, param_note);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, param);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNoteAndFlag.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released after it ends, like the other shared
    // statements.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // There are no arguments to bind; the whole table is emptied in one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<Lampiran> getImageType(final String param) {
    // flag!='1' also drops rows whose flag is NULL, because a comparison with NULL is not true in
    // SQL.
    final String _sql = "SELECT * FROM tblampiran WHERE type=? AND flag!='1'";
    // The query object comes from a pool sized for one argument and goes back through release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL matches nothing, so the result is an empty list.
    if (param == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, param);
    }
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied and no cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and the call throws if one is absent, so a table that lacks a
      // column fails here instead of giving wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "name_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
      // Sized to the row count up front; a query with no rows gives an empty list, never null.
      final List<Lampiran> _result = new ArrayList<Lampiran>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Lampiran _item;
        final Integer _tmpId;
        // The isNull test keeps a NULL id as null; getInt alone would not tell it apart from a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpName_id;
        if (_cursor.isNull(_cursorIndexOfNameId)) {
          _tmpName_id = null;
        } else {
          _tmpName_id = _cursor.getString(_cursorIndexOfNameId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpSeq;
        if (_cursor.isNull(_cursorIndexOfSeq)) {
          _tmpSeq = null;
        } else {
          _tmpSeq = _cursor.getString(_cursorIndexOfSeq);
        }
        final String _tmpFlag;
        if (_cursor.isNull(_cursorIndexOfFlag)) {
          _tmpFlag = null;
        } else {
          _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpSrc;
        if (_cursor.isNull(_cursorIndexOfSrc)) {
          _tmpSrc = null;
        } else {
          _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
        }
        // Constructor arguments follow the column order id, note, name, name_id, path, seq, flag,
        // type, from, src.
        _item = new Lampiran(_tmpId,_tmpNote,_tmpName,_tmpName_id,_tmpPath,_tmpSeq,_tmpFlag,_tmpType,_tmpFrom,_tmpSrc);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Lampiran> getImageTypeAll(final String param) {
    // Unlike getImageType, rows of this type are returned whatever their flag, NULL or '1'
    // included.
    final String _sql = "SELECT * FROM tblampiran WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getImageType, a null type matches no row and gives an empty list.
    if (param == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, param);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "name_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
      final List<Lampiran> _result = new ArrayList<Lampiran>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Lampiran _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpName_id;
        if (_cursor.isNull(_cursorIndexOfNameId)) {
          _tmpName_id = null;
        } else {
          _tmpName_id = _cursor.getString(_cursorIndexOfNameId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpSeq;
        if (_cursor.isNull(_cursorIndexOfSeq)) {
          _tmpSeq = null;
        } else {
          _tmpSeq = _cursor.getString(_cursorIndexOfSeq);
        }
        final String _tmpFlag;
        if (_cursor.isNull(_cursorIndexOfFlag)) {
          _tmpFlag = null;
        } else {
          _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpSrc;
        if (_cursor.isNull(_cursorIndexOfSrc)) {
          _tmpSrc = null;
        } else {
          _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
        }
        _item = new Lampiran(_tmpId,_tmpNote,_tmpName,_tmpName_id,_tmpPath,_tmpSeq,_tmpFlag,_tmpType,_tmpFrom,_tmpSrc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Lampiran> getAll() {
    // Rows come back in ascending id order; the other two reads set no order.
    final String _sql = "SELECT * FROM tblampiran ORDER BY id ASC";
    // Zero arguments, as this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Rows are read the same way as in getImageType while moveToNext is true, so an empty table
    // returns an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "name_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
      final List<Lampiran> _result = new ArrayList<Lampiran>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Lampiran _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpName_id;
        if (_cursor.isNull(_cursorIndexOfNameId)) {
          _tmpName_id = null;
        } else {
          _tmpName_id = _cursor.getString(_cursorIndexOfNameId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tmpSeq;
        if (_cursor.isNull(_cursorIndexOfSeq)) {
          _tmpSeq = null;
        } else {
          _tmpSeq = _cursor.getString(_cursorIndexOfSeq);
        }
        final String _tmpFlag;
        if (_cursor.isNull(_cursorIndexOfFlag)) {
          _tmpFlag = null;
        } else {
          _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpSrc;
        if (_cursor.isNull(_cursorIndexOfSrc)) {
          _tmpSrc = null;
        } else {
          _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
        }
        _item = new Lampiran(_tmpId,_tmpNote,_tmpName,_tmpName_id,_tmpPath,_tmpSeq,_tmpFlag,_tmpType,_tmpFrom,_tmpSrc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, as every Lampiran column maps to an Integer or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
