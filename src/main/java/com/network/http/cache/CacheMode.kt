/*
 * Cache policies for RetrofitCacheHttp; CacheThenNetwork serves the stored copy first.
 */
package com.network.http.cache

enum class CacheMode {
    CacheThenNetwork
}
