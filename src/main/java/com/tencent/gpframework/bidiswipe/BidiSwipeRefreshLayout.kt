/*
 * A SwipeRefreshLayout that adds load-more: a downward nested scroll left unconsumed asks the
 * listener for more, but only when loading is enabled, no refresh runs and no request is pending.
 * Only a listener of the nested OnRefreshListener type hears it, and after each request load-more
 * stays off until the owner calls setLoading(false).
 */
package com.tencent.gpframework.bidiswipe

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View

class BidiSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        fun onLoadMore()
    }

    internal var listener: OnRefreshListener? = null
    private var loadEnabled = false
    private var loading = false

    override fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener?) {
        super.setOnRefreshListener(listener)
        // A plain listener casts to null here, so refresh still works but load-more is never sent.
        this.listener = listener as? OnRefreshListener
    }

    fun setLoadEnabled(enabled: Boolean) {
        loadEnabled = enabled
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    // A scroll down that the list could not take means its end is reached.
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        if (dyUnconsumed > 0 && loadEnabled && !loading && !isRefreshing) {
            loading = true
            listener?.onLoadMore()
        }
    }
}
