/*
 * Describes one fixture for display, where only the id, team names and start time are required and
 * every other field is optional or defaulted.
 */
package com.belbenix.adultplayer.domain.model

/**
 * statusLabel is not derived from status, so a caller that changes one must set the other;
 * channelName and channelNames are likewise independent.
 */
data class Match(
    val id: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeLogo: String? = null,
    val awayLogo: String? = null,
    val startTime: String,
    val channelName: String? = null,
    val channelNames: List<String> = emptyList(),
    val score: String? = null,
    val status: MatchStatus = MatchStatus.SCHEDULED,
    val statusLabel: String = "A SEGUIR",
    val competition: String? = null,
    val competitionLogo: String? = null
)
