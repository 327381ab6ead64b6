/*
 * Classifies an account info DTO as blocked, expired or active. isBlockedOrExpired checks the auth
 * flag first, then looks for keywords in status and message, then checks the expiry date. isActive
 * needs that check to fail and auth to equal 1. The helpers keep no state and can also be called
 * on their own.
 */
package com.belbenix.adultplayer.core.session

import com.belbenix.adultplayer.data.remote.dto.UserInfoDto
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object XtreamAccountStatus {

    const val BLOCKED_MESSAGE = "Lista expirada ou bloqueada"

    fun isBlockedOrExpired(info: UserInfoDto?): Boolean {
        if (info == null) return false
        val auth = parseAuth(info.auth)
        // Only an explicit zero blocks here. A missing or unparseable auth gives null and falls
        // through to the status and date checks.
        if (auth == 0) return true
        if (isBlockedStatus(info.status) || isBlockedStatus(info.message)) return true
        return isExpDatePast(info.expDate)
    }

    fun isActive(info: UserInfoDto?): Boolean {
        if (info == null) return false
        if (isBlockedOrExpired(info)) return false
        val auth = parseAuth(info.auth)
        // A null auth is never active, even when nothing marks the account blocked.
        return auth == 1
    }

    fun isBlockedStatus(raw: String?): Boolean {
        val s = raw.orEmpty().trim().lowercase()
        if (s.isEmpty()) return false
        // These are substring matches, so "disabled" matches, while "off" must be the whole
        // trimmed value.
        return s.contains("expir") ||
            s.contains("ban") ||
            s.contains("block") ||
            s.contains("bloque") ||
            s.contains("disable") ||
            s.contains("inativ") ||
            s.contains("inactive") ||
            s == "off"
    }

    fun isExpDatePast(raw: String?): Boolean {
        val cleaned = raw?.trim().orEmpty()
        if (cleaned.isEmpty() || cleaned == "0" || cleaned.equals("unlimited", true) || cleaned.equals("never", true)) {
            return false
        }
        val nowMs = System.currentTimeMillis()

        // Numeric values are epoch millis when large enough, otherwise epoch seconds
        cleaned.toLongOrNull()?.let { num ->
            val ms = if (num > 20_000_000_000L) {
                num
            } else {
                // Values up to one billion, including zero and negatives, never count as past.
                if (num <= 1_000_000_000L) return false
                num * 1000L
            }
            return ms >= 1L && ms < nowMs
        }

        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm",
            "dd/MM/yyyy",
            "dd-MM-yyyy HH:mm:ss",
            "dd-MM-yyyy"
        )
        for (pattern in patterns) {
            try {
                val fmt = SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    timeZone = TimeZone.getDefault()
                }
                val parsed = fmt.parse(cleaned) ?: continue
                // A date-only pattern counts as expiring at 23:59:59 of that day, so the day
                // itself stays valid.
                val endOfDayMs = if (pattern.contains('H')) parsed.time else parsed.time + 86_399_000L
                return endOfDayMs < nowMs
            } catch (e: Throwable) {
                // A failed parse moves on to the next pattern; if no pattern matches, the date is
                // treated as not past.
                continue
            }
        }
        return false
    }

    private fun parseAuth(raw: Any?): Int? {
        val s = raw?.toString()?.trim().orEmpty()
        if (s.isEmpty()) return null
        if (s.equals("true", true)) return 1
        if (s.equals("false", true)) return 0
        // A numeric string such as "1.0" truncates to 1, and a non-numeric string gives null.
        return s.toDoubleOrNull()?.toInt()
    }
}
