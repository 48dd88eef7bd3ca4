/*
 * Runs the whole app under Robolectric against a StubServer, using until() to run the main looper
 * until a condition holds. start() builds MainActivity and waits for its three tabs. The tab tests
 * call TabDataMaker directly and record each callback in calls. The data-page tests put a param on
 * the Me tab's server entry, open that tab and compare the visible texts. Each test changes
 * server.data, the user property or the network before the app sends its requests, since the stub
 * builds every answer when the request arrives.
 */
package com.tencent.wegame

import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.core.TitleWebViewFragment
import com.tencent.wegame.core.widget.LoadingDialog
import com.tencent.wegame.gamepage.*
import com.tencent.wegame.individual.UserCenterFragment
import com.tencent.wegame.main.MainActivity
import com.tencent.wegame.main.tab.*
import com.tencent.wegame.minepage.standings.LOLBattleDetailActivity
import com.tencent.wegame.moment.MomentService
import com.tencent.wegame.service.business.MomentServiceProtocol
import kotlinx.android.synthetic.main.fragment_lol_data.view.*
import lib.core.service.provider.ServiceManager
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import stubs.*
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AppTest {
    /**
     * JUnit builds a new AppTest for each test method, so each test gets its own server with data
     * freshly read, and edits to server.data stay within that test.
     */
    private val server = StubServer().start()
    private lateinit var activity: ActivityController<MainActivity>
    private lateinit var bar: TabBarView
    private lateinit var page: View

    @After
    fun stop() {
        server.shutdown()
        // Clearing the user id puts the next test back on the default user.
        System.clearProperty("wegame.user_id")
    }

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        bar = activity.get().findViewById(R.id.tabBar)
        // The tabs may appear only after setup() returns, so this runs the main looper until the
        // bar holds all three.
        until { bar.childCount == 3 }
    }

    private fun shown() = activity.get().supportFragmentManager.findFragmentById(R.id.tabContent)!!

    // The tabs: TabDataMaker from the app's start, then its branches.

    private var items = listOf<TabItem>()
    /**
     * One entry per onTabsUpdated call: the first tab's title argument and the icon flag, so tests
     * can count the callbacks.
     */
    private val calls = mutableListOf<Pair<String?, Boolean>>()
    private val maker = TabDataMaker(object : TabDataCallback {
        override fun onTabsUpdated(tabs: List<TabItem>, iconsLoaded: Boolean) {
            items = tabs.toList()
            calls.add(tabs[0].arguments?.getString("title") to iconsLoaded)
        }
    })

    /**
     * Waits a fixed 40 rounds of idling plus 10 ms sleeps instead of waiting on a condition,
     * because a test checks that no further callback arrived.
     */
    private fun fetch(maker: TabDataMaker = this.maker) {
        maker.fetchTabConfig()
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun startShowsServerTabsWithIconsAndSwitches() {
        start()
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is each tab's top
        // icon; a StateListDrawable there means the server icons have been applied.
        until { (0..2).all { (bar.getChildAt(it) as TextView).compoundDrawables[1] is StateListDrawable } }
        assertEquals(listOf("Guide", "Moments", "Me"), texts(bar))
        assertEquals("https://guide.example/", shadowOf((shown() as TitleWebViewFragment).webView).lastLoadedUrl)
        bar.getChildAt(2).performClick()
        until { shown() is UserCenterFragment }
        assertTrue(bar.getChildAt(2).isSelected)
    }

    @Test
    fun failureWithNothingStoredGivesDefaultTabs() {
        // With the server down the tab config request fails, and a fresh app has no stored tabs to
        // fall back on.
        server.shutdown()
        start()
        assertEquals(listOf("Wiki", "Post", "Me"), texts(bar))
        val wiki = shown() as TitleWebViewFragment
        assertEquals(listOf("Back", "Wiki", "Close"), texts(wiki.view!!))
        assertEquals("https://guide.example/lol/teamfight_tactics/#/", shadowOf(wiki.webView).lastLoadedUrl)
        assertTrue(wiki.webView.settings.javaScriptEnabled)
        assertEquals(UserCenterFragment::class, TabDataMaker.getUserCenterClass())
    }

    @Test
    fun storedTabsSurviveFailureAndAnUnchangedRepeatIsDropped() {
        fetch()
        fetch()
        // The first fetch reports the tabs twice, first without and then with icons; the second
        // fetch gets the same tabs and adds no call.
        assertEquals(listOf("Guide" to false, "Guide" to true), calls)
        server.shutdown()
        // A new maker with the server down still reports Guide, without icons, from the tabs that
        // the earlier fetches stored.
        fetch(TabDataMaker(maker.callback))
        assertEquals(listOf("Guide" to false, "Guide" to true, "Guide" to false), calls)
    }

    @Test
    fun emptyListGivesDefaultTabs() {
        server.data.add("tabs", JsonArray())
        fetch()
        assertEquals(listOf("Wiki" to false), calls)
    }

    @Test
    fun paramValuesBecomeTypedArguments() {
        // 12345678901 exceeds Int.MAX_VALUE (2147483647), so it has to arrive as a Long while 7
        // stays an Int; the raw JSON also arrives whole as tabParam.
        val param = "{\"i\":7,\"l\":12345678901,\"s\":\"x\",\"d\":1.5,\"b\":true}"
        server.data["tabs"].asJsonArray[0].asJsonObject.addProperty("param", param)
        fetch()
        val args = items[0].arguments!!
        assertEquals(listOf(7, 12345678901L, "x", 1.5, true, param),
                listOf(args.getInt("i"), args.getLong("l"), args.getString("s"), args.getDouble("d"), args.getSerializable("b"), args.getString("tabParam")))
    }

    // The data page, hosted by the Me tab.

    private val season = "Season " + (Calendar.getInstance().get(Calendar.YEAR) - 2010)
    private val events = mutableListOf<AppBarStateEvent>()

    @Subscribe
    fun onEvent(event: AppBarStateEvent) {
        events.add(event)
    }

    /** Opens the Me tab, whose server conf has this param, and waits for the text. */
    private fun open(param: String, text: String): LOLDataFragment {
        // Index 2 is the Me tab, and the param has to be set before start() because the server
        // reads the data only when the app asks for it.
        server.data["tabs"].asJsonArray[2].asJsonObject.addProperty("param", param)
        start()
        bar.getChildAt(2).performClick()
        until { shown().childFragmentManager.fragments.isNotEmpty() }
        val fragment = shown().childFragmentManager.fragments[0] as LOLDataFragment
        page = fragment.contentView
        until { texts(page).contains(text) }
        return fragment
    }

    /**
     * findViewsWithText matches views whose text contains the string, ignoring case, so the start
     * of a row is enough; [0] fails when nothing matches.
     */
    private fun tap(text: String) = ArrayList<View>().also { page.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

    @Test
    fun opensAndLoadsTheFirstRole() {
        open("{\"tabId\":3,\"imageUrl\":\"cover.png\"}", "Battles")
        assertEquals(listOf("Moonlit", "Ionia", season, "Games: 131", "Win rate: 54%", "Recently used heroes", "Ahri: 40 games",
                "Jinx: 22 games", "Battles", "Win  Ahri  7/2/9  12-14", "Loss  Jinx  3/6/4  12-13", "Win  Lux  4/3/15  12-10"), texts(page))
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog && !ShadowDialog.getLatestDialog().isShowing)
        until { page.coverView.drawable != null }
    }

    @Test
    fun aPassedAreaIsKeptAndThePickerSwitchesRoles() {
        open("{\"areaId\":2,\"areaName\":\"Zaun\",\"roleName\":\"Quiet\"}", "No battles")
        assertEquals(listOf("Quiet", "Zaun", season, "Games: 4", "Win rate: 25%", "Battles", "No battles"), texts(page))
        assertNull(ShadowDialog.getLatestDialog())
        page.areaView.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker checks position 1, the Zaun role that was passed in, and labels each role as
        // area | name.
        assertEquals(listOf(1, "Ionia | Moonlit"), listOf(picker.listView.checkedItemPosition, picker.listView.getItemAtPosition(0)))
        picker.listView.performItemClick(null, 0, 0)
        until { texts(page).contains("Only the last half year of battles is shown") }
        assertEquals("Moonlit", page.nameView.text)
    }

    @Test
    fun pullUpLoadsMoreAndAnOfflineRefreshTells() {
        open("{}", "Battles")
        // A 10 px unconsumed scroll (the last argument) acts as a pull-up past the end, which
        // loads the next page of battles.
        page.refreshLayout.onNestedScroll(page, 0, 0, 0, 10)
        until { texts(page).contains("Win  Ahri  11/1/5  12-02") }
        shadowOf(activity.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        page.refreshLayout.isRefreshing = true
        // The refresh goes straight through the listener; while offline it must show a toast and
        // stop the refreshing state.
        page.refreshLayout.listener!!.onRefresh()
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast())
        assertFalse(page.refreshLayout.isRefreshing)
    }

    @Test
    fun aTappedBattleOpensItsDetail() {
        open("{}", "Battles")
        tap("Loss  Jinx")
        // Robolectric does not launch started activities, so the intent MainActivity sent is built
        // into the detail activity here.
        val detail = Robolectric.buildActivity(LOLBattleDetailActivity::class.java, shadowOf(activity.get()).nextStartedActivity).setup().get()
        until { texts(detail.window.decorView).toString().contains("hero: Jinx\nkda: 3/6/4") }
    }

    @Test
    fun roleErrorsShowTheFixedPageOrARetryPage() {
        // The signed-in user comes from this property, and each value selects a different user's
        // data on the server.
        System.setProperty("wegame.user_id", "10002")
        open("{}", "No game data for this account")
        assertEquals(View.GONE, page.appBarLayout.visibility)
        System.setProperty("wegame.user_id", "10003")
        // This user's role request fails, so the page offers a retry and shows the server's error
        // message as a toast.
        open("{}", "Loading failed\nTap to retry")
        assertEquals("Service busy", ShadowToast.getTextOfLatestToast())
        System.setProperty("wegame.user_id", "10001")
        tap("Tap to retry")
        until { texts(page).contains("Moonlit") }
    }

    @Test
    fun theAppBarPostsItsStateAndOffsets() {
        val fragment = open("{\"bgSensor\":true}", "Battles")
        EventBus.getDefault().register(this)
        // dispatchOffsetUpdates is private in AppBarLayout, so reflection is used to feed offsets
        // straight to the listeners without any real scrolling.
        val dispatch = AppBarLayout::class.java.getDeclaredMethod("dispatchOffsetUpdates", Int::class.java).apply { isAccessible = true }
        val moment = ServiceManager.findService(MomentServiceProtocol::class.java) as MomentService
        dispatch.invoke(page.appBarLayout, -1000)
        assertEquals(moment.getScrollRange(), moment.scrollOffset)
        dispatch.invoke(page.appBarLayout, 0)
        dispatch.invoke(page.appBarLayout, -1000)
        // Unregistering here means only the events from the three offsets above are recorded.
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(AppBarStateEvent(false), AppBarStateEvent(true), AppBarStateEvent(false)), events)
        activity.pause().resume()
        // After pause and resume the service holds 1000, the size of the last offset, -1000.
        assertEquals(1000, moment.scrollOffset)
        assertEquals("page_lol_data_page", fragment.getPageId())
    }
}
