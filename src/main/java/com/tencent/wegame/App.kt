/*
 * Application start-up: stores the application context in ContextHolder before anything reads it,
 * then registers a MomentService, sized by the moment_scroll_range dimension, as the
 * MomentServiceProtocol.
 */
package com.tencent.wegame

import android.app.Application
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.wegame.framework.common.utils.ContextHolder
import com.tencent.wegame.moment.MomentService
import com.tencent.wegame.service.business.MomentServiceProtocol
import lib.core.service.provider.ServiceManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextHolder.setContext(this)
        ServiceManager.register(MomentServiceProtocol::class.java,
                MomentService(resources.getDimensionPixelSize(R.dimen.moment_scroll_range)))
    }
}
