/*
 * Shows a short window of the team's calendar matches around today as a row list, with a ViewPager
 * of per-match detail pages that follows it. When the calendar data arrives, the fragment cuts the
 * window and picks the first match from today onward as the selection. Matches that carry a feed
 * id are looked up through the stats view model, so their pages can show a linescore instead of a
 * plain card. The shared `selected` index drives both the row highlight and the pager page. Row
 * taps move the pager, and the pager's page-change callback reports back through setSelected.
 */
package com.sollezo.pericosdepuebla.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.linescore.LinescoreTeams
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.pericosdepuebla.R
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class HomeMatchesFragment : Fragment() {

    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()

    /**
     * The row adapter owns a private copy of the window. setMatches replaces it wholesale and
     * rebinds every row, which also redraws the highlight from the current `selected`.
     */
    private val calendarAdapter = object : RecyclerView.Adapter<CalendarMatchHolder>() {
        private val items = arrayListOf<CalendarMatch>()

        fun setMatches(matches: List<CalendarMatch>) {
            items.clear()
            items.addAll(matches)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarMatchHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_home_calendar_match, parent, false)
            return CalendarMatchHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CalendarMatchHolder, position: Int) =
            holder.bind(items[position])
    }

    internal val statsApiViewModel: StatsApiViewModel by viewModel()

    /**
     * The adapter is lazy because childFragmentManager is only usable once the fragment is
     * attached; it is first touched in onViewCreated. Only the current page is resumed, and
     * neighbouring pages stay at most started.
     */
    private val gamesAdapter by lazy {
        object : FragmentStatePagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            val items = arrayListOf<CalendarPagerItem>()

            fun setItems(games: List<CalendarPagerItem>) {
                items.clear()
                items.addAll(games)
                notifyDataSetChanged()
            }

            /**
             * Page choice: no game gives a Sollezo card, and a game without a linescore gives an
             * MLB card. A game whose abstract code is "S" or "P" also gets an MLB card. Any other
             * game gets a LinescoreFragment built from its teams and linescore.
             */
            override fun getItem(position: Int): Fragment {
                val pagerItem = items[position]
                return pagerItem.game?.let { game ->
                   game.linescore?.let {
                       if (game.status.abstractGameCode == "S" || game.status.abstractGameCode == "P") {
                           HomeCalendarMatchFragment.newInstance(HomeCalendarMatch.MLB(game))
                       } else {
                           LinescoreFragment.newInstance(LinescoreTeams.ScheduleGame(game.teams), it, true)
                       }
                   } ?: HomeCalendarMatchFragment.newInstance(HomeCalendarMatch.MLB(game))
                } ?: HomeCalendarMatchFragment.newInstance(HomeCalendarMatch.Sollezo(pagerItem.calendarMatch))
            }

            override fun getCount(): Int = items.size
        }
    }

    /**
     * Index into the current window, shared by the row highlight and the pager. It is null until
     * the first window is cut.
     */
    private var selected: Int? = null

    private val pageChangeCallback = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // unused
        }
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // unused
        }

        override fun onPageSelected(position: Int) {
            setSelected(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_home_matches, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvMatches).adapter = calendarAdapter
        requireView().findViewById<ViewPager>(R.id.vpMatchInfo).adapter = gamesAdapter
        requireView().findViewById<ViewPager>(R.id.vpMatchInfo).addOnPageChangeListener(pageChangeCallback)
        // Each emission rebuilds both the row list and the pager from scratch. An empty list
        // leaves the previous content in place.
        calendarMatchesViewModel.matches.nonNullObserve(this) {
            if (it.isNotEmpty()) {
                // Midnight at the start of today in the device time zone. Match dates are epoch
                // seconds, hence the later `* 1000`.
                val today = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val date = today.time
                // This is the last match strictly before midnight today. Only when no past match
                // exists does the window anchor on the first match after midnight.
                val lastMatchIndex = it.indexOfLast { it.date?.let { time -> Date(time * 1000).before(date) } == true }
                val firstMatchIndex = if (lastMatchIndex == -1) {
                    it.indexOfFirst { it.date?.let { time -> Date(time * 1000).after(date) } == true }
                } else lastMatchIndex

                // Worked numbers: with 20 matches and an anchor at 12, the window is 12..16. With
                // the anchor at 18, the start is pulled back to 15 so the window is still five
                // long (15..19). With 3 matches and an anchor at 1, the window is 0..2.
                val startIndex = max(0, min(firstMatchIndex,it.size - 5))
                val calendarMatches = it.subList(startIndex, min(it.size, firstMatchIndex + 5))

                // Selection is the first match dated later today or in the future, judged against
                // the current instant. A past anchor match at the window's head is therefore not
                // selected.
                selected = calendarMatches.indexOfFirst {
                    it.date?.let { time ->
                        val d = Date(time * 1000)
                        d.isSameDay(Date()) || d.after(Date())
                    } == true
                }
                calendarAdapter.setMatches(calendarMatches)
                // Feed ids are sent as strings, and matches without one are dropped from the
                // request. Only the first five returned games are used to match pages by gamePk.
                if (calendarMatches.any { calendarMatch -> calendarMatch.feedId != null }) {
                    val feedIds = calendarMatches.mapNotNull { calendarMatch -> calendarMatch.feedId?.toString() }
                    // Pages are built only when the response carries games. Otherwise the pager
                    // keeps whatever items it already had.
                    statsApiViewModel.getSchedule(gamePks = feedIds) { scheduleResponse ->
                        scheduleResponse.response?.let { games ->
                            val limitedGames = games.take(5)
                            val calendarMatchesWithGames = calendarMatches.map { calendarMatch ->
                                val matchedGame = limitedGames.find { game -> calendarMatch.feedId?.let { feedId -> game.gamePk == feedId } == true }
                                CalendarPagerItem(
                                    calendarMatch = calendarMatch,
                                    game = matchedGame
                                )
                            }
                            setupPagerContent(calendarMatchesWithGames)
                        }
                    }
                } else {
                    // Without any feed ids every page gets a null game, so getItem falls back to
                    // the Sollezo card.
                    setupPagerContent(calendarMatches.map { calendarMatch -> CalendarPagerItem(calendarMatch) })
                }
            }
        }
        // The load is requested after the observer is registered, so its result reaches the block
        // above.
        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    /**
     * Runs after the row list is already set. It forces the pager onto the selection (or page 0)
     * without animation, even when the index did not change.
     */
    private fun setupPagerContent(calendarMatchesWithGames: List<CalendarPagerItem>) {
        gamesAdapter.setItems(calendarMatchesWithGames)
        gamesAdapter.notifyDataSetChanged()
        // `notifyPager` bypasses the unchanged-position check in setSelected, which a fresh set of
        // pages needs.
        setSelected(selected ?: 0, notifyPager = true, smoothScroll = false)
    }

    private fun setSelected(position: Int, notifyPager: Boolean = false, smoothScroll: Boolean = false) {
        // Acts on a changed position, or when new content must move the pager; rebinding the old
        // and new rows moves the highlight.
        if (selected == null || selected != position || notifyPager) {
            val currentSelected = selected
            selected = position
            // The old row is refreshed before `position` so both bind calls see the new `selected`
            // value.
            currentSelected?.let { calendarAdapter.notifyItemChanged(it) }
            calendarAdapter.notifyItemChanged(position)
            if (notifyPager) requireView().findViewById<ViewPager>(R.id.vpMatchInfo).setCurrentItem(position, smoothScroll)
        }
    }

    /**
     * An inner class, so binding can read the fragment's `selected` and the click handler can
     * reach its view.
     */
    inner class CalendarMatchHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // A tap only moves the pager. Highlighting follows through onPageSelected, which
            // ViewPager calls when the page actually changes.
            itemView.setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.vpMatchInfo).currentItem = adapterPosition
            }
        }

        /**
         * The selected row gets the primary text colour and a white guide. All others use
         * secondary text and the unselected background.
         */
        fun bind(match: CalendarMatch) {
            val selectedColor =
                selected?.let { if (it == adapterPosition) R.color.colorPrimary else R.color.secondaryText }
                    ?: R.color.secondaryText
            val selectedBackground =
                selected?.let { if (it == adapterPosition) android.R.color.white else R.color.home_calendar_match_unselected }
                    ?: R.color.home_calendar_match_unselected
            itemView.findViewById<View>(R.id.guideView).setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    selectedBackground
                )
            )
            itemView.findViewById<TextView>(R.id.tvDayOfWeek).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    selectedColor
                )
            )
            itemView.findViewById<TextView>(R.id.tvDayOfMonth).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    selectedColor
                )
            )
            itemView.findViewById<TextView>(R.id.tvMatch).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    selectedColor
                )
            )
            itemView.findViewById<TextView>(R.id.tvMatchInfo).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    selectedColor
                )
            )
            // A missing date is rendered as the epoch instant rather than skipped.
            val date = Date((match.date ?: 0L) * 1000L)
            itemView.findViewById<TextView>(R.id.tvDayOfWeek).text =
                SimpleDateFormat("EEE", Locale.getDefault()).format(date)
            itemView.findViewById<TextView>(R.id.tvDayOfMonth).text =
                SimpleDateFormat("dd", Locale.getDefault()).format(date)
            // When isLocal is positive the opponent's short name is shown. Otherwise "@" plus the
            // home team's short name is shown, and a null name leaves the row's text null instead.
            itemView.findViewById<TextView>(R.id.tvMatch).text =
                if (match.isLocal > 0) {
                    match.awayTeamShortName?.toUpperCase()
                } else {
                    "@%s".format(match.homeTeamShortName?.toUpperCase())
                }
            itemView.findViewById<TextView>(R.id.tvMatchInfo).text =
                SimpleDateFormat("HH:mm 'Hrs'", Locale.getDefault()).format(date)
        }
    }
}
