/*
 * Holds the application context; App sets it, and reading it earlier throws.
 */
package com.tencent.wegame.framework.common.utils

import android.content.Context

object ContextHolder {
    private lateinit var app: Context

    fun setContext(context: Context) {
        app = context
    }

    fun getContext() = app

    fun getString(id: Int): String = app.getString(id)
}
