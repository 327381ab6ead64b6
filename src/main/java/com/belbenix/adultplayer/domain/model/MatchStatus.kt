/*
 * Lists four states a Match can be in; Match defaults to SCHEDULED.
 */
package com.belbenix.adultplayer.domain.model

enum class MatchStatus {
    SCHEDULED,
    LIVE,
    HALF_TIME,
    FINISHED
}
