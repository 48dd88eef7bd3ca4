/*
 * Builds a tab icon that switches on the selected state from two bitmaps, fetched one after the
 * other on one background thread, each tried up to tries times.
 */
package com.tencent.wegame.main.tab

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import com.tencent.wegame.framework.common.image.ImageLoader
import com.tencent.wegame.framework.common.utils.ContextHolder
import kotlin.concurrent.thread

/** Loads a conf's normal and selected icons; calls back on the main thread only when both load. */
class TabIconLoader(private val conf: TabConf, private val listener: TabIconListener, private val tries: Int) {

    fun load() {
        thread {
            // A failure ends the thread silently, so the listener never hears of it.
            val normal = fetch(conf.icon) ?: return@thread
            val selected = fetch(conf.selectedIcon) ?: return@thread
            val resources = ContextHolder.getContext().resources
            val drawable = StateListDrawable()
            // The selected state goes first because a state list uses its first match and the
            // empty set matches all.
            drawable.addState(intArrayOf(android.R.attr.state_selected), BitmapDrawable(resources, selected))
            drawable.addState(intArrayOf(), BitmapDrawable(resources, normal))
            Handler(Looper.getMainLooper()).post { listener.onIconLoaded(conf, drawable) }
        }
    }

    private fun fetch(url: String?): Bitmap? {
        repeat(tries) { ImageLoader.fetch(url)?.let { return it } }
        // With tries 0 no request is made.
        return null
    }
}
