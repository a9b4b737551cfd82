/*
 * Builds the home screen: a paged news feed, an embedded matches fragment and five shortcut cards
 * whose images and store link come from a JSON config cached in SharedPreferences, with bundled
 * drawables and a default URL used when no config is cached. Card taps for tickets, results,
 * standings and roster go to the activity-scoped MainViewModel, while the store card opens a
 * browser. The cached config is read first and only afterwards is a fresh copy downloaded and
 * saved, so a new config takes effect on the next onViewCreated, not the current one.
 */
package com.sollezo.pericosdepuebla.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.pericosdepuebla.R
import com.sollezo.pericosdepuebla.model.MainScreen
import com.sollezo.pericosdepuebla.viewmodel.MainViewModel
import com.sollezo.teams.ui.media.BMTeamMediaAdapter
import com.sollezo.teams.ui.media.MediaDetailsActivity
import com.sollezo.teams.viewmodels.MediaViewModel
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import im.ene.toro.widget.Container
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }

    private val client = OkHttpClient()
    /**
     * Scoped to the host activity through Koin, so setScreen calls reach the same instance the
     * activity observes.
     */
    private val mainViewModel: MainViewModel by sharedViewModel()
    private val mediaViewModel: MediaViewModel by viewModel()

    /**
     * Created lazily once per fragment instance and reused across view recreations; tapping an
     * item opens MediaDetailsActivity with that item under the "MEDIA_ITEM" extra.
     */
    private val mediaFeedAdapter: BMTeamMediaAdapter<Unit> by lazy {
        BMTeamMediaAdapter(lifecycle) {
            startActivity(Intent(context, MediaDetailsActivity::class.java).putExtra("MEDIA_ITEM", it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val newsContainer = requireView().findViewById<Container>(R.id.newsContainer)
        newsContainer.adapter = mediaFeedAdapter

        // Runs on every view creation, so each new view gets a fresh HomeMatchesFragment in
        // matchesContainer.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.matchesContainer, HomeMatchesFragment())
            commit()
        }

        val sharedPref = context?.getSharedPreferences("settings", Context.MODE_PRIVATE)

        val config = sharedPref?.getString("config","")
        // An empty string is the default when no config has been cached, and leaves configJSON
        // null so every lookup below falls back.
        val configJSON = if(config != "") JSONObject(config) else null

        configJSON?.getString("version")

        // as? yields null when "images" or "links" is not a JSON object, which also selects the
        // fallbacks.
        val imageURLs = configJSON?.get("images") as? JSONObject
        val linkURLs = configJSON?.get("links") as? JSONObject

        // Typed Any because Glide's load takes either a URL string or a drawable resource id; with
        // no cached images object each card shows its bundled drawable, while an images object
        // lacking a key makes org.json's getString throw.
        val imgTicket: Any = imageURLs?.getString ("tickets") ?: R.drawable.img_home_tickets
        val imgStore: Any = imageURLs?.getString  ("store") ?: R.drawable.img_home_store
        val imgResults: Any = imageURLs?.getString   ("results") ?: R.drawable.img_home_stats
        val imgStandings: Any = imageURLs?.getString("standing") ?: R.drawable.img_home_standings
        val imgRoster: Any = imageURLs?.getString("roster")   ?: R.drawable.img_home_roster

        val linkStore = linkURLs?.getString("store") ?: "https://store.example"


        Glide.with(this).load(imgTicket).into(requireView().findViewById<ImageView>(R.id.ivTickets))
        Glide.with(this).load(imgRoster).into(requireView().findViewById<ImageView>(R.id.ivRoster))
        Glide.with(this).load(imgResults).into(requireView().findViewById<ImageView>(R.id.ivResults))
        Glide.with(this).load(imgStandings).into(requireView().findViewById<ImageView>(R.id.ivStandings))
        Glide.with(this).load(imgStore).into(requireView().findViewById<ImageView>(R.id.ivStore))




        requireView().findViewById<MaterialCardView>(R.id.ticketsCard).setOnClickListener {
            mainViewModel.setScreen(MainScreen.Tickets)
        }
        requireView().findViewById<MaterialCardView>(R.id.resultsCard).setOnClickListener {
            mainViewModel.setScreen(MainScreen.Results)
        }
        requireView().findViewById<MaterialCardView>(R.id.standingsCard).setOnClickListener {
            mainViewModel.setScreen(MainScreen.Standings)
        }
        requireView().findViewById<MaterialCardView>(R.id.rosterCard).setOnClickListener {
            mainViewModel.setScreen(MainScreen.Roster)
        }
        requireView().findViewById<MaterialCardView>(R.id.storeCard).setOnClickListener {
            // Prefer Chrome; fall back to any browser
            try {
                // If no app handles the googlechrome scheme, startActivity throws
                // ActivityNotFoundException and the catch opens the plain URL instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=${linkStore}")))
            }catch (e: Exception){
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkStore)))
            }
        }

        // Observing with viewLifecycleOwner ties the subscription to this view, so a recreated
        // view does not add a second observer.
        mediaViewModel.pagedNewsFeedItems.nonNullObserve(viewLifecycleOwner) {
            mediaFeedAdapter.submitList(it)
        }


        // Refresh the cached config for the next time the screen is shown
        val request = Request.Builder().url("https://config.example/team/config.json").build()
        // OkHttp runs these callbacks on a background thread, not the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Inside use, so the response is closed even when a non-2xx status throws
                    // here.
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")

                    val json = response.body()!!.string()
                    // context is null if the fragment was detached before the response arrived,
                    // and then nothing is saved; commit writes synchronously, which is acceptable
                    // off the main thread.
                    val editor = context?.getSharedPreferences("settings", Context.MODE_PRIVATE)?.edit()
                    editor?.putString("config", json)
                    editor?.commit()
                }
            }
        })
    }
}
