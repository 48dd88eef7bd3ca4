/*
 * Shows LOLDataFragment inside a frame with a generated id, passing along a copy of this
 * fragment's arguments.
 */
package com.tencent.wegame.individual

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.wegame.gamepage.LOLDataFragment

class UserCenterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        // Only on first creation; after a restore the child fragment manager brings the child back
        // itself.
        if (savedInstanceState == null) {
            val page = LOLDataFragment()
            page.arguments = Bundle(arguments ?: Bundle())
            childFragmentManager.beginTransaction().replace(frame.id, page).commit()
        }
        return frame
    }
}
