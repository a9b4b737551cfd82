/*
 * Binds paged news items to rows of the item_media layout: each row shows the item's title, loads
 * its image with Glide and hands the item to the click callback when tapped.
 */
package com.sollezo.teams.ui.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sollezo.pericosdepuebla.R
import com.sollezo.teams.model.MediaItem

/** Rows of the news feed; a tap hands the row's item to [onClick]. */
class BMTeamMediaAdapter<T>(lifecycle: Lifecycle, private val onClick: (MediaItem) -> Unit) :
    PagedListAdapter<MediaItem, BMTeamMediaAdapter.MediaHolder>(object : DiffUtil.ItemCallback<MediaItem>() {
        /**
         * Both checks use data class equality, so an item whose fields change counts as a
         * different item rather than as the same item with new content.
         */
        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
    }) {

    class MediaHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MediaHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false))

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        /**
         * getItem gives null for a position not loaded yet; the row is then left unbound.
         */
        val item = getItem(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        Glide.with(holder.itemView).load(item.image).into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
        /**
         * Set on every bind, so a recycled row drops the listener of the item it showed before.
         */
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
