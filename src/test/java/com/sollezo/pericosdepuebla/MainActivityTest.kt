/*
 * Checks the home screen end to end: the start screen and its title, card images from bundled
 * resources or a cached config, section cards that change the title, the store link, and how a
 * config refresh treats the cached copy. A config is cached by writing JSON straight into the
 * settings preferences before a launch.
 */
package com.sollezo.pericosdepuebla

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import com.sollezo.pericosdepuebla.ui.home.HomeFragment
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val images = listOf("tickets", "store", "results", "standing", "roster")

    /**
     * Each image URL points at a server path named after the image, and commit writes
     * synchronously, so the next launch already sees the config.
     */
    private fun cacheConfig() = prefs.edit().putString("config", """{"version":"2","images":{""" +
        images.joinToString(",") { "\"$it\":\"${server.url("/$it")}\"" } + """},"links":{"store":"https://shop.example"}}""").commit()

    @Test
    fun startsOnHome() {
        val activity = launch()
        assertEquals("Home", activity.title)
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is HomeFragment)
    }

    @Test
    fun cardsShowBundledImagesElseThoseOfTheCachedConfig() {
        val activity = launch()
        // With no config cached and no routes served, every card must still end up with a
        // drawable.
        waitFor { listOf(R.id.ivTickets, R.id.ivResults, R.id.ivStandings, R.id.ivRoster, R.id.ivStore).all { activity.findViewById<ImageView>(it).drawable != null } }
        cacheConfig()
        launch()
        // After caching, a second launch must fetch every configured image path from the server.
        waitFor { requested.containsAll(images.map { "/$it" }) }
    }

    @Test
    fun sectionCardSetsTheScreen() {
        val activity = launch()
        activity.findViewById<View>(R.id.rosterCard).performClick()
        // Runs what was posted to the main thread so the title observer has fired before the
        // check.
        shadowOf(getMainLooper()).idle()
        assertEquals("Roster", activity.title)
    }

    @Test
    fun storeOpensChromeElseThePlainLink() {
        val activity = launch()
        activity.findViewById<View>(R.id.storeCard).performClick()
        assertEquals("googlechrome://navigate?url=https://store.example", shadowOf(activity).nextStartedActivity.dataString)

        cacheConfig()
        val fallback = launch()
        // With activity checking on, starting an intent that no activity resolves throws, so only
        // the plain link's view intent, which gets a resolver here, can be started.
        shadowOf(fallback.application).checkActivities(true)
        shadowOf(fallback.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        fallback.findViewById<View>(R.id.storeCard).performClick()
        assertEquals("https://shop.example", shadowOf(fallback).nextStartedActivity.dataString)
    }

    @Test
    fun configRefreshKeepsTheCacheOnErrorAndReplacesItOnSuccess() {
        cacheConfig()
        val cached = prefs.getString("config", null)
        val activity = launch()
        // Gives a new HomeFragment a client that sends its config request to the local server.
        fun refresh() = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(server.url("/config.json")).build())
        }.build().also {
            val fragment = HomeFragment()
            // The fragment's private client is set by reflection before it is attached, so its
            // config request goes through the interceptor.
            HomeFragment::class.java.getDeclaredField("client").apply { isAccessible = true }.set(fragment, it)
            // commitNow runs the transaction at once instead of on a later main-thread turn.
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
        val failing = refresh()
        // The route table is empty, so this request gets a 404; waiting until no call runs means
        // the failure callback is done before the preferences are read.
        waitFor { requested.contains("/config.json") && failing.dispatcher().runningCallsCount() == 0 }
        assertEquals(cached, prefs.getString("config", null))

        // Now the config is served, so the next refresh must overwrite the cache with it.
        serve("/config.json" to "{}")
        refresh()
        waitFor { prefs.getString("config", null) == "{}" }
    }
}
