/*
 * A tag-bound logger that writes error-level messages to the Android log.
 */
package lib.core.base.log

import android.util.Log

object LogUtils {
    class Logger(private val tag: String) {
        fun error(msg: String) {
            Log.e(tag, msg)
        }
    }
}
