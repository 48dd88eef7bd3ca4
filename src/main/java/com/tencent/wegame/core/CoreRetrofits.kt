/*
 * Builds Retrofit instances for the game-helper server that share one OkHttp client and deliver
 * every callback on the main thread through a main-looper handler; CoreContext hands out
 * WGAuthManager.
 */
package com.tencent.wegame.core

import android.os.Handler
import android.os.Looper
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.wegame.framework.common.utils.ContextHolder
import com.tencent.wegame.login.WGAuthManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CoreRetrofits {
    enum class ServerType { GAME_HELPER }

    val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The game-helper server: the system property game_helper.url, else the app's setting. */
    fun baseUrl(): String = System.getProperty("game_helper.url") ?: ContextHolder.getString(R.string.game_helper_url)

    /**
     * Each call builds a new Retrofit; Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    fun get(type: ServerType): Retrofit = Retrofit.Builder().baseUrl(baseUrl()).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainHandler.post(it) }
            .build()
}

object CoreContext {
    fun getWGAuthManager() = WGAuthManager
}
