/*
 * Hosts a tab bar whose tabs come from TabDataMaker through onTabsUpdated; selecting a tab swaps
 * that item's fragment into tabContent.
 */
package com.tencent.wegame.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.main.tab.TabDataCallback
import com.tencent.wegame.main.tab.TabDataMaker
import com.tencent.wegame.main.tab.TabItem

class MainActivity : AppCompatActivity(), TabDataCallback {
    private lateinit var tabBar: TabBarView
    private var tabs: List<TabItem> = emptyList()
    private var shown: TabItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabBar = findViewById(R.id.tabBar)
        tabBar.onTabSelected = ::showTab
        TabDataMaker(this).fetchTabConfig()
    }

    // The same items again (their icons loaded) keep the shown fragment.
    override fun onTabsUpdated(tabs: List<TabItem>, iconsLoaded: Boolean) {
        // -1 when nothing is shown yet or the shown item is gone, which falls back to tab 0.
        val selected = this.tabs.indexOf(shown)
        this.tabs = tabs.toList()
        // setTabs selects, which calls showTab: e.g. shown B in [A, B], then [A, B] again, so
        // index 1 maps to B and showTab returns early.
        tabBar.setTabs(this.tabs.map { it.tabView ?: TabBarView.Tab() }, if (selected in tabs.indices) selected else 0)
    }

    private fun showTab(index: Int) {
        val item = tabs[index]
        if (item === shown) return
        shown = item
        // Needs a public no-argument constructor; without a class a blank Fragment is used.
        val fragment = item.fragmentClass?.java?.newInstance() ?: Fragment()
        fragment.arguments = item.arguments
        // Allowing state loss keeps a late tab switch from throwing after state is saved.
        supportFragmentManager.beginTransaction().replace(R.id.tabContent, fragment).commitAllowingStateLoss()
    }
}
