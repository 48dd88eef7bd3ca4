/*
 * Client side of the standings endpoints: StandingsService describes them, fetch turns a
 * ListResponse call into success and error lambdas, and the controllers page through results for
 * one area and the signed-in user. Responses carry result, where 0 means success, an optional
 * message, the list and has_more. Callbacks arrive on the main thread through CoreRetrofits.
 */
package com.tencent.wegame.minepage.standings

import com.network.http.HttpResponseCallback
import com.network.http.RetrofitCacheHttp
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.CoreRetrofits
import com.tencent.wegame.core.appbase.ItemController
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class ListResponse<T>(val result: Int, val errmsg: String?, val list: MutableList<T>?, val has_more: Boolean)

interface StandingsService {
    @GET("lol/roles")
    fun roles(@Query("user_id") userId: String): Call<ListResponse<LOLRecentlyRoleDesc>>

    /** section: career, heroes, or battle (with its id). */
    @GET("lol/{section}")
    fun stats(@Path("section") section: String, @Query("user_id") userId: String, @Query("area_id") areaId: Int,
              @Query("battle_id") battleId: String?): Call<ListResponse<LOLStat>>

    @GET("lol/battles")
    fun battles(@Query("user_id") userId: String, @Query("area_id") areaId: Int, @Query("page") page: Int): Call<ListResponse<BattleBriefInfo>>

    companion object {
        // Builds a new Retrofit service on each call.
        fun get(): StandingsService = CoreRetrofits.get(CoreRetrofits.ServerType.GAME_HELPER).create(StandingsService::class.java)
    }
}

/**
 * Sends through the uncached enqueue. A non-zero result is an error: result 3 with no errmsg gives
 * "3"; HTTP failures pass on only their message.
 */
fun <T> Call<ListResponse<T>>.fetch(onLoaded: (ListResponse<T>) -> Unit, onError: (String) -> Unit) =
        RetrofitCacheHttp.enqueue(this, object : HttpResponseCallback<ListResponse<T>>() {
            override fun onResponse(call: Call<ListResponse<T>>, response: ListResponse<T>) =
                    if (response.result == 0) onLoaded(response) else onError(response.errmsg ?: "${response.result}")

            override fun onFailure(call: Call<ListResponse<T>>, code: Int, msg: String, t: Throwable) = onError(msg)
        })

class LOLRecentlyRoleDesc(val areaId: Int, val areaName: String, val roleName: String)

/**
 * toString is the row text ItemController.bindView shows.
 */
class LOLStat(val name: String, val value: String) {
    override fun toString() = "$name: $value"
}

class BattleBriefInfo(val battle_id: String, val hero: String, val result: String, val kda: String, val time: String) {
    override fun toString() = "$result  $hero  $kda  $time"
}

interface RecentlyRolePresenter {
    interface RecentlyRoleView {
        fun onRecentlyRolesLoaded(recentlyRoles: MutableList<LOLRecentlyRoleDesc>)
        fun onRecentlyRolesError(errorMsg: String)
    }

    interface OnRoleSelectedListener {
        fun onRoleSelected(index: Int)
    }

    fun loadRecentlyRoles()
}

class LOLRecentlyRolePresenter(private val view: RecentlyRolePresenter.RecentlyRoleView) : RecentlyRolePresenter {
    /**
     * A null list reaches the view as an empty one.
     */
    override fun loadRecentlyRoles() = StandingsService.get().roles(CoreContext.getWGAuthManager().getUserId())
            .fetch({ view.onRecentlyRolesLoaded(it.list ?: mutableListOf()) }, view::onRecentlyRolesError)
}

abstract class AreaController<T> : ItemController<T>() {
    /**
     * Area id sent with every query; 0 until setAreaId.
     */
    protected var area = 0
    /**
     * Last page that loaded successfully.
     */
    private var page = 0

    fun setAreaId(areaId: Int) {
        area = areaId
    }

    protected fun userId() = CoreContext.getWGAuthManager().getUserId()

    abstract fun query(page: Int): Call<ListResponse<T>>

    override fun load(refresh: Boolean, done: (Boolean, Boolean) -> Unit) {
        // E.g. at page 2: refresh asks for 0, otherwise 3.
        val next = if (refresh) 0 else page + 1
        query(next).fetch({
            // Clears only now, so a failed refresh keeps the old items.
            if (refresh) items.clear()
            items.addAll(it.list.orEmpty())
            // Advanced only on success, so a failed load asks for the same page again.
            page = next
            hasMore = it.has_more
            // Success answers (true, has_more); a failure answers (false, false) and leaves
            // hasMore as it was.
            done(true, hasMore)
        }, { done(false, false) })
    }
}

class CareerController : AreaController<LOLStat>() {
    /**
     * Sends no page, so every page request asks for the same section.
     */
    override fun query(page: Int) = StandingsService.get().stats("career", userId(), area, null)
}

class RecentlyUsedController : AreaController<LOLStat>() {
    override fun query(page: Int) = StandingsService.get().stats("heroes", userId(), area, null)

    fun isEmpty() = items.isEmpty()
}

class BattleListController : AreaController<BattleBriefInfo>() {
    /**
     * The only controller that sends its page number.
     */
    override fun query(page: Int) = StandingsService.get().battles(userId(), area, page)

    fun hasData() = items.isNotEmpty()
}
