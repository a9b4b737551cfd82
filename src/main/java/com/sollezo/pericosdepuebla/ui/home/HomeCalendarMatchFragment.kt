/*
 * Shows one match card as centered text. newInstance stores the HomeCalendarMatch in the arguments
 * and onCreateView reads it back: a stats API game shows "away @ home" and its detailed state,
 * while a calendar match shows the short names and its date and time formatted for the default
 * locale.
 */
package com.sollezo.pericosdepuebla.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeCalendarMatchFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(match: HomeCalendarMatch) = HomeCalendarMatchFragment().apply {
            arguments = Bundle().apply { putSerializable("match", match) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
            // A calendar date is in epoch seconds, so it is multiplied by 1000 for Date; a null
            // date prints as the epoch start.
            text = when (val match = requireArguments().getSerializable("match") as HomeCalendarMatch) {
                is HomeCalendarMatch.MLB -> with(match.game) {
                    "${teams.away.team.name} @ ${teams.home.team.name}\n${status.detailedState}"
                }
                is HomeCalendarMatch.Sollezo -> with(match.calendarMatch) {
                    "$awayTeamShortName @ $homeTeamShortName\n" +
                        SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault()).format(Date((date ?: 0L) * 1000L))
                }
            }
        }
}
