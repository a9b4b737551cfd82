/*
 * A news feed entry, parsed by Gson and passed between activities.
 */
package com.sollezo.teams.model

import java.io.Serializable

data class MediaItem(val title: String?, val image: String?, val text: String?) : Serializable
