/*
 * Gson-shaped models of a stats API schedule reply: a Schedule lists dates, each date lists games,
 * and each game has its status, both teams with names and scores, and an optional linescore of
 * per-inning and total runs, hits and errors. Game and every type under it are Serializable so
 * they can travel in fragment argument Bundles.
 */
package com.sollezo.baseball.mlb.model

import java.io.Serializable

/** What a call to the stats API gives back: [response] is null when the request failed. */
class ApiResponse<T>(val response: T?)

class Schedule(val dates: List<ScheduleDate>?)

class ScheduleDate(val games: List<Game>?)

data class Game(val gamePk: Int, val status: GameStatus, val teams: Teams, val linescore: Linescore?) : Serializable

data class GameStatus(val abstractGameCode: String?, val detailedState: String?) : Serializable

data class Teams(val away: GameTeam, val home: GameTeam) : Serializable

data class GameTeam(val team: Team, val score: Int?) : Serializable

data class Team(val name: String?) : Serializable

data class Linescore(val innings: List<Inning>?, val teams: LinescoreTotals?) : Serializable

data class Inning(val num: Int, val away: LinescoreTeam?, val home: LinescoreTeam?) : Serializable

data class LinescoreTotals(val away: LinescoreTeam, val home: LinescoreTeam) : Serializable

data class LinescoreTeam(val runs: Int?, val hits: Int?, val errors: Int?) : Serializable
