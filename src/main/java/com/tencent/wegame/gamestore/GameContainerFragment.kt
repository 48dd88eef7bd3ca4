/*
 * A fragment with no overridden behavior; it creates no view.
 */
package com.tencent.wegame.gamestore

import android.support.v4.app.Fragment

class GameContainerFragment : Fragment()
