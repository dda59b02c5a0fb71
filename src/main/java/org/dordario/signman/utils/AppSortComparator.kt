package org.dordario.signman.utils

import org.dordario.signman.room.App

/** Orders apps by name, ignoring case; the section headers follow this order. */
class AppSortComparator : Comparator<App> {
    override fun compare(a: App, b: App) = (a.name ?: "").compareTo(b.name ?: "", ignoreCase = true)
}
