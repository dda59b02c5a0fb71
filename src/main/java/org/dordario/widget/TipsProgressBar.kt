/*
 * A LinearLayout that inflates its own layout and shows tooltip text in an inner TextView instead
 * of as a platform tooltip. The text is set once from the raw XML tooltipText attribute during
 * construction, and later setTooltipText calls replace it.
 */
package org.dordario.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import org.dordario.signman.R

class TipsProgressBar : LinearLayout {
    constructor(context: Context?): this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?): this(context, attributeSet, 0)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
        initialize(attributeSet)
    }

    private var tvTips: TextView? = null

    /**
     * While tvTips is still null the call has no effect.
     */
    override fun setTooltipText(text: CharSequence?) {
        tvTips?.text = text
    }

    private fun initialize(attributeSet: AttributeSet?) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_tips_progressbar, this)
        tvTips = findViewById(R.id.tvTips)

        // Only the first attribute named tooltipText is used; an empty value ends the scan with
        // the text left unset.
        for (i in 0 until (attributeSet?.attributeCount ?: 0)) {
            if (attributeSet?.getAttributeName(i) == "tooltipText") {
                val tooltipText = attributeSet.getAttributeValue(i)
                if (TextUtils.isEmpty(tooltipText)) {
                    break
                }
                // A value like "@123" is a string resource id
                if (tooltipText[0] == '@') {
                    try {
                        // For "@123" this parses 123 as a string id; a non-numeric id or missing
                        // resource is swallowed and leaves the text unchanged.
                        val resourceId = tooltipText.substring(1).toInt()
                        tvTips?.text = context.getString(resourceId)
                    } catch (e: Exception) {
                    }
                } else {
                    tvTips?.text = tooltipText
                }
                break
            }
        }
    }
}
