package com.sollezo.baseball.mlb.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.sollezo.baseball.mlb.model.ApiResponse
import com.sollezo.baseball.mlb.model.Game
import com.sollezo.baseball.mlb.model.Schedule
import com.sollezo.core.extensions.get
import okhttp3.OkHttpClient

class StatsApiViewModel(private val client: OkHttpClient, private val statsApiUrl: String) : ViewModel() {

    /** Calls back on the main thread with the games of all dates, or a null response when the request fails. */
    fun getSchedule(gamePks: List<String>, callback: (ApiResponse<List<Game>>) -> Unit) {
        client.get("${statsApiUrl}schedule?gamePks=${gamePks.joinToString(",")}&hydrate=linescore") { body ->
            val games = body?.let { Gson().fromJson(it, Schedule::class.java).dates.orEmpty().flatMap { date -> date.games.orEmpty() } }
            Handler(Looper.getMainLooper()).post { callback(ApiResponse(games)) }
        }
    }
}
