/*
 * Feeds the news list page by page. The paged list asks NewsDataSource for its first page and then
 * for each next key it was given, and the source fetches that page number from the team API's news
 * endpoint and parses it with Gson.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.google.gson.Gson
import com.sollezo.core.extensions.get
import com.sollezo.teams.model.MediaItem
import okhttp3.OkHttpClient

class MediaViewModel(private val client: OkHttpClient, private val teamApiUrl: String) : ViewModel() {

    /**
     * Page size 10 only shapes what the list requests; the source ignores the requested sizes and
     * returns whatever each API page holds.
     */
    val pagedNewsFeedItems: LiveData<PagedList<MediaItem>> =
        LivePagedListBuilder(object : DataSource.Factory<Int, MediaItem>() {
            override fun create(): DataSource<Int, MediaItem> = NewsDataSource()
        }, 10).build()

    /** Pages are numbered from 1; an empty page is the end of the feed. */
    private inner class NewsDataSource : PageKeyedDataSource<Int, MediaItem>() {
        private fun load(page: Int, onItems: (List<MediaItem>, Int?) -> Unit) =
            client.get("${teamApiUrl}news?page=$page") { body ->
                body?.let {
                    val items = Gson().fromJson(it, Array<MediaItem>::class.java).toList()
                    // Example: page 2 with one item gives next key 3, and an empty page 3 gives
                    // null, which ends the loading.
                    onItems(items, if (items.isEmpty()) null else page + 1)
                }
            }

        // The previous key is null, so the list never asks for pages before page 1.
        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MediaItem>) =
            load(1) { items, next -> callback.onResult(items, null, next) }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) =
            load(params.key) { items, next -> callback.onResult(items, next) }

        // Never called, because no previous key is ever handed out.
        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) = Unit
    }
}
