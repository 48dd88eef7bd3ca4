/*
 * Builds the bottom tab bar's items from a tab configuration fetched from the server, and falls
 * back to a fixed default set when there is none. fetchTabConfig requests the list with a
 * cache-then-network mode. onResponse skips a list identical to the stored one; otherwise it
 * rebuilds the items through createTabItems and reports them to callback with false. loadTabIcons
 * then downloads the icons and reports the same list again with true once every icon has been
 * loaded. tabConfs, tabItems and itemsByConf are shared state that each accepted response
 * replaces, and createTabItem maps a numeric type to a fragment class held in the companion
 * object.
 */
package com.tencent.wegame.main.tab

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils

import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.bootuphelper.fragment.LauncherFragment
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.core.CoreRetrofits
import com.tencent.wegame.core.TitleWebViewFragment
import com.tencent.wegame.core.WebViewFragment
import com.tencent.wegame.core.utils.CollectionUtils
import com.tencent.wegame.framework.common.utils.ContextHolder
import com.tencent.wegame.gamestore.GameContainerFragment
import com.tencent.wegame.gametopic.home.GameTopicViewPagerFragment
import com.tencent.wegame.individual.UserCenterFragment
import com.tencent.wegame.livestream.home.LiveAndMatchFragment
import com.tencent.wegame.moment.intl_main.MomentMainFragment

import com.google.gson.Gson
import com.log.core.api.Logger
import com.network.http.HttpResponseCallback
import com.network.http.RetrofitCacheHttp
import com.network.http.cache.CacheMode

import org.json.JSONObject

import retrofit2.Call

import java.io.Serializable

/**
 * Owns the current tab state and sends every result to callback; nothing is fetched until
 * fetchTabConfig is called.
 */
class TabDataMaker(val callback: TabDataCallback) {

  /**
   * The last accepted server list; while it is empty, the failure path and the empty-response path
   * fall back to the default tabs.
   */
  val tabConfs = mutableListOf<TabConf>()
  /**
   * The items built from the last accepted list; loadTabIcons hands this same list back through
   * the callback after the icons arrive.
   */
  val tabItems = mutableListOf<TabItem>()
  /**
   * Links each config to its built item so an icon result reaches the right tab view;
   * createTabItems clears and refills it on every rebuild.
   */
  val itemsByConf = mutableMapOf<TabConf, TabItem>()

  fun fetchTabConfig() {
    val call = CoreRetrofits.get(CoreRetrofits.ServerType.GAME_HELPER)
        .create(BottomTabConfService::class.java).query()
    RetrofitCacheHttp.enqueue(call, CacheMode.CacheThenNetwork, object : HttpResponseCallback<BottomTabConfResponse>() {

      override fun onResponse(call: Call<BottomTabConfResponse>, response: BottomTabConfResponse) {
        if (CollectionUtils.isNotEmpty(response.list)) {
          // A list of a different size always counts as changed, so it skips the element-wise
          // check.
          if (response.list?.size == tabConfs.size) {
            var index = 0
            // index advances alongside any, so each new element is compared with the stored one at
            // the same position, and any stops at the first mismatch; for stored [A,B] and new
            // [A,C], position 0 matches and position 1 differs, so changed is true.
            val changed = response.list!!.any { it != tabConfs[index++] }
            if (!changed) return /// 如果列表相同则不处理
          }
          // The stored list is replaced before building, so the next response is compared with
          // this one.
          tabConfs.clear()
          tabConfs.addAll(response.list!!)
          var tabs = createTabItems(response.list)
          if (CollectionUtils.isEmpty(tabs)) tabs = createDefaultTabs()
          tabItems.clear()
          tabItems.addAll(tabs)
          // false marks the items as sent before their downloaded icons are set.
          callback.onTabsUpdated(tabs, false)

          // 下载Tab icon
          loadTabIcons(tabConfs)
        } else if (tabConfs.isEmpty()) {
          // An empty or null list only produces defaults when no server list was accepted before;
          // otherwise the current tabs stay as they are.
          callback.onTabsUpdated(createDefaultTabs(), false)
        }
        Logger.info("TabDataMaker", "onResponse " + Gson().toJson(response))
      }

      // Default tabs made here are not stored in tabConfs or tabItems, so a later successful
      // response still replaces them.
      override fun onFailure(call: Call<BottomTabConfResponse>, code: Int, msg: String, t: Throwable) {
        if (tabConfs.isEmpty()) { /// 如果还没有tab数据，则尝试创建默认的Tab，
          callback.onTabsUpdated(createDefaultTabs(), false)
        }
        Logger.info("TabDataMaker", "onFailure $msg")
      }

    }, BottomTabConfResponse::class.java, RetrofitCacheHttp.buildCacheKey(call.request(), ""))
  }

