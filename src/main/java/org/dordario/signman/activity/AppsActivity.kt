/*
 * Lists the user-installed apps, other than this one, for selection, then stores the chosen ones
 * and closes with RESULT_OK. onResume loads, sorts and pre-marks the list off the main thread and
 * then builds the adapter on the UI thread. The OK button inserts the adapter's selected apps
 * through the DAO in the background before finishing.
 */
package org.dordario.signman.activity

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import org.dordario.signman.Constant
import org.dordario.signman.R
import org.dordario.signman.adapter.AppSelectAdapter
import org.dordario.signman.room.App
import org.dordario.signman.room.AppDatabase
import org.dordario.signman.utils.AppSortComparator
import org.dordario.widget.TipsProgressBar
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Collections

class AppsActivity : AppCompatActivity() {

    /**
     * Null until the first onResume load finishes on the UI thread.
     */
    var adapter:AppSelectAdapter? = null
    /**
     * Filled once and guarded by its own lock during loading.
     */
    val list = arrayListOf<App>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        (findViewById(R.id.btnSetup) as Button?)?.text = getString(android.R.string.ok)
        (findViewById(R.id.btnSetup) as Button?)?.setOnClickListener {
            saveSelectedApps()
        }
        // An empty list is what makes the next onResume scan the installed packages.
        list.clear()
    }

    private fun saveSelectedApps() {
        (findViewById(R.id.progressBar) as TipsProgressBar?)?.visibility = View.VISIBLE
        val apps = adapter?.selectedApps
        doAsync {
            // Until onResume has built the adapter, apps is null and nothing is selected to save.
            for (app in apps.orEmpty()) {
                // One insert per selected app, so n selections give n DAO calls before the result
                // is set.
                AppDatabase.getDatabase(baseContext).appDao.insert(app)
            }
            uiThread {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (findViewById(R.id.progressBar) as TipsProgressBar?)?.visibility = View.VISIBLE
        doAsync {
            // Later resumes find the list non-empty and skip the reload, keeping the current
            // adapter and its selections.
            synchronized(list) { if (list.isEmpty()) {

                packageManager.getInstalledPackages(0).forEach {

                    // only user-installed apps, excluding this one
                    if (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0
                            && it.packageName != packageName) {
                        val app = App()
                        app.name = it.applicationInfo.loadLabel(packageManager).toString()
                        app.packageName = it.packageName
                        app.icon = it.applicationInfo.loadIcon(packageManager)
                        list.add(app)
                    }
                }

                // Sorting happens before the adapter is built, so the list is shown already in
                // order.
                Collections.sort(list, AppSortComparator())

                list.forEach {
                    // Pre-selects apps that Constant.Apps already contains, as judged by App
                    // equality.
                    if (Constant.Apps.contains(it)) {
                        it.selected = true
                    }
                }

                uiThread {
                    adapter = AppSelectAdapter(baseContext, list)
                    (findViewById(R.id.listView) as StickyListHeadersListView?)?.adapter = adapter
                }
            } }
            // Runs on every resume, even when no reload took place, so the spinner shown above is
            // always hidden.
            uiThread {
                (findViewById(R.id.progressBar) as TipsProgressBar?)?.visibility = View.GONE
            }
        }
    }
}
