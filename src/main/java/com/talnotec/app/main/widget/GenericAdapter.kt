/*
 * Base RecyclerView adapter that uses each item's layout resource id as its view type.
 * getItemViewType asks getLayoutId for that id, onCreateViewHolder inflates it and hands the view
 * to getViewHolder, and onBindViewHolder passes the item to holders that implement Binder.
 */
package com.talnotec.app.main.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class GenericAdapter<T>(
    internal var items: List<T> = listOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the list reference without copying it and redraws every row through
     * notifyDataSetChanged; no diffing is done.
     */
    fun setItems(listItems: List<T>) {
        this.items = listItems
        notifyDataSetChanged()
    }

    abstract fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder
    protected abstract fun getLayoutId(position: Int, obj: T): Int
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return getViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that do not implement Binder are created but never bound.
        val binder: Binder<T>? = if (holder is Binder<*>) {
            holder as Binder<T>
        } else {
            null
        }
        if (binder != null) {
            val item = items[position]
            binder.bind(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getLayoutId(position, items[position])
    }

    interface Binder<T> {
        fun bind(item: T)
    }
}
