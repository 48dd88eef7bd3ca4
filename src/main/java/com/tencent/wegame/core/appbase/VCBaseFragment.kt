/*
 * Base fragment whose view comes from initView, which must call setContentView, else returning
 * contentView throws. It also puts ListController lists in place of placeholder views and calls
 * onVisible on every resume.
 */
package com.tencent.wegame.core.appbase

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lib.core.base.ui.controller.ListController

abstract class VCBaseFragment : Fragment() {
    lateinit var contentView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initView()
        return contentView
    }

    open fun initView() {}

    fun setContentView(layoutId: Int) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null)
    }

    fun <T : View> findViewById(id: Int): T = contentView.findViewById(id)

    fun attachController(controller: ListController, id: Int) {
        // Swaps the view with this id for the controller's RecyclerView.
        controller.attach(findViewById(id))
    }

    open fun getPageId(): String = javaClass.simpleName

    /**
     * True before onCreateView and after the view is destroyed.
     */
    fun alreadyDestroyed() = view == null

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    open fun onVisible() {}
}
