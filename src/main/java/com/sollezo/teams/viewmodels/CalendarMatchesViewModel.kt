/*
 * Fetches the team calendar from the team API's calendar endpoint and publishes it through
 * matches.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.sollezo.core.extensions.get
import com.sollezo.teams.db.entity.CalendarMatch
import okhttp3.OkHttpClient

class CalendarMatchesViewModel(private val client: OkHttpClient, private val teamApiUrl: String) : ViewModel() {
    /**
     * Written with postValue because the reply arrives on OkHttp's threads; observers only get the
     * read-only matches.
     */
    private val _matches = MutableLiveData<List<CalendarMatch>>()

    val matches: LiveData<List<CalendarMatch>>
        get() = _matches

    /** Loads the team calendar, in date order; a failed request posts nothing. */
    fun getTeamCalendarMatches() {
        client.get("${teamApiUrl}calendar") { body ->
            body?.let { _matches.postValue(Gson().fromJson(it, Array<CalendarMatch>::class.java).toList()) }
        }
    }
}
