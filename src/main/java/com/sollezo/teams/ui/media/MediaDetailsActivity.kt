/*
 * Shows one news item full screen: the MediaItem in the "MEDIA_ITEM" extra gives the title, the
 * text and an image loaded with Glide.
 */
package com.sollezo.teams.ui.media

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.sollezo.pericosdepuebla.R
import com.sollezo.teams.model.MediaItem

class MediaDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_details)
        // The extra must be present, as the cast fails on null.
        val item = intent.getSerializableExtra("MEDIA_ITEM") as MediaItem
        findViewById<TextView>(R.id.tvTitle).text = item.title
        findViewById<TextView>(R.id.tvText).text = item.text
        Glide.with(this).load(item.image).into(findViewById<ImageView>(R.id.ivImage))
    }
}
