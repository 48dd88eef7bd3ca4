/*
 * Base for one section of a ListController list: it owns the items, a ListController sets
 * listController and listener when it adds it, and load reports (success, hasMore) back. Rows are
 * TextViews from createView showing each item's toString.
 */
package com.tencent.wegame.core.appbase

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import lib.core.base.ui.controller.ListController
import lib.core.base.util.DisplayUtils

abstract class ItemController<T> {

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, data: T)
    }

    val items = mutableListOf<T>()
    var listController: ListController? = null
    var listener: Any? = null
    var hasMore = false
    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    /**
     * True until a ListController adds this controller.
     */
    fun isDetached() = listController == null

    /**
     * Default loads nothing and answers at once: success, no more.
     */
    open fun load(refresh: Boolean, done: (Boolean, Boolean) -> Unit) = done(true, false)

    fun bindView(view: View, position: Int) {
        (view as TextView).text = items[position].toString()
        view.setOnClickListener { onItemClickListener?.onItemClick(position, items[position]) }
    }

    companion object {
        fun createView(parent: ViewGroup): View = TextView(parent.context).apply {
            val padding = DisplayUtils.dp2px(12)
            setPadding(padding, padding, padding, padding)
        }
    }
}
