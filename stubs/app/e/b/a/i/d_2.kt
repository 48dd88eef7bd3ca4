// Stand-in for a listener of an obfuscated option-picker library that no registry serves.
package e.b.a.i

import android.view.View

interface d_2 {
    fun a(options1: Int, options2: Int, options3: Int, v: View?)
}