  /**
   * The order of names in the string sets the tab order; each matching branch makes an item with
   * its type code, name and icon, and a name with no branch gives null and is skipped.
   */
  fun createDefaultTabs(): List<TabItem> {
    val tabs = mutableListOf<TabItem>()
    val context = ContextHolder.getContext()
    "Wiki,Post,Me".split(",").forEach {
      val tab = when(it) {
        "Booster" -> {  // 小助手
          createTabItem(100).apply {
            tabView?.setName(ContextHolder.getString(R.string.boost))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon_assist_sel, null))
          }
        }
        "Recommend" -> {  // 推荐
          createTabItem(101).apply {
            arguments = Bundle()
            arguments!!.putString("topic_id", "1")
            arguments!!.putLong("game_id", 26)
            tabView?.setName(ContextHolder.getString(R.string.recommend))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon_info_sel, null))
          }
        }
        "Wiki" -> {  // 攻略
          createTabItem(104).apply {
            // Arguments come from WebViewFragment.loadUrl, and the extra keys are then added to
            // that same Bundle.
            arguments = WebViewFragment.loadUrl(url="https://guide.example/lol/teamfight_tactics/#/", jsApi = true, showClose = true, allowRefresh = true, showProgress = true)
            arguments?.apply { putBoolean("showBack", true) }
            arguments?.apply { putString("title", ContextHolder.getString(R.string.wiki)) }
            tabView?.setName(ContextHolder.getString(R.string.wiki))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon_tft_selector, null))
          }
        }
        "Game" -> {  // 游戏
          createTabItem(106).apply {
            tabView?.setName(ContextHolder.getString(R.string.game))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon2_sel, null))
          }
        }
        "Live" -> {  // 直播
          createTabItem(105).apply {
            tabView?.setName(ContextHolder.getString(R.string.live))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon1_sel, null))
          }
        }
        "Post" -> {  // 动态
          createTabItem(103).apply {
            tabView?.setName(ContextHolder.getString(R.string.post))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon_post_sel, null))
          }
        }
        "Me" -> {  // 我的
          createTabItem(102).apply {
            tabView?.setName(ContextHolder.getString(R.string.me))
            tabView?.setIconDrawable(ResourcesCompat.getDrawable(context.resources,R.drawable.main_tabbar_icon_me_sel, null))
          }
        }
        else -> null
      }
      if (tab != null) tabs.add(tab)
    }
    return tabs
  }

  /**
   * Codes 100 to 106 choose a fragment class; any other code still returns an item with a fresh
   * Tab view but a null fragmentClass.
   */
  private fun createTabItem(type: Int): TabItem {
    val tabClass = when(type) {
      100 -> launcherFragmentClass // launcher
      101 -> gameTopicFragmentClass // game topic
      102 -> userCenterFragmentClass // user center
      103 -> momentFragmentClass // moment
      104 -> titleWebFragmentClass // title web view
      105 -> liveFragmentClass // live
      106 -> gameFragmentClass // game
      else -> null
    }
    return TabItem().apply {
      tabView = TabBarView.Tab()
      fragmentClass = tabClass
    }
  }

  /**
   * itemsByConf is cleared first so that it only maps configs from this list. For example, a param
   * of {"topic_id":"1","game_id":26} becomes putString("topic_id","1") and putInt("game_id",26).
   * Int, Long, String, Double and Float are tested before Serializable, so those values get their
   * typed put rather than putSerializable. A config with an empty param gets no Bundle, so the
   * tabParam line leaves it without arguments.
   */
  private fun createTabItems(list: List<TabConf>?): List<TabItem> {
    itemsByConf.clear()
    val tabs = mutableListOf<TabItem>()
    list?.forEach {
      val tabItem = createTabItem(it.type)
      if (TextUtils.isEmpty(it.param).not()) {
        tabItem.arguments = Bundle()

        val json = JSONObject(it.param)
        val keys = json.keys()
        while (keys.hasNext()) {
          val key = keys.next()
          val value = json.opt(key)
          when (value) {
            is Int -> tabItem.arguments?.apply { putInt(key, value) }
            is Long -> tabItem.arguments?.apply { putLong(key, value) }
            is String -> tabItem.arguments?.apply { putString(key, value) }
            is Double -> tabItem.arguments?.apply { putDouble(key, value) }
            is Float -> tabItem.arguments?.apply { putFloat(key, value) }
            is Serializable -> tabItem.arguments?.apply { putSerializable(key, value) }
          }
        }
      }

      // 原始配置参数被保存到 arguments 里
      tabItem.arguments?.apply { putString("tabParam", it.param) }
      tabItem.tabView?.setName(it.name + "")
      tabs.add(tabItem)
      // This entry lets onIconLoaded find the item for its config.
      itemsByConf[it] = tabItem
    }
    return tabs
  }

  /**
   * pendingList is a separate copy, so removing finished configs does not change tabConfs, which
   * is the list passed in here.
   */
  private fun loadTabIcons(list: MutableList<TabConf>) {
    if (list.isEmpty()) return
    val pendingList = mutableListOf<TabConf>()
    pendingList.addAll(list)
    list.forEach {
      TabIconLoader(it, object : TabIconListener {
        override fun onIconLoaded(tabConf: TabConf, drawable: StateListDrawable) {
          // The lookup misses if a newer response has rebuilt itemsByConf in the meantime; only
          // the pending count then changes.
          val item = itemsByConf[tabConf]
          if (item != null) {
            item.tabView?.setIconDrawable(drawable)
          }
          pendingList.remove(tabConf)
          // The final callback fires only after onIconLoaded has run for each config in the list.
          if (pendingList.isEmpty()) {
            callback.onTabsUpdated(tabItems, true)
          }
        }
      }, 2).load()
    }
  }

  /**
   * These fragment classes are shared by createTabItem and by outside callers through the getters
   * below.
   */
  companion object {

    private val userCenterFragmentClass = UserCenterFragment::class
    private val launcherFragmentClass = LauncherFragment::class

    private val liveFragmentClass = LiveAndMatchFragment::class

    private val gameFragmentClass = GameContainerFragment::class

    private val momentFragmentClass = MomentMainFragment::class

    private val gameTopicFragmentClass = GameTopicViewPagerFragment::class

    private val titleWebFragmentClass = TitleWebViewFragment::class

    fun getMomentClass() = momentFragmentClass
    fun getGameTopicClass() = gameTopicFragmentClass
    fun getGameClass() = gameFragmentClass
    fun getLiveClass() = liveFragmentClass
    fun getUserCenterClass() = userCenterFragmentClass
    fun getLauncherClass() = launcherFragmentClass
  }
}
