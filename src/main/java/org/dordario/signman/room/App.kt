package org.dordario.signman.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.graphics.drawable.Drawable
import java.util.Date

@Entity
class App {
    @PrimaryKey
    var packageName: String = ""
    var time: ArrayList<Date>? = null
    var name: String? = null
    var icon: Drawable? = null
    var isSigned: Boolean = false

    /** Picked on the pick-apps screen; not stored. */
    @Ignore
    var selected: Boolean = false

    /** Apps are the same app when their packageName is. */
    override fun equals(other: Any?) = other is App && other.packageName == packageName

    override fun hashCode() = packageName.hashCode()
}
