/*
 * Shows one player's game data page: a collapsible header with role name, area, cover image and
 * season number, and a list made of a career header, recently used heroes, battles and an empty or
 * hint row. initView reads the fragment arguments, wires the controllers and starts the presenter,
 * which calls back through onRecentlyRolesLoaded or onRecentlyRolesError to switch the page from
 * loading to content or error. Choosing a role passes its areaId to the career, recently used and
 * battle controllers, then refreshes them all through refreshSponsor. The fields selectedIndex,
 * areaId and recentlyRoles together decide which area a battle detail opens with. App bar
 * listeners post collapse changes on EventBus and scroll offsets to the moment service.
 */
package com.tencent.wegame.gamepage

import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.appbase.ItemController
import com.tencent.wegame.core.appbase.VCBaseFragment
import com.tencent.wegame.core.listener.AppBarStateChangeListener
import com.tencent.wegame.core.report.UserEvent
import com.tencent.wegame.core.report.UserEventIds
import com.tencent.wegame.core.widget.BaseDialog
import com.tencent.wegame.core.widget.LoadingDialog
import com.tencent.wegame.core.widget.ToastHelper
import com.tencent.wegame.framework.common.image.ImageLoader
import com.tencent.wegame.framework.common.page.PageHelper
import com.tencent.wegame.framework.common.resource.ResourceHelper
import com.tencent.wegame.minepage.EmptyController
import com.tencent.wegame.minepage.UrlHelper
import com.tencent.wegame.minepage.standings.BattleBriefInfo
import com.tencent.wegame.minepage.standings.BattleListController
import com.tencent.wegame.minepage.standings.CareerController
import com.tencent.wegame.minepage.standings.LOLBattleDetailActivity
import com.tencent.wegame.minepage.standings.LOLRecentlyRoleDesc
import com.tencent.wegame.minepage.standings.LOLRecentlyRolePresenter
import com.tencent.wegame.minepage.standings.RecentlyRolePresenter
import com.tencent.wegame.minepage.standings.RecentlyUsedController
import com.tencent.wegame.network.NetworkUtils
import com.tencent.wegame.service.business.MomentServiceProtocol
import e.b.a.i.d_2
import kotlinx.android.synthetic.main.fragment_lol_data.view.*
import lib.core.base.log.LogUtils
import lib.core.base.ui.controller.BaseViewHolder
import lib.core.base.ui.controller.ListController
import lib.core.base.ui.controller.SectionHeader
import lib.core.base.ui.sponsor.LoadMoreSponsor
import lib.core.base.ui.sponsor.RefreshSponsor
import lib.core.base.util.CollectionUtils
import lib.core.base.util.DisplayUtils
import lib.core.base.util.ObjectUtils
import lib.core.service.provider.ServiceManager
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Implements RecentlyRolePresenter.RecentlyRoleView, so the presenter created in initView reports
 * its role list or its error back to this fragment.
 */
class LOLDataFragment : VCBaseFragment(), RecentlyRolePresenter.RecentlyRoleView {
    private var pageHelper: PageHelper? = null

    private lateinit var recentlyRolePresenter: LOLRecentlyRolePresenter
    private lateinit var careerController: CareerController
    private lateinit var recentlyUsedController: RecentlyUsedController
    private lateinit var battleListController: BattleListController
    private lateinit var emptyController: EmptyController
    private val listController = ListController()
    /**
     * Index into recentlyRoles of the role on screen; -1 means none has been picked yet.
     */
    private var selectedIndex = -1
    /**
     * Area from the fragment arguments, -1 when none was passed; used whenever selectedIndex does
     * not point at a loaded role.
     */
    private var areaId = 0
    private var recentlyRoles: List<LOLRecentlyRoleDesc>? = null

    /**
     * Last app bar distance written by offsetListener, posted again in onVisible.
     */
    private var scrollOffset: Int = 0
    private var collapsed: Boolean = false

    /**
     * Starts true and is cleared in initView when tabId is 0; it gates both showing and dismissing
     * the loading dialog.
     */
    private var showLoading: Boolean = true
    private var loadingDialog: BaseDialog? = null

    private lateinit var refreshSponsor: RefreshSponsor
    private lateinit var loadMoreSponsor: LoadMoreSponsor

