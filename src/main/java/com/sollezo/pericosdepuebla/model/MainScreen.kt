/*
 * The app's sections: the home screen and four other screens.
 */
package com.sollezo.pericosdepuebla.model

enum class MainScreen { Home, Tickets, Results, Standings, Roster }
