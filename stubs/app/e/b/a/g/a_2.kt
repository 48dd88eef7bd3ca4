// Stand-in for the builder of an obfuscated option-picker library that no registry serves: the
// members that the app calls, and a picker shown as a single-choice list in a dialog. The look
// setters are taken and the platform's look is kept.
package e.b.a.g

import android.content.Context
import android.support.v7.app.AlertDialog
import e.b.a.i.d_2

class a_2(private val context: Context?, private val listener: d_2) {
    fun a(value: Int) = this
    fun b(value: Int) = this
    fun c(value: Int) = this
    fun d(value: Int) = this
    fun e(value: Int) = this
    fun f(value: Int) = this
    fun g(value: Int) = this
    fun h(value: Int) = this
    fun i(value: Int) = this
    fun j(value: Int) = this
    fun k(value: Int) = this
    fun a(value: Float) = this
    fun a(value: Boolean) = this

    fun <T> a() = OptionsPicker<T>(context!!, listener)

    class OptionsPicker<T>(private val context: Context, private val listener: d_2) {
        private var selected = -1
        private var items: List<T> = emptyList()

        fun b(index: Int) {
            selected = index
        }

        fun a(items: List<T>) {
            this.items = items
        }

        fun j() {
            AlertDialog.Builder(context).setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), selected) { d, which ->
                d.dismiss()
                listener.a(which, 0, 0, (d as AlertDialog).listView)
            }.show()
        }
    }
}
