/*
 * Lets callers supply row binding and click handling as lambdas instead of subclassing the quick
 * adapter. convert hands each row to the stored bind lambda. Each click method stores its lambda
 * and installs a library listener that calls it with the position and the clicked view.
 */
package com.soltetec.diskpanda.base

import android.view.View
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseAdapter<T> constructor(id: Int,data: MutableList<T>?): BaseLoadMoreAdapter<T, BaseViewHolder>(id,data),DraggableModule {

    private var onBind:((holder:BaseViewHolder, item:T)->Unit)? = null
    private var onItemClick:((position:Int,view:View)->Unit)? = null
    private var onItemLongClick:((position:Int,view:View)->Unit)? = null
    private var onItemChildClick:((position:Int,view:View)->Unit)? = null

    /**
     * If onBind was never called, rows are still created but nothing is bound into them.
     */
    override fun convert(holder: BaseViewHolder, item: T) {
        onBind?.invoke(holder,item)
    }

    fun onBind(block: (holder:BaseViewHolder, item:T)->Unit){
        this.onBind = block
    }
    fun onItemClick(block: (position:Int,view:View)->Unit){
        onItemClick = block
        setOnItemClickListener { adapter, view, position ->
            onItemClick?.invoke(position,view)
        }
    }

    fun onItemLongClick(block: (position:Int,view:View)->Unit){
        onItemLongClick = block
        setOnItemLongClickListener { adapter, view, position ->
            onItemLongClick?.invoke(position,view)
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire.
            true
        }
    }

    fun onItemChildClick(block: (position:Int,view:View)->Unit){
        onItemChildClick = block
        setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick?.invoke(position,view)
        }
    }
}
