/*
 * RefreshSponsor and LoadMoreSponsor call ListController.load with true from refresh() or false
 * from loadMore(), and hand its success and has-more result to their abstract callback.
 */
package lib.core.base.ui.sponsor

import lib.core.base.ui.controller.ListController

abstract class RefreshSponsor(private val list: ListController) {
    fun refresh() = list.load(true, ::onRefreshResult)

    abstract fun onRefreshResult(isRefreshSuccess: Boolean, hasMore: Boolean)
}

abstract class LoadMoreSponsor(private val list: ListController) {
    fun loadMore() = list.load(false, ::onLoadMoreResult)

    abstract fun onLoadMoreResult(isRefreshSuccess: Boolean, hasMore: Boolean)
}
