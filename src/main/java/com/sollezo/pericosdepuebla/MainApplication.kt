/*
 * Starts Koin when the app starts, with the team and stats API base URLs taken from string
 * resources as properties, one shared OkHttpClient and the view models built on them.
 */
package com.sollezo.pericosdepuebla

import android.app.Application
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.pericosdepuebla.viewmodel.MainViewModel
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MainApplication)
            properties(mapOf("teamApi" to getString(R.string.team_api_url), "statsApi" to getString(R.string.stats_api_url)))
            modules(module {
                single { OkHttpClient() }
                viewModel { MainViewModel() }
                // getProperty runs when each view model is created, not here, so a property
                // changed after startKoin still reaches view models made later.
                viewModel { MediaViewModel(get(), getProperty("teamApi")) }
                viewModel { CalendarMatchesViewModel(get(), getProperty("teamApi")) }
                viewModel { StatsApiViewModel(get(), getProperty("statsApi")) }
            })
        }
    }
}
