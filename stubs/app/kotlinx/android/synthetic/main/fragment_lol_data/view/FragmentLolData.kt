// Hand-written in place of what the retired Kotlin Android Extensions plugin generated from
// layout/fragment_lol_data: one property per view that the app uses.
package kotlinx.android.synthetic.main.fragment_lol_data.view

import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.buddy.leagueoflegends.teamfighttactics.guide.items.tips.tricks.companion.cheat.sheet.R
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout

val View.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val View.coverView: ImageView get() = findViewById(R.id.coverView)
val View.nameView: TextView get() = findViewById(R.id.nameView)
val View.areaView: TextView get() = findViewById(R.id.areaView)
val View.seasonView: TextView get() = findViewById(R.id.seasonView)
val View.refreshLayout: BidiSwipeRefreshLayout get() = findViewById(R.id.refreshLayout)
