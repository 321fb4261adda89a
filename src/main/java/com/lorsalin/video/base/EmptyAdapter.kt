/*
 * Placeholder adapter that always reports exactly one row, inflated from item_empty. Tapping
 * anywhere on that row calls onRetry, and it may do so any number of times.
 */
package com.lorsalin.video.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.doushua.video.sdd.R

/**
 * 无数据时的占位列表：一行“暂无数据，点击重试”
 */
class EmptyAdapter(private val onRetry: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * An anonymous subclass is used because RecyclerView.ViewHolder is abstract and this row needs
     * no view lookups.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener { onRetry() }
    }

    override fun getItemCount(): Int = 1
}
