/*
 * Process-wide singleton holding a shared mutable app list and a request code.
 */
package org.dordario.signman

import org.dordario.signman.room.App

object Constant {
    val Apps = arrayListOf<App>()
    const val RequestCode_AppList = 1
}
