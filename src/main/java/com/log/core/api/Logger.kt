/*
 * Writes info-level messages to the Android log under a given tag.
 */
package com.log.core.api

import android.util.Log

object Logger {
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
