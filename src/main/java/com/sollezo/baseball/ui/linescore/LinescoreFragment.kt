/*
 * Draws a game's linescore as monospaced text. newInstance packs the teams, the linescore and a
 * compact flag into the argument Bundle, and onCreateView reads them back to build three lines: a
 * header of inning numbers then R, H and E, and one row each for the away and home team. Every row
 * is a name column followed by three-wide cells.
 */
package com.sollezo.baseball.ui.linescore

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.baseball.mlb.model.Linescore
import com.sollezo.baseball.mlb.model.LinescoreTeam

/** A table of the runs of each inning and the R/H/E totals of both teams. */
class LinescoreFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(teams: LinescoreTeams, linescore: Linescore, compact: Boolean) = LinescoreFragment().apply {
            arguments = Bundle().apply {
                putSerializable("teams", teams)
                putSerializable("linescore", linescore)
                putBoolean("compact", compact)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): TextView {
        // The when over the sealed type has a single branch and hands back the Teams inside it.
        val teams = when (val t = requireArguments().getSerializable("teams") as LinescoreTeams) {
            is LinescoreTeams.ScheduleGame -> t.teams
        }
        val linescore = requireArguments().getSerializable("linescore") as Linescore
        val innings = linescore.innings.orEmpty()
        // The name is padded or cut to ten characters and each cell is right-aligned in three; for
        // example "Away" with cells 3, 3, 7, 0 gives "Away" plus six spaces then "  3  3  7  0",
        // and a null cell prints "-".
        fun row(name: String?, cells: List<Any?>) =
            "%-10.10s".format(name ?: "") + cells.joinToString("") { "%3s".format(it ?: "-") }
        // Runs, hits and errors in R/H/E order; all three are null when the totals are missing, so
        // those cells show "-".
        fun LinescoreTeam?.totals() = listOf(this?.runs, this?.hits, this?.errors)
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // Fixed-width glyphs keep each team's cells under the matching header cell.
            typeface = Typeface.MONOSPACE
            // The compact form, for the home pager, uses a smaller text.
            textSize = if (requireArguments().getBoolean("compact")) 11f else 14f
            text = listOf(
                row("", innings.map { it.num } + listOf("R", "H", "E")),
                row(teams.away.team.name, innings.map { it.away?.runs } + linescore.teams?.away.totals()),
                row(teams.home.team.name, innings.map { it.home?.runs } + linescore.teams?.home.totals())
            ).joinToString("\n")
        }
    }
}
