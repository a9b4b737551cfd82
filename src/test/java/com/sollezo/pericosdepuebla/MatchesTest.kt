/*
 * Checks the home match calendar and pager against served calendar and schedule replies. Matches
 * are dated from today's midnight so the expected rows do not depend on the run date, and
 * currentPage walks the home fragment's nested fragment managers to the pager page that is
 * resumed.
 */
package com.sollezo.pericosdepuebla

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class MatchesTest : AppTest() {

    /**
     * Today at 00:00:01 in the default time zone, the base of every match date.
     */
    private val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 1) }

    /** A match [days] from today, one second after midnight. */
    private fun match(days: Int, isLocal: Int, feedId: Int? = null) = """{"date":${midnight.timeInMillis / 1000 + days * 86400},"feedId":$feedId,""" +
        """"isLocal":$isLocal,"homeTeamShortName":"h$days","awayTeamShortName":"a$days"}"""

    /**
     * The linescore text must start with a comma, as it is spliced in after teams.
     */
    private fun game(pk: Int, code: String, linescore: String = "") =
        """{"gamePk":$pk,"status":{"abstractGameCode":"$code"},"teams":{"away":{"team":{"name":"Away"}},"home":{"team":{"name":"Home"}}}$linescore}"""

    /**
     * From the content fragment to the one in matchesContainer, then to its single resumed child,
     * the page the pager shows.
     */
    private fun MainActivity.currentPage() = supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager
        .findFragmentById(R.id.matchesContainer)!!.childFragmentManager.fragments.single { it.isResumed }.requireView() as TextView

    @Test
    fun calendarShowsTheWindowAndMovesSelectionWithThePager() {
        // Seven matches, three days back to three ahead; odd days get isLocal 1, including -3,
        // since -3 and 1 is 1.
        serve("/calendar" to (-3..3).joinToString(",", "[", "]") { match(it, it and 1) })
        val activity = launch()
        val rows = activity.findViewById<RecyclerView>(R.id.rvMatches)
        waitFor { rows.childCount == 5 }
        fun row(position: Int, id: Int) = rows.getChildAt(position).findViewById<TextView>(id)
        // Only yesterday to three days ahead are expected; an isLocal 1 day shows its away name
        // and an isLocal 0 day shows @ and its home name, both upper-cased.
        assertEquals(listOf("A-1", "@H0", "A1", "@H2", "A3"), (0..4).map { row(it, R.id.tvMatch).text.toString() })
        // Today's match is one second after midnight and the info line shows it to the minute.
        assertEquals("00:00 Hrs", row(1, R.id.tvMatchInfo).text.toString())
        val primary = ContextCompat.getColor(activity, R.color.colorPrimary)
        fun highlighted() = (0..4).filter { row(it, R.id.tvMatch).currentTextColor == primary }
        // Today's row starts highlighted, at the same index the pager starts on.
        assertEquals(listOf(1), highlighted())
        val pager = activity.findViewById<ViewPager>(R.id.vpMatchInfo)
        assertEquals(1, pager.currentItem)

        rows.getChildAt(3).performClick()
        waitFor { highlighted() == listOf(3) }
        assertEquals(3, pager.currentItem)
        // The page for day 2 is a calendar match card, whose first line is away @ home.
        assertEquals("a2 @ h2", activity.currentPage().text.lines().first())
    }

    @Test
    fun feedIdsGetTheirGamesFromTheStatsApi() {
        // One inning, away 3 and home 0, with R/H/E totals of 3/7/0 for away and 0/2/1 for home.
        val linescore = ""","linescore":{"innings":[{"num":1,"away":{"runs":3},"home":{"runs":0}}],""" +
            """"teams":{"away":{"runs":3,"hits":7,"errors":0},"home":{"runs":0,"hits":2,"errors":1}}}"""
        // Only three matches have feed ids, so the schedule path must list exactly 1, 2 and 3 in
        // that order.
        serve(
            "/calendar" to listOf(match(-1, 1, 1), match(0, 0, 2), match(1, 1, 3), match(2, 0)).joinToString(",", "[", "]"),
            "/schedule?gamePks=1,2,3&hydrate=linescore" to
                """{"dates":[{"games":[${game(1, "P", linescore)}]},{"games":[${game(2, "F", linescore)},${game(3, "L")}]}]}"""
        )
        val activity = launch()
        val pager = activity.findViewById<ViewPager>(R.id.vpMatchInfo)
        waitFor { pager.adapter!!.count == 4 }
        val pages = (0..3).map { (pager.adapter as FragmentStatePagerAdapter).getItem(it) }
        // Today's page is game 2's linescore: "Away" padded to ten, then the inning's 3 and totals
        // 3, 7, 0 in three-wide cells; collapsing runs of spaces gives this string.
        assertEquals("Away  3  3  7  0", activity.currentPage().text.lines()[1].replace(Regex(" +"), "  "))
        // A page with no match argument is named by its own class: the final game with a linescore
        // gets a LinescoreFragment, games 1 and 3 get game cards and the match without feed id
        // gets a calendar card.
        assertEquals(listOf("MLB", "LinescoreFragment", "MLB", "Sollezo"), pages.map { (it.requireArguments().getSerializable("match") ?: it).javaClass.simpleName })
    }
}