    // Reports the app bar offset to the moment service, capped at its scroll range
    private val offsetListener: AppBarLayout.OnOffsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {

        private val momentService = ServiceManager.findService(MomentServiceProtocol::class.java)
        private val scrollRange = momentService.getScrollRange()
        private var reachedRange = false

        // verticalOffset is 0 when the app bar is fully expanded and negative as it scrolls up,
        // so it is negated into a positive distance. Offsets are posted until the capped value
        // reaches scrollRange, then posting stops until the bar scrolls back below the range. With
        // a range of 300 and offsets 290, 320, 350, the posts are 290 and 300, then nothing;
        // returning to 250 resets the flag and posts 250.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            scrollOffset = -verticalOffset
            if (scrollOffset < scrollRange) {
                reachedRange = false
            }
            if (!reachedRange) {
                val offset = if (scrollOffset > scrollRange) scrollRange else scrollOffset
                momentService.postScrollOffset(offset)
                if (offset == scrollRange) {
                    reachedRange = true
                }
            }
        }
    }

    /**
     * Posts an AppBarStateEvent only when the collapsed flag actually changes. The event carries
     * !isCollapsed() after the update, so collapsing posts false and expanding posts true. Any
     * state other than COLLAPSED counts as not collapsed.
     */
    private val appBarStateListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
            if (state == AppBarStateChangeListener.State.COLLAPSED) {
                if (!isCollapsed()) {
                    collapsed = true
                    EventBus.getDefault().post(AppBarStateEvent(!isCollapsed()))
                }
            } else {
                if (isCollapsed()) {
                    collapsed = false
                    EventBus.getDefault().post(AppBarStateEvent(!isCollapsed()))
                }
            }
        }
    }

    /**
     * With roles [A, B] and selectedIndex 1 the result is B's area. With selectedIndex -1 or no
     * roles loaded, CollectionUtils.size gives a failing range check and the argument areaId is
     * returned.
     */
    private fun getSelectedAreaId(): Int {
        return if (selectedIndex >= 0 && selectedIndex < CollectionUtils.size(recentlyRoles)) {
            recentlyRoles!![selectedIndex].areaId
        } else {
            areaId
        }
    }

    override fun initView() {
        super.initView()

        setContentView(R.layout.fragment_lol_data)

        pageHelper = PageHelper(findViewById(R.id.page_helper_root_view))

        // The season number is the current calendar year minus 2010, formatted into the lol_season
        // string.
        val seasonYear = Calendar.getInstance().get(Calendar.YEAR) - 2010

        contentView.seasonView.text = String.format(context!!.getString(R.string.lol_season), seasonYear)

        contentView.areaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showRolePicker()
            }
        })

        // The list is attached into the content stub; every section header it asks for is a
        // TextView built in code.
        attachController(listController, R.id.contentViewStub)
        listController.getAdapter().addSectionHeader(object : SectionHeader() {

            // The section header at index 1 shows the battle list title when the recently used
            // controller is empty, and the recently used title otherwise; every other index shows
            // the battle list title.
            private val BATTLE_LIST_TITLE_VIEW = 1

            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val tv = TextView(context!!)
                tv.setTextColor(ContextCompat.getColor(context!!, R.color.C6))
                tv.setBackgroundColor(ContextCompat.getColor(context!!, R.color.C3))
                tv.setPadding(context!!.resources.getDimensionPixelSize(R.dimen.D4),
                        context!!.resources.getDimensionPixelSize(R.dimen.D3),
                        0, DisplayUtils.dp2px(4))

                val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.topMargin = context!!.resources.getDimensionPixelSize(R.dimen.D5)
                tv.layoutParams = lp

                return BaseViewHolder(tv)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int, itemCount: Int) {
                super.onBindViewHolder(holder, index, itemCount)

                val tv = holder.itemView as TextView
                if (index == BATTLE_LIST_TITLE_VIEW) {
                    tv.text = context!!.getString(if (recentlyUsedController.isEmpty()) R.string.battle_list else R.string.recently_use_hero)
                } else {
                    tv.text = context!!.getString(R.string.battle_list)
                }
            }
        })

        // The list is built in this order: career as a header, then recently used heroes, then
        // battles. emptyController is only created here and is attached later by addEmptyView or
        // showHalfYearHint.
        careerController = CareerController()
        listController.addHeaderController(careerController)

        recentlyUsedController = RecentlyUsedController()
        // A role tapped in the recently used list goes through selectRole, the same path as the
        // role picker.
        listController.addController(recentlyUsedController, object : RecentlyRolePresenter.OnRoleSelectedListener {
            override fun onRoleSelected(index: Int) {
                selectRole(index)
            }
        })

        battleListController = BattleListController()
        listController.addController(battleListController)
        battleListController.setOnItemClickListener(object : ItemController.OnItemClickListener<BattleBriefInfo> {
            override fun onItemClick(position: Int, data: BattleBriefInfo) {
                // Opens battle details for the signed-in user in the area of the selected role, or
                // the argument area when no role is selected.
                LOLBattleDetailActivity.launch(context, CoreContext.getWGAuthManager().getUserId(), getSelectedAreaId(), data.battle_id)
            }
        })

        emptyController = EmptyController()

        // Pull to refresh reloads the role list only when none was loaded, then refreshes without
        // the dialog. When offline it shows a toast and stops the spinner straight away.
        contentView.refreshLayout.setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (CollectionUtils.size(recentlyRoles) <= 0) {
                        recentlyRolePresenter.loadRecentlyRoles()
                    }
                    refresh(false)
                } else {
                    ToastHelper.show(activity, ResourceHelper.getString(R.string.network_unavailable))
                    contentView.refreshLayout.setRefreshing(false)
                }
            }

            override fun onLoadMore() {
                loadMoreSponsor.loadMore()
            }
        })

        // Every refresh ends here. It closes the dialog and the spinner and enables load-more only
        // when more pages exist. On failure the list is redrawn, then either the hint or the empty
        // view is shown, depending on whether battles exist.
        // A result that arrives after the view is gone is dropped.
        refreshSponsor = object : RefreshSponsor(listController) {
            override fun onRefreshResult(isRefreshSuccess: Boolean, hasMore: Boolean) {
                if (alreadyDestroyed()) {
                    return
                }
                dismissLoading()
                contentView.refreshLayout.setRefreshing(false)
                contentView.refreshLayout.setLoadEnabled(hasMore)
                if (!isRefreshSuccess) {
                    listController.getAdapter().notifyDataSetChanged()
                }
                if (battleListController.hasData()) {
                    showHalfYearHint()
                } else {
                    addEmptyView()
                }
            }
        }

        // Load more only resets the loading indicator and the load-enabled flag; unlike refresh it
        // never adds the empty or hint row.
        loadMoreSponsor = object : LoadMoreSponsor(listController) {
            override fun onLoadMoreResult(isRefreshSuccess: Boolean, hasMore: Boolean) {
                contentView.refreshLayout.setLoading(false)
                contentView.refreshLayout.setLoadEnabled(hasMore)
            }
        }

        // The fragment needs arguments, because of the !! here; -1 marks a missing area and
        // decides below whether a refresh starts now.
        areaId = arguments!!.getInt("areaId", -1)
        val areaName = arguments!!.getString("areaName")
        val roleName = arguments!!.getString("roleName")
        val coverUrl = arguments!!.getString("imageUrl")

        val tabId = arguments!!.getInt("tabId")
        val shouldSensor = arguments!!.getBoolean("bgSensor", false)

        // The collapse listener is always added; the offset reporter is added only when the
        // bgSensor argument is true.
        contentView.appBarLayout.addOnOffsetChangedListener(appBarStateListener)
        if (shouldSensor) {
            contentView.appBarLayout.addOnOffsetChangedListener(offsetListener)
        }

        if (tabId == 0) {
            showLoading = false
        }

        // Null role or area names fall back to the default strings until a role is selected.
        contentView.nameView.text = ObjectUtils.defaultIfNull(roleName, context!!.getString(R.string.default_role_name))
        contentView.areaView.text = ObjectUtils.defaultIfNull(areaName, context!!.getString(R.string.default_area_name))

        val url = UrlHelper.getImageUrl(coverUrl, 26)
        // The cover is loaded only when UrlHelper returns a non-null URL.
        if (url != null) {
            ImageLoader.with(context!!).load(url).into(contentView.coverView)
        }

        // Role loading starts here, and its result arrives through onRecentlyRolesLoaded or
        // onRecentlyRolesError.
        recentlyRolePresenter = LOLRecentlyRolePresenter(this)
        recentlyRolePresenter.loadRecentlyRoles()

        // With a known area the data refresh starts right away. Without one it waits for
        // onRecentlyRolesLoaded, which selects role 0 and refreshes from there.
        if (areaId != -1) {
            careerController.setAreaId(areaId)
            recentlyUsedController.setAreaId(areaId)
            battleListController.setAreaId(areaId)
            refresh(true)
        }

        // The header and list stay hidden behind the loading page until the role callback shows
        // them.
        contentView.appBarLayout.visibility = View.GONE
        listController.setContentVisible(false)
        pageHelper?.showLoadingPage()
    }

    /**
     * Selecting the index already shown does nothing. Otherwise the header and all three
     * controllers switch to that role's area and a refresh runs with the loading dialog. It
     * expects recentlyRoles to be loaded and index to be within it.
     */
    private fun selectRole(index: Int) {
        if (this.selectedIndex == index) {
            return
        }
        this.selectedIndex = index

        val data = recentlyRoles!![index]
        val areaId = data.areaId

        contentView.nameView.text = data.roleName
        contentView.areaView.text = data.areaName

        careerController.setAreaId(areaId)
        recentlyUsedController.setAreaId(areaId)
        battleListController.setAreaId(areaId)

        refresh(true)
    }

    override fun getPageId(): String {
        return UserEvent.buildCanonicalPageName(UserEventIds.PageId.lol_data_page)
    }

    /**
     * Used as the retry action on the error page: it reloads roles if none exist, refreshes
     * without the dialog and shows the loading page again.
     */
    private fun retry() {
        if (CollectionUtils.size(recentlyRoles) <= 0) {
            recentlyRolePresenter.loadRecentlyRoles()
        }
        refresh(false)

        pageHelper?.showLoadingPage()
    }

    /**
     * Does nothing when no roles are loaded. Otherwise it builds a picker with the formatted role
     * names; the listener passes its first option argument to selectRole.
     */
    private fun showRolePicker() {
        val roleNames = buildRoleNames()
        if (roleNames != null) {
            val listener = object : d_2 {
                override fun a(options1: Int, options2: Int, options3: Int, v: View?) {
                    selectRole(options1)
                }
            }
            val builder = e.b.a.g.a_2(context, listener)
            builder.d(DisplayUtils.px2dp(resources.getDimensionPixelSize(R.dimen.T3).toFloat()))
            builder.a(2.3f)
            builder.g(DisplayUtils.px2dp(resources.getDimensionPixelSize(R.dimen.T3).toFloat()))
            builder.e(resources.getColor(R.color.divider_line))
            builder.f(0)
            builder.b(resources.getColor(R.color.C3))
            builder.k(resources.getColor(R.color.C3))
            builder.c(resources.getColor(R.color.C5))
            builder.h(resources.getColor(R.color.C7))
            builder.i(resources.getColor(R.color.C7))
            builder.j(resources.getColor(R.color.C5))
            builder.a(false)
            builder.a(-1728053248)
            val pickerView = builder.a<String>()
            pickerView.b(selectedIndex)
            pickerView.a(roleNames)
            pickerView.j()
        }
    }

    /**
     * Attaches emptyController only while it is detached, so repeated failed or empty refreshes
     * never add it twice.
     */
    private fun addEmptyView() {
        if (!emptyController.isDetached()) {
            return
        }
        listController.addController(emptyController)
    }

    /**
     * Returns while emptyController is detached or the fragment has no context; otherwise it adds
     * emptyController as a header and sets the half-year hint text on it.
     */
    private fun showHalfYearHint() {
        if (emptyController.isDetached()) {
            return
        }
        if (context == null) {
            return
        }
        listController.addHeaderController(emptyController)
        emptyController.setText(context!!.getString(R.string.just_show_halfyear_data))
    }

    /**
     * The dialog is created once on first use and reused; nothing happens without a context or
     * when showLoading is false.
     */
    private fun showLoading() {
        if (showLoading) {
            if (context == null) {
                return
            }
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(context!!)
            }
            loadingDialog!!.show()
        }
    }

    /**
     * The field is cleared only after a dialog that was showing has been dismissed. Any exception
     * from isShowing or dismiss is swallowed, so the refresh result and onDestroyView carry on.
     */
    private fun dismissLoading() {
        if (showLoading) {
            if (loadingDialog != null) {
                try {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                        loadingDialog = null
                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * The parameter shadows the field: it chooses whether to try the dialog, and the field inside
     * showLoading() can still block it.
     */
    private fun refresh(showLoading: Boolean) {
        if (showLoading) {
            showLoading()
        }
        refreshSponsor.refresh()
    }

    /**
     * The content page is shown even for an empty list, which is then kept with no selection. With
     * no argument area the first role is selected, which triggers a refresh. Otherwise the loop
     * only records the index, and no refresh happens here because initView already started one.
     * For role areas [5, 7, 5] and areaId 5, selectedIndex ends as 2, the last match.
     */
    override fun onRecentlyRolesLoaded(recentlyRoles: MutableList<LOLRecentlyRoleDesc>) {
        if (alreadyDestroyed()) {
            return
        }

        pageHelper?.showContentPage()
        contentView.appBarLayout.visibility = View.VISIBLE
        listController.setContentVisible(true)

        this.recentlyRoles = recentlyRoles
        if (CollectionUtils.isEmpty(this.recentlyRoles)) {
            return
        }

        if (areaId == -1) {
            selectRole(0)
            return
        }

        for (i in 0..(recentlyRoles.size - 1)) {
            if (recentlyRoles[i].areaId == areaId) {
                selectedIndex = i
            }
        }
    }

    /**
     * Returns null for a null or empty role list; otherwise it returns one "area | role" label per
     * role, in the same order, so picker indexes match recentlyRoles.
     */
    private fun buildRoleNames(): List<String>? {
        if (CollectionUtils.isEmpty(recentlyRoles)) {
            return null
        }

        val roleNames = ArrayList<String>(recentlyRoles!!.size)
        recentlyRoles!!.forEach {
            roleNames.add(formatRoleName(it.areaName, it.roleName))
        }
        return roleNames
    }

    /**
     * An area "Area1" and a role "RoleA" give "Area1 | RoleA"; a null part is replaced by its
     * unknown string.
     */
    private fun formatRoleName(areaName: String, roleName: String): String {
        val area = ObjectUtils.defaultIfNull(areaName, context!!.getString(R.string.unknown_area_name))
        val role = ObjectUtils.defaultIfNull(roleName, context!!.getString(R.string.unknown_role_name))
        return "$area | $role"
    }

    /**
     * The message "0" is handled as no game data: an error page with code -1 and no retry, with
     * the header and list hidden. Any other message shows a retryable error page only if roles
     * were never loaded. It then toasts the message when online, or the network-unavailable text
     * when offline.
     */
    override fun onRecentlyRolesError(errorMsg: String) {
        if (alreadyDestroyed()) {
            return
        }

        if (errorMsg == "0") {
            LOG.error("showRecentlyRolesError, code is:$errorMsg")
            pageHelper?.showErrorPage(-1, ResourceHelper.getString(R.string.no_game_data))
            contentView.appBarLayout.visibility = View.GONE
            listController.setContentVisible(false)
        } else {
            LOG.error("showRecentlyRolesError, $errorMsg")
            if (recentlyRoles == null) {
                pageHelper?.showErrorPage(PageHelper.defaultErrorCode(), PageHelper.defaultErrorMessage(), ::retry)
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.show(this, errorMsg)
            } else {
                ToastHelper.show(activity, ResourceHelper.getString(R.string.network_unavailable))
            }
        }
    }

    /**
     * Closes a loading dialog that is still showing when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoading()
    }

    /**
     * Read by appBarStateListener to detect changes; it reflects only what that listener has
     * recorded.
     */
    fun isCollapsed(): Boolean {
        return collapsed
    }

    /**
     * Posts the last recorded offset again each time the page becomes visible; this value is not
     * capped at the service's scroll range.
     */
    override fun onVisible() {
        super.onVisible()
        val momentService = ServiceManager.findService(MomentServiceProtocol::class.java)
        momentService.postScrollOffset(scrollOffset)
    }

    companion object {
        private val LOG = LogUtils.Logger("LOLDataFragment")
    }

}
