/*
 * Robolectric tests of AppsActivity. Each test installs two user apps and one system app in the
 * shadow package manager, opens the activity and waits for its background scan. It then checks the
 * sorted, headed list, preselection from Constant.Apps, toggling by tap, and saving the selection
 * to Room when OK is pressed. Background work and main-thread posts advance only through waitFor,
 * so it must run before any list assertion.
 */
package org.dordario.signman.activity

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import org.dordario.signman.Constant
import org.dordario.signman.R
import org.dordario.signman.room.App
import org.dordario.signman.room.AppDatabase
import org.jetbrains.anko.doAsync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppsActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(AppsActivity::class.java)

    @Before
    fun installApps() {
        // Constant.Apps is shared state that preselects rows, so it is cleared before each test to
        // keep earlier picks out.
        Constant.Apps.clear()
        install("com.b", "beta", 0)
        install("com.a", "Alpha", 0)
        // A system-flagged package that never appears among the rows the tests below expect.
        install("com.android.core", "Core", ApplicationInfo.FLAG_SYSTEM)
    }

    private fun install(name: String, label: String, flags: Int) {
        val info = ApplicationInfo().also { it.packageName = name; it.nonLocalizedLabel = label; it.flags = flags }
        shadowOf(context.packageManager).installPackage(PackageInfo().also { it.packageName = name; it.applicationInfo = info })
    }

    /** Lets the background work, and what it posts to the main thread, run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Polls up to 500 times, sleeping 10 ms and advancing the paused main looper by 20 ms each
        // round, so it gives up after about five seconds.
        for (i in 0 until 500) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        throw AssertionError("timed out")
    }

    private fun open(activity: AppsActivity = controller.setup().get()) = activity.also {
        // The progress bar turning GONE is taken as the end of the scan.
        waitFor { it.findViewById<View>(R.id.progressBar)!!.visibility == View.GONE }
    }

    private fun rows(activity: AppsActivity) = (activity.findViewById(R.id.listView) as StickyListHeadersListView).wrappedList
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun checks(activity: AppsActivity) = rows(activity).map { (it.findViewById(R.id.cbSelected) as CheckBox).isChecked }

    /**
     * Clicks the view that holds the check box, taken as the row carrying the adapter's click
     * listener.
     */
    private fun tap(row: View) = ((row.findViewById(R.id.cbSelected) as View).parent as View).performClick()

    @Test
    fun opensWithOkButtonTipAndList() {
        val activity = controller.setup().get()
        assertEquals(activity.getString(android.R.string.ok), (activity.findViewById(R.id.btnSetup) as Button).text)
        assertEquals("Scanning installed apps…", (activity.findViewById(R.id.tvTips) as TextView).text.toString())
        assertTrue(activity.findViewById<View>(R.id.listView) is StickyListHeadersListView)
    }

    @Test
    fun listsUserAppsSortedUnderHeaders() {
        val activity = open()
        val adapter = activity.adapter!!
        assertEquals(listOf("Alpha", "beta"), rows(activity).map { (it.findViewById(R.id.tvName) as TextView).text.toString() })
        // Header ids are character codes, 'A' for Alpha and 'B' for beta, whose lowercase first
        // letter is uppercased.
        assertEquals(listOf('A'.code.toLong(), 'B'.code.toLong()), (0..1).map { adapter.getHeaderId(it) })
        assertTrue(activity.list.all { it.icon != null })
        // Pausing and resuming must keep the same adapter rather than rescan into a new one.
        controller.pause().resume()
        open(activity)
        assertSame(adapter, activity.adapter)
    }

    @Test
    fun preselectsAppsInConstant() {
        Constant.Apps.add(App().apply { packageName = "com.b" })
        // com.b sorts after com.a's "Alpha", so only the second row starts checked.
        assertEquals(listOf(false, true), checks(open()))
    }

    @Test
    fun tapTogglesSelection() {
        val activity = open()
        tap(rows(activity)[0])
        assertEquals(listOf(true, false), checks(activity))
        assertEquals(listOf("com.a"), activity.adapter!!.selectedApps.map { it.packageName })
        tap(rows(activity)[0])
        assertEquals(listOf(false, false), checks(activity))
        assertEquals(0, activity.adapter!!.selectedApps.size)
    }

    private fun pressOkAndQuery(activity: AppsActivity): List<String> {
        (activity.findViewById(R.id.btnSetup) as Button).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        var names = listOf<String>()
        // Room refuses the main thread, so the query runs on the background executor, and get()
        // blocks until it is done.
        doAsync { names = AppDatabase.getDatabase(context).appDao.queryAll().map { it.packageName } }.get()
        return names
    }

    @Test
    fun okSavesSelectedAppsAndFinishes() {
        // Starts from an empty table, so the first OK with nothing picked must store no rows.
        doAsync { AppDatabase.getDatabase(context).clearAllTables() }.get()
        assertEquals(listOf<String>(), pressOkAndQuery(open()))
        val activity = open(Robolectric.buildActivity(AppsActivity::class.java).setup().get())
        tap(rows(activity)[1])
        assertEquals(listOf("com.b"), pressOkAndQuery(activity))
        // An activity that is only created, not started, still finishes with RESULT_OK, and the
        // row saved earlier remains.
        assertEquals(listOf("com.b"), pressOkAndQuery(Robolectric.buildActivity(AppsActivity::class.java).create().get()))
    }
}
