/*
 * Base for the app's Robolectric tests: each test serves canned API replies from a MockWebServer,
 * points both Koin URL properties at it, launches MainActivity and polls until asynchronous work
 * shows up. Every requested path is recorded so tests can assert which calls were made.
 */
package com.sollezo.pericosdepuebla

import android.os.Looper.getMainLooper
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the app with both API settings pointed at a local server that plays them. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    /**
     * Synchronized because the dispatcher adds to it on server threads while the test thread reads
     * it.
     */
    val requested: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Serves each path (with its query) from [routes]; any other path gets a 404. */
    fun serve(vararg routes: Pair<String, String>) {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Recorded before routing, so paths that get a 404 are listed too.
                requested += request.path
                return routes.toMap()[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        })
    }

    @Before
    fun pointSettingsAtServer() {
        // No routes yet, so every request gets a 404 until a test calls serve.
        serve()
        // Koin reads these properties when it builds each view model, so this must run before
        // launch.
        listOf("teamApi", "statsApi").forEach { GlobalContext.get().setProperty(it, server.url("/").toString()) }
    }

    @After
    fun tearDown() {
        // Stopping Koin lets the next test's application start it again.
        stopKoin()
        server.shutdown()
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun waitFor(condition: () -> Boolean) {
        // Up to 100 rounds of 50 ms, about five seconds; idling the main looper first runs posted
        // callbacks and LiveData updates.
        repeat(100) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}
