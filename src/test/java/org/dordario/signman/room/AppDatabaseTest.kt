/*
 * Round-trips App rows through the DAO on a background thread against a cleared table. The tests
 * check the converters, the insert conflict rule, and the row counts that update and delete
 * return.
 */
package org.dordario.signman.room

import android.graphics.drawable.ColorDrawable
import org.jetbrains.anko.doAsync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private fun app(packageName: String, name: String) = App().apply { this.packageName = packageName; this.name = name }

    /** Room refuses the main thread, which is the test's. */
    private fun <T> offMainThread(block: AppDao.() -> T): T {
        var result: T? = null
        doAsync {
            val database = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
            // Cleared first so rows left on the shared instance cannot skew the results or counts.
            database.clearAllTables()
            result = database.appDao.block()
        }.get()
        return result!!
    }

    @Test
    fun insertAndQueryAll() {
        val apps = offMainThread {
            // The later insert of com.a reuses alpha's key, so the IGNORE rule drops it and
            // "Alpha" keeps its time, icon and signed flag.
            val alpha = app("com.a", "Alpha").apply { time = arrayListOf(Date(1000), Date(2000)); icon = ColorDrawable(); isSigned = true }
            insert(alpha, app("com.b", "Beta"))
            insert(app("com.a", "Other"))
            queryAll().sortedBy { it.packageName }
        }
        assertEquals(listOf("Alpha", "Beta"), apps.map { it.name })
        assertEquals(arrayListOf(Date(1000), Date(2000)), apps[0].time)
        assertNotNull(apps[0].icon)
        assertEquals(listOf(true, false), apps.map { it.isSigned })
    }

    @Test
    fun updateAndDeleteCountRows() {
        val counts = offMainThread {
            insert(app("com.a", "Alpha"), app("com.b", "Beta"), app("com.c", "Gamma"))
            listOf(update(app("com.a", "Renamed")), update(listOf(app("com.x", "X"))), queryAll().count { it.name == "Renamed" },
                    delete(app("com.a", ""), app("com.x", "")), delete(listOf(app("com.b", ""), app("com.c", ""))), queryAll().size)
        }
        // Renaming com.a changes 1 row and updating absent com.x changes 0, leaving one row
        // "Renamed". Deleting com.a and com.x removes only 1, the list delete removes 2, and 0
        // rows remain.
        assertEquals(listOf(1, 0, 1, 1, 2, 0), counts)
    }
}
