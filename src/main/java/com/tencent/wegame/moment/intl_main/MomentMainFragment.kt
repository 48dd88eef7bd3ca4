/*
 * A fragment with no overridden behavior, so it shows no view.
 */
package com.tencent.wegame.moment.intl_main

import android.support.v4.app.Fragment

class MomentMainFragment : Fragment()
