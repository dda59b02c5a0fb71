/*
 * Room access to the App table. Inserts skip rows whose packageName already exists, updates and
 * deletes match rows by primary key and return how many they changed, and queryAll reads every
 * row.
 */
package org.dordario.signman.room

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface AppDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg data: App)

    @Delete
    fun delete(vararg data: App): Int

    @Delete
    fun delete(dataList: List<App>): Int

    @Update
    fun update(vararg data: App): Int

    @Update
    fun update(dataList: List<App>): Int

    @Query("SELECT * FROM app")
    fun queryAll(): List<App>
}
