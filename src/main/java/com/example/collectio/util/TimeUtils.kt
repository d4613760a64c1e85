/*
 * Turns a Firestore Timestamp into a compact age string. It picks the largest unit that the
 * elapsed time has reached and shows whole units, rounded down.
 */
package com.example.collectio.util

import com.google.firebase.Timestamp
import java.util.concurrent.TimeUnit

/**
 * Short relative times for lists: "now", "5m", "3h", "2d", "4w".
 */
object TimeUtils {
    fun getRelativeTimeSpanString(timestamp: Timestamp?, nowMillis: Long = System.currentTimeMillis()): String {
        // A null timestamp returns an empty string. A timestamp in the future gives a negative
        // elapsed time and so reads "now".
        val elapsed = nowMillis - (timestamp?.toDate()?.time ?: return "")
        return when {
            elapsed < TimeUnit.MINUTES.toMillis(1) -> "now"
            elapsed < TimeUnit.HOURS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toMinutes(elapsed)}m"
            elapsed < TimeUnit.DAYS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toHours(elapsed)}h"
            // Example: 20 days elapsed fails this check, so the else branch prints 20 / 7 = 2w.
            elapsed < TimeUnit.DAYS.toMillis(7) -> "${TimeUnit.MILLISECONDS.toDays(elapsed)}d"
            else -> "${TimeUnit.MILLISECONDS.toDays(elapsed) / 7}w"
        }
    }
}
