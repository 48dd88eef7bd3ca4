/*
 * Turns app bar offsets into EXPANDED, COLLAPSED or IDLE and calls onStateChanged only when the
 * state changes.
 */
package com.tencent.wegame.core.listener

import android.support.design.widget.AppBarLayout

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts IDLE, so a first IDLE offset is not reported.
     */
    private var state = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // With totalScrollRange 300: offset 0 is EXPANDED, -300 COLLAPSED, -150 IDLE.
        val now = when {
            verticalOffset == 0 -> State.EXPANDED
            -verticalOffset >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (now != state) {
            state = now
            onStateChanged(appBarLayout, now)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
