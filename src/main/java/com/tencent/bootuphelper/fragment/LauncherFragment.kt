/*
 * A fragment with no overridden behavior, so it creates no view.
 */
package com.tencent.bootuphelper.fragment

import android.support.v4.app.Fragment

class LauncherFragment : Fragment()
