/*
 * Dialog helpers: a base dialog, a dialog showing only a spinner, and short toasts.
 */
package com.tencent.wegame.core.widget

import android.app.Dialog
import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ProgressBar
import android.widget.Toast

open class BaseDialog(context: Context) : Dialog(context)

class LoadingDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}

object ToastHelper {
    /**
     * A null context, e.g. from a detached fragment, shows nothing.
     */
    fun show(context: Context?, msg: String) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun show(fragment: Fragment, msg: String) = show(fragment.context, msg)
}
