/*
 * Collection helpers that treat null as empty, dp and px conversion by the display density of
 * ContextHolder's context, and a null-to-default helper.
 */
package lib.core.base.util

import com.tencent.wegame.framework.common.utils.ContextHolder

object CollectionUtils {
    fun isEmpty(c: Collection<*>?) = c == null || c.isEmpty()

    fun isNotEmpty(c: Collection<*>?) = !isEmpty(c)

    fun size(c: Collection<*>?) = c?.size ?: 0
}

object DisplayUtils {
    private fun density() = ContextHolder.getContext().resources.displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px.
     */
    fun dp2px(dp: Int) = (dp * density() + 0.5f).toInt()

    fun px2dp(px: Float) = (px / density() + 0.5f).toInt()
}

object ObjectUtils {
    fun <T> defaultIfNull(value: T?, defaultValue: T): T = value ?: defaultValue
}
