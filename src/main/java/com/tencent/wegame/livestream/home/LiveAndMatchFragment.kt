/*
 * A fragment with no overridden behavior; it creates no view.
 */
package com.tencent.wegame.livestream.home

import android.support.v4.app.Fragment

class LiveAndMatchFragment : Fragment()
