/*
 * A fragment with no overridden behavior, so it shows nothing.
 */
package com.tencent.wegame.gametopic.home

import android.support.v4.app.Fragment

class GameTopicViewPagerFragment : Fragment()
