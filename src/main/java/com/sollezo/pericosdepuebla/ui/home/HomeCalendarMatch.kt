package com.sollezo.pericosdepuebla.ui.home

import com.sollezo.baseball.mlb.model.Game
import com.sollezo.teams.db.entity.CalendarMatch
import java.io.Serializable

/** A page of the home pager: the calendar match and, when the stats API knows it, its game. */
data class CalendarPagerItem(val calendarMatch: CalendarMatch, val game: Game? = null)

/** What a match card shows: a stats API game or a match of the team calendar. */
sealed class HomeCalendarMatch : Serializable {
    data class MLB(val game: Game) : HomeCalendarMatch()
    data class Sollezo(val calendarMatch: CalendarMatch) : HomeCalendarMatch()
}
