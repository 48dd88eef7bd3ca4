/*
 * Runs Retrofit calls, optionally answering first from the last successful body, stored as JSON in
 * shared preferences under a caller-built key and overwritten on each new success.
 */
package com.network.http

import com.google.gson.Gson
import com.network.http.cache.CacheMode
import com.tencent.wegame.framework.common.utils.ContextHolder
import okhttp3.Request
import retrofit2.Call

object RetrofitCacheHttp {
    private val gson = Gson()

    private fun store() = ContextHolder.getContext().getSharedPreferences("http_cache", 0)

    /**
     * The key joins method, a space, the full URL and then extra with no separator.
     */
    fun buildCacheKey(request: Request, extra: String) = request.method + " " + request.url + extra

    fun <T> enqueue(call: Call<T>, mode: CacheMode, callback: HttpResponseCallback<T>, clazz: Class<T>, key: String) {
        if (mode == CacheMode.CacheThenNetwork) {
            // The cached copy arrives synchronously, before the call is sent, so the callback can
            // run twice: cache, then network.
            store().getString(key, null)?.let { callback.onResponse(call, gson.fromJson(it, clazz)) }
        }
        enqueue(call, object : HttpResponseCallback<T>() {
            override fun onResponse(call: Call<T>, response: T) {
                store().edit().putString(key, gson.toJson(response)).apply()
                callback.onResponse(call, response)
            }

            override fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable) = callback.onFailure(call, code, msg, t)
        })
    }

    fun <T> enqueue(call: Call<T>, callback: HttpResponseCallback<T>) = call.enqueue(callback)
}
