/*
 * Covers a root ViewGroup with a full-size TextView, added last, that serves as the loading or
 * error page and is hidden for content. It is clickable so touches stay on it; show sets the text
 * and either a click action or none, clearing an earlier retry.
 */
package com.tencent.wegame.framework.common.page

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.wegame.framework.common.utils.ContextHolder

class PageHelper(rootView: View) {
    private val page = TextView(rootView.context)

    init {
        page.gravity = Gravity.CENTER
        page.isClickable = true
        page.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.C3))
        (rootView as ViewGroup).addView(page, -1, -1)
    }

    fun showLoadingPage() = show(ContextHolder.getString(R.string.loading), null)

    fun showContentPage() {
        page.visibility = View.GONE
    }

    fun showErrorPage(code: Int, msg: String, retry: (() -> Unit)? = null) =
            show(if (retry == null) msg else msg + "\n" + ContextHolder.getString(R.string.tap_to_retry), retry)

    private fun show(text: String, onClick: (() -> Unit)?) {
        page.text = text
        page.visibility = View.VISIBLE
        page.setOnClickListener(onClick?.let { View.OnClickListener { it() } })
    }

    companion object {
        /**
         * -1, as HttpResponseCallback uses when no answer came.
         */
        fun defaultErrorCode() = -1

        fun defaultErrorMessage() = ContextHolder.getString(R.string.load_failed)
    }
}
