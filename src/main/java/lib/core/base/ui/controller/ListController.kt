/*
 * Drives one RecyclerView from ItemControllers: header controllers first, then the others, each
 * non-empty one optionally preceded by a SectionHeader row. attach puts the list where a stub view
 * was, load fans out to controllers and answers once all have, and the adapter recomputes its flat
 * row list on every call, so update only needs notifyDataSetChanged.
 */
package lib.core.base.ui.controller

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.tencent.wegame.core.appbase.ItemController

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** Put before each section with items; index counts those sections from 1, the list's head being 0. */
abstract class SectionHeader {
    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    open fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int, itemCount: Int) {}
}

/** A list of header controllers (its head) and controllers; a controller added again moves there. */
class ListController {
    private val heads = mutableListOf<ItemController<*>>()
    private val controllers = mutableListOf<ItemController<*>>()
    private val adapter = Adapter()
    private var recyclerView: RecyclerView? = null

    fun getAdapter() = adapter

    fun addHeaderController(controller: ItemController<*>) = add(heads, controller, null)

    fun addController(controller: ItemController<*>, listener: Any? = null) = add(controllers, controller, listener)

    private fun add(list: MutableList<ItemController<*>>, controller: ItemController<*>, listener: Any?) {
        heads.remove(controller)
        controllers.remove(controller)
        list.add(controller)
        // Marks the controller attached, so its isDetached turns false.
        controller.listController = this
        // Header controllers always get a null listener.
        controller.listener = listener
        update()
    }

    fun update() = adapter.notifyDataSetChanged()

    fun setContentVisible(visible: Boolean) {
        recyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun attach(stub: View) {
        val list = RecyclerView(stub.context)
        list.layoutManager = LinearLayoutManager(stub.context)
        list.adapter = adapter
        val parent = stub.parent as ViewGroup
        val index = parent.indexOfChild(stub)
        parent.removeViewAt(index)
        // The list takes the stub's index and layout params, so it sits where the stub was.
        parent.addView(list, index, stub.layoutParams)
        recyclerView = list
    }

    /** Refreshes every controller, or loads more of those that have more; done once all answered. */
    fun load(refresh: Boolean, done: (Boolean, Boolean) -> Unit) {
        // E.g. refresh with 3 controllers waits for 3 answers; load-more with one controller
        // having more waits for 1.
        val targets = (heads + controllers).filter { refresh || it.hasMore }
        var left = targets.size
        var success = true
        var hasMore = false
        // Nothing to load answers at once: success, no more.
        if (left == 0) return done(true, false)
        targets.forEach {
            it.load(refresh) { ok, more ->
                success = success && ok
                hasMore = hasMore || more
                // The last answer triggers one update and the single done.
                if (--left == 0) {
                    update()
                    done(success, hasMore)
                }
            }
        }
    }

    /**
     * An item row (controller, item index) or, with a null controller, a section header row
     * (section number, item count).
     */
    private class Row(val controller: ItemController<*>?, val position: Int, val count: Int = 0)

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var sectionHeader: SectionHeader? = null

        fun addSectionHeader(header: SectionHeader) {
            sectionHeader = header
        }

        private fun rows(): List<Row> {
            // E.g. heads with 2 items, controllers A(3), B(0), C(1), header set: 2 head rows,
            // header(1,3), A's 3, header(2,1), C's 1; 8 rows, B skipped.
            val rows = heads.flatMap { c -> c.items.indices.map { Row(c, it) } }.toMutableList()
            controllers.filter { it.items.isNotEmpty() }.forEachIndexed { i, c ->
                if (sectionHeader != null) rows.add(Row(null, i + 1, c.items.size))
                c.items.indices.forEach { rows.add(Row(c, it)) }
            }
            return rows
        }

        override fun getItemCount() = rows().size

        /**
         * -1 marks header rows, 0 item rows.
         */
        override fun getItemViewType(position: Int) = if (rows()[position].controller == null) -1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                if (viewType == -1) sectionHeader!!.onCreateViewHolder(parent) else BaseViewHolder(ItemController.createView(parent))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows()[position]
            if (row.controller == null) sectionHeader!!.onBindViewHolder(holder, row.position, row.count)
            else row.controller.bindView(holder.itemView, row.position)
        }
    }
}
