/*
 * Declares the Room database holding App rows, with DataConverter storing the fields SQLite cannot
 * hold, and hands out one lazily built instance.
 */
package org.dordario.signman.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context

@Database(entities = [App::class], version = 1)
@TypeConverters(DataConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract val appDao: AppDao

    companion object {
        /**
         * Set on the first getDatabase call and reused after; the synchronized getter stops two
         * threads from building two databases.
         */
        private var instance: AppDatabase? = null

        /** The one database of the app, opened on the application context. */
        @Synchronized
        fun getDatabase(context: Context): AppDatabase = instance
                ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "signman.db").build().also { instance = it }
    }
}
