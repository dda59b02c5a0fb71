/*
 * Stores App records in the `App` table of a Room database and reads them back. The constructor
 * builds three statement adapters (insert, delete by package name, update), and each binds an
 * App's fields to positional parameters in the order its SQL lists them. Each write method wraps
 * its adapter call in a transaction on the shared database, so a batch commits only if every
 * statement succeeds. Time lists and icons pass through one DataConverter on the way in and out,
 * and the signed flag is stored as an integer.
 */
package org.dordario.signman.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfApp;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfApp;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfApp;

  /**
   * Shared by all three adapters and by queryAll, so values written and read go through the same
   * conversions.
   */
  private final DataConverter dataConverter = new DataConverter();

  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApp = new EntityInsertionAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that would break a key or uniqueness constraint get skipped
        // without an error, so insert does not report such duplicates.
        return "INSERT OR IGNORE INTO `App`(`packageName`,`time`,`name`,`icon`,`isSigned`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        final String _tmp;
        // A null result from the converter is stored as SQL NULL rather than failing the bind.
        _tmp = dataConverter.toString(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final byte[] _tmp_1;
        _tmp_1 = dataConverter.toByteArray(value.getIcon());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp_1);
        }
        final int _tmp_2;
        // The boolean is stored as 1 or 0, and queryAll reads any nonzero value back as true.
        _tmp_2 = value.isSigned() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
      }
    };
    this.__deletionAdapterOfApp = new EntityDeletionOrUpdateAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by packageName, so the other fields of the passed App do not
        // affect which row is removed.
        return "DELETE FROM `App` WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    this.__updateAdapterOfApp = new EntityDeletionOrUpdateAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful in
        // update and rolls back the whole batch.
        return "UPDATE OR ABORT `App` SET `packageName` = ?,`time` = ?,`name` = ?,`icon` = ?,`isSigned` = ? WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        final String _tmp;
        _tmp = dataConverter.toString(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final byte[] _tmp_1;
        _tmp_1 = dataConverter.toByteArray(value.getIcon());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isSigned() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // Parameter 6 fills the WHERE clause with the same package name as parameter 1, so a row's
        // key is rewritten to its existing value. An App whose package name is not stored updates
        // nothing.
        if (value.getPackageName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPackageName());
        }
      }
    };
  }

  @Override
  public void insert(App... data) {
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if every insert returns normally. Otherwise the
      // finally block ends the transaction uncommitted.
      __insertionAdapterOfApp.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(App... data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the sum of rows each statement affected. For example, deleting two
      // Apps when only one is stored returns 1, and an empty array returns 0.
      _total +=__deletionAdapterOfApp.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<App> dataList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfApp.handleMultiple(dataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(App... data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count includes only rows that matched an existing packageName, so a caller can compare
      // it with the number of Apps passed to detect missing rows.
      _total +=__updateAdapterOfApp.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<App> dataList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfApp.handleMultiple(dataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<App> queryAll() {
    final String _sql = "SELECT * FROM app";
    // The query has no parameters, so the acquired statement is given zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws here
      // rather than reading wrong data.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfIsSigned = _cursor.getColumnIndexOrThrow("isSigned");
      // The list is presized from the row count. An empty table yields an empty list, not null.
      final List<App> _result = new ArrayList<App>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final App _item;
        _item = new App();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final ArrayList<Date> _tmpTime;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTime);
        // The stored text is turned back into the date list by the same converter that wrote it.
        _tmpTime = dataConverter.toArrayListDate(_tmp);
        _item.setTime(_tmpTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Drawable _tmpIcon;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfIcon);
        _tmpIcon = dataConverter.toDrawable(_tmp_1);
        _item.setIcon(_tmpIcon);
        final boolean _tmpIsSigned;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSigned);
        _tmpIsSigned = _tmp_2 != 0;
        _item.setSigned(_tmpIsSigned);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to its pool even when a column lookup
      // or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }
}
