/*
 * Holds the selected main screen as observable LiveData, starting at Home, and lets callers switch
 * it through setScreen.
 */
package com.sollezo.pericosdepuebla.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sollezo.pericosdepuebla.model.MainScreen

class MainViewModel : ViewModel() {
    private val _screen = MutableLiveData<MainScreen>()

    val screen: LiveData<MainScreen>
        get() = _screen

    init {
        setScreen(MainScreen.Home)
    }

    fun setScreen(screen: MainScreen) {
        // Setting value directly must happen on the main thread, and then notifies active
        // observers.
        _screen.value = screen
    }
}
