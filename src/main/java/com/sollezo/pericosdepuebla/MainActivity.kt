/*
 * Hosts the home screen: on a first start it puts a HomeFragment in the content area, and it sets
 * the window title to the name of each screen the view model reports.
 */
package com.sollezo.pericosdepuebla

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.pericosdepuebla.ui.home.HomeFragment
import com.sollezo.pericosdepuebla.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    /** The same instance HomeFragment gets through sharedViewModel(). */
    private val mainViewModel: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, since the fragment manager restores the fragment on its own and
        // replacing it would build another.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeFragment.newInstance()).commit()
        }
        mainViewModel.screen.nonNullObserve(this) { title = it.name }
    }
}
