package com.tencent.wegame.minepage

import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.wegame.core.CoreRetrofits
import com.tencent.wegame.core.appbase.ItemController
import com.tencent.wegame.framework.common.utils.ContextHolder

class EmptyController : ItemController<String>() {
    init {
        items.add(ContextHolder.getString(R.string.no_battle))
    }

    fun setText(text: String) {
        items[0] = text
        listController?.update()
    }
}

object UrlHelper {
    /** A name without a scheme is the game's image on the game-helper server; empty gives null. */
    fun getImageUrl(url: String?, gameId: Int): String? = when {
        url.isNullOrEmpty() -> null
        url.contains("://") -> url
        else -> CoreRetrofits.baseUrl() + "image/" + gameId + "/" + url
    }
}
