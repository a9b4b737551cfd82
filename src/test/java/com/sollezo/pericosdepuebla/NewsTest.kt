/*
 * Checks that the news list keeps asking for pages until one comes back empty and that tapping an
 * item opens its details.
 */
package com.sollezo.pericosdepuebla

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.teams.model.MediaItem
import com.sollezo.teams.ui.media.MediaDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewsTest : AppTest() {

    @Test
    fun newsPagesUntilAnEmptyPageAndOpensTheTappedItem() {
        serve(
            "/news?page=1" to """[{"title":"a"},{"title":"b","text":"story b"}]""",
            "/news?page=2" to """[{"title":"c"}]""",
            "/news?page=3" to "[]"
        )
        val activity = launch()
        val news = activity.findViewById<RecyclerView>(R.id.newsContainer)
        // Page 3 is empty, so it must be requested yet add no rows.
        waitFor { requested.contains("/news?page=3") && news.childCount == 3 }
        assertEquals(listOf("a", "b", "c"), (0..2).map { news.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() })
        // Gives a stray fourth request time to arrive before asserting there was none.
        Thread.sleep(200)
        assertFalse(requested.contains("/news?page=4"))

        news.getChildAt(1).performClick()
        // Robolectric only records the started intent, so the details activity is built from it by
        // hand below.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MediaDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("b", (intent.getSerializableExtra("MEDIA_ITEM") as MediaItem).title)
        val details = Robolectric.buildActivity(MediaDetailsActivity::class.java, intent).setup().get()
        assertEquals("b", details.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("story b", details.findViewById<TextView>(R.id.tvText).text.toString())
    }
}
