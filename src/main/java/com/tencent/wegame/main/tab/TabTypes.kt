/*
 * Types for tab configuration: the server's tab list at tab/config, each TabConf with icon URLs,
 * TabItem pairing a tab view with its fragment class and arguments, and callbacks for updated tabs
 * and loaded icons.
 */
package com.tencent.wegame.main.tab

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import com.tencent.gpframework.tabbar.TabBarView
import retrofit2.Call
import retrofit2.http.GET
import kotlin.reflect.KClass

interface TabDataCallback {
    fun onTabsUpdated(tabs: List<TabItem>, iconsLoaded: Boolean)
}

data class TabConf(val type: Int, val name: String?, val param: String?, val icon: String?, val selectedIcon: String?)

class BottomTabConfResponse(val list: List<TabConf>?)

class TabItem {
    var tabView: TabBarView.Tab? = null
    var fragmentClass: KClass<out Fragment>? = null
    var arguments: Bundle? = null
}

interface BottomTabConfService {
    @GET("tab/config")
    fun query(): Call<BottomTabConfResponse>
}

interface TabIconListener {
    fun onIconLoaded(tabConf: TabConf, drawable: StateListDrawable)
}
