/*
 * Supplies the concrete Room database: an open helper that creates the App table on first open, an
 * invalidation tracker on that table, a table wipe, and the DAO accessor. The schema in
 * createAllTables must agree with the App fields and the converters: time as text, icon as a blob,
 * isSigned as a non-null integer.
 */
package org.dordario.signman.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

/**
 * Written by hand in the shape that Room 1.1.1 generates, since no annotation processor runs:
 * Room.databaseBuilder loads it by name.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first check in getAppDao sees a DAO fully built by another
   * thread.
   */
  private volatile AppDao _appDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the @Database version; the trailing string is the identity hash
    // RoomOpenHelper records with the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `App` (`packageName` TEXT NOT NULL, `time` TEXT, `name` TEXT, `icon` BLOB, `isSigned` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `App`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle for the RoomDatabase base class and starts change tracking on
        // it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, "signman-app-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "App");
  }

  @Override
  public void clearAllTables() {
    // The delete runs in a transaction, so a failure rolls back and endTransaction still runs in
    // the finally block.
    super.assertNotMainThread();
    beginTransaction();
    try {
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `App`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public AppDao getAppDao() {
    // The common path returns without locking; the second check under the lock keeps two threads
    // from each building a DAO.
    if (_appDao != null) {
      return _appDao;
    }
    synchronized (this) {
      if (_appDao == null) {
        _appDao = new AppDao_Impl(this);
      }
      return _appDao;
    }
  }
}
