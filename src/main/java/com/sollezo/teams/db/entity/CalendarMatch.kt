package com.sollezo.teams.db.entity

import java.io.Serializable

/** A match of the team calendar; [date] is in epoch seconds and [feedId] is the stats API's gamePk. */
data class CalendarMatch(
    val date: Long?,
    val feedId: Int?,
    val isLocal: Int,
    val homeTeamShortName: String?,
    val awayTeamShortName: String?
) : Serializable
