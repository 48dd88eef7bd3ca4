/*
 * Keeps the scroll range given at start and the last offset posted, readable by anyone.
 */
package com.tencent.wegame.moment

import com.tencent.wegame.service.business.MomentServiceProtocol

class MomentService(private val scrollRange: Int) : MomentServiceProtocol {
    var scrollOffset = 0
        private set

    override fun getScrollRange() = scrollRange

    override fun postScrollOffset(offset: Int) {
        scrollOffset = offset
    }
}
