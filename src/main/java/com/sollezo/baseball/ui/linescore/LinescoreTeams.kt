/*
 * Serializable wrapper for the teams a LinescoreFragment shows by name.
 */
package com.sollezo.baseball.ui.linescore

import com.sollezo.baseball.mlb.model.Teams
import java.io.Serializable

sealed class LinescoreTeams : Serializable {
    data class ScheduleGame(val teams: Teams) : LinescoreTeams()
}
