/*
 * An event carrying one flag: whether the app bar is expanded.
 */
package com.tencent.wegame.gamepage

data class AppBarStateEvent(val expanded: Boolean)
