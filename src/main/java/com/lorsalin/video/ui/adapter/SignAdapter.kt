/*
 * Keeps its own copy of the day items, so later changes to the caller's list do not show until
 * setData runs again. Rows inflate through ItemSignBinding with the host activity's inflater.
 */
package com.lorsalin.video.ui.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.doushua.video.sdd.R
import com.lorsalin.video.base.BaseViewHolderWithBinding
import com.lorsalin.video.databinding.ItemSignBinding
import model.SignStatus

/**
 * 签到天数列表：标题、奖励与状态，点击交给 onClick
 */
class SignAdapter(
    private val activity: Activity,
    private val onClick: (SignStatus.SignDayItem) -> Unit
) : RecyclerView.Adapter<BaseViewHolderWithBinding>() {
    private val days = mutableListOf<SignStatus.SignDayItem>()

    fun setData(days: List<SignStatus.SignDayItem>?) {
        this.days.clear()
        // Null clears the list. notifyDataSetChanged then redraws every row, since no finer change
        // set is worked out.
        days?.let { this.days.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolderWithBinding(ItemSignBinding.inflate(activity.layoutInflater, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolderWithBinding, position: Int) {
        val item = days[position]
        val binding = holder.binding as ItemSignBinding
        binding.title.text = item.title
        // For example, a reward of 10 shows as +10.
        binding.reward.text = "+${item.reward}"
        // status 0 not yet, 1 claimable, 2 claimed
        binding.state.text = activity.resources.getStringArray(R.array.sign_states).getOrElse(item.status) { "" }
        // The listener captures this item, and each rebind replaces it, so a recycled row never
        // reports a stale item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = days.size
}
