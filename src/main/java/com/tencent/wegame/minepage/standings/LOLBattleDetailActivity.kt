/*
 * Shows one battle's stats as lines of text in a scroll view, with loading text first; launch
 * passes the user, area and battle ids through the intent.
 */
package com.tencent.wegame.minepage.standings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ScrollView
import android.widget.TextView
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R

class LOLBattleDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.setText(R.string.loading)
        setContentView(ScrollView(this).apply { addView(text) })
        // Missing extras become an empty user id and area -1; a null battleId is left out of the
        // query by Retrofit.
        StandingsService.get().stats("battle", intent.getStringExtra("userId") ?: "", intent.getIntExtra("areaId", -1),
                intent.getStringExtra("battleId"))
                .fetch({ text.text = it.list.orEmpty().joinToString("\n") }, { text.text = it })
    }

    companion object {
        fun launch(context: Context?, userId: String, areaId: Int, battleId: String) {
            context?.startActivity(Intent(context, LOLBattleDetailActivity::class.java)
                    .putExtra("userId", userId).putExtra("areaId", areaId).putExtra("battleId", battleId))
        }
    }
}
