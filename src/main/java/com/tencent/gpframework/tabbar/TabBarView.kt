/*
 * A horizontal bar of equal-width text tabs: setTabs rebuilds one TextView per Tab and binds each
 * Tab to it so later name or icon changes show at once, and select highlights one tab and reports
 * its index.
 */
package com.tencent.gpframework.tabbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class TabBarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    class Tab {
        private var name: CharSequence? = null
        private var icon: Drawable? = null
        private var view: TextView? = null

        fun setName(name: CharSequence) {
            this.name = name
            view?.text = name
        }

        fun setIconDrawable(icon: Drawable?) {
            this.icon = icon
            view?.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        }

        internal fun bind(view: TextView) {
            this.view = view
            view.text = name
            // Reapplies the stored icon as the top drawable, above the text.
            setIconDrawable(icon)
        }
    }

    var onTabSelected: ((Int) -> Unit)? = null

    fun setTabs(tabs: List<Tab>, selected: Int) {
        removeAllViews()
        tabs.forEachIndexed { index, tab ->
            val view = TextView(context)
            view.gravity = Gravity.CENTER
            view.setOnClickListener { select(index) }
            tab.bind(view)
            // Width 0 with weight 1 splits the bar evenly, e.g. three tabs get a third each.
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Selecting also fires onTabSelected; an empty list selects nothing.
        if (tabs.isNotEmpty()) select(selected)
    }

    fun select(index: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
            getChildAt(i).alpha = if (i == index) 1f else 0.5f
        }
        // Fires even for an index with no child, when no tab is marked.
        onTabSelected?.invoke(index)
    }
}
