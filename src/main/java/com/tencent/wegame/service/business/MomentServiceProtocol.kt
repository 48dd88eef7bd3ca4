/*
 * Contract for sharing a moment scroll range and posted scroll offsets.
 */
package com.tencent.wegame.service.business

interface MomentServiceProtocol {
    fun getScrollRange(): Int

    fun postScrollOffset(offset: Int)
}
