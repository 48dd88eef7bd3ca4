/*
 * Page-name helper and ids; e.g. lol_data_page becomes page_lol_data_page.
 */
package com.tencent.wegame.core.report

object UserEvent {
    fun buildCanonicalPageName(pageId: String) = "page_$pageId"
}

object UserEventIds {
    object PageId {
        const val lol_data_page = "lol_data_page"
    }
}
