/*
 * Takes WebViewFragment's vertical page and inserts a bar row at its top; an absent flag reads
 * false, so its control stays hidden.
 */
package com.tencent.wegame.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R

/** The web page under a title bar: a back control (showBack), the title, and a close control (showClose). */
class TitleWebViewFragment : WebViewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast holds because WebViewFragment returns a LinearLayout.
        val page = super.onCreateView(inflater, container, savedInstanceState) as LinearLayout
        val args = arguments ?: Bundle()
        val bar = LinearLayout(context)
        bar.addView(control(R.string.back, args.getBoolean("showBack")) {
            // Back steps through web history first and leaves the screen only when none is left.
            if (webView.canGoBack()) webView.goBack() else activity?.onBackPressed()
        })
        val title = TextView(context)
        title.text = args.getString("title")
        bar.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(control(R.string.close, args.getBoolean("showClose")) { activity?.finish() })
        // Index 0 puts the bar above the progress bar and the web content.
        page.addView(bar, 0)
        return page
    }

    /**
     * Padding is 16 pixels, not dp.
     */
    private fun control(text: Int, shown: Boolean, onClick: () -> Unit) = TextView(context).apply {
        setText(text)
        setPadding(16, 16, 16, 16)
        visibility = if (shown) View.VISIBLE else View.GONE
        setOnClickListener { onClick() }
    }
}
