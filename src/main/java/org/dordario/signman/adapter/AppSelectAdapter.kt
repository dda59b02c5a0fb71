/*
 * Backs a sticky-header list in which each row shows an app's icon, name and check box, and each
 * header shows one uppercase letter. Selection is kept on the App objects, not on the views, so
 * selectedApps just filters the list and a toggle survives row recycling.
 */
package org.dordario.signman.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import org.dordario.signman.R
import org.dordario.signman.room.App
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

/**
 * Rows of apps with a check box under headers of their names' first letters. A tap on a row
 * toggles its app's selection.
 */
class AppSelectAdapter(context: Context, private val list: List<App>) : BaseAdapter(), StickyListHeadersAdapter {
    private val inflater = LayoutInflater.from(context)

    val selectedApps: List<App>
        get() = list.filter { it.selected }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is refilled in full below, including a new click listener, so it never
        // keeps the previous app's state.
        val view = convertView ?: inflater.inflate(R.layout.item_app, parent, false)
        val app = list[position]
        val cbSelected = view.findViewById(R.id.cbSelected) as CheckBox
        (view.findViewById(R.id.ivIcon) as ImageView).setImageDrawable(app.icon)
        (view.findViewById(R.id.tvName) as TextView).text = app.name
        cbSelected.isChecked = app.selected
        // Flips the flag on the App and mirrors it on the box at once, so no data-change notice is
        // needed.
        view.setOnClickListener {
            app.selected = !app.selected
            cbSelected.isChecked = app.selected
        }
        return view
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: inflater.inflate(R.layout.item_header, parent, false)) as TextView
        view.text = getHeaderId(position).toInt().toChar().toString()
        return view
    }

    /**
     * The header id is the character code of the name's first letter, uppercased, or of a space
     * for a null or empty name. For example, "beta" gives 'B', code 66, and neighbouring rows with
     * equal ids share one header that getHeaderView turns back into that letter.
     */
    override fun getHeaderId(position: Int) = (list[position].name?.firstOrNull()?.uppercaseChar() ?: ' ').code.toLong()
}
