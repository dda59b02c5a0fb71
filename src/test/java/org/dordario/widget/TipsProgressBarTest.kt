/*
 * Checks that TipsProgressBar shows its tooltipText attribute in its tip view, resolves a string
 * resource reference, and updates the tip when tooltipText is set later.
 */
package org.dordario.widget

import android.widget.TextView
import org.dordario.signman.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TipsProgressBarTest {
    /**
     * The tip comes in through android:tooltipText in an attribute set that Robolectric builds.
     */
    private fun progressBar(tooltipText: String) = TipsProgressBar(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(android.R.attr.tooltipText, tooltipText).build())

    private fun tip(progressBar: TipsProgressBar) = (progressBar.findViewById(R.id.tvTips) as TextView).text.toString()

    @Test
    fun tipComesFromTooltipText() {
        assertEquals("Please wait", tip(progressBar("Please wait")))
        assertEquals("Scanning installed apps…", tip(progressBar("@string/tips_scanning_apps")))
        val empty = progressBar("")
        // An empty attribute falls back to the default tip text.
        assertEquals("Loading…", tip(empty))
        empty.tooltipText = "Saving"
        assertEquals("Saving", tip(empty))
    }
}
