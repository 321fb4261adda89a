/*
 * ViewHolder that keeps its ViewBinding and uses the binding's root as itemView.
 */
package com.lorsalin.video.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseViewHolderWithBinding(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
