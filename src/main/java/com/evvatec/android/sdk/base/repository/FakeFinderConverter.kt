/*
 * Converts FakeAppResultStatus to and from its constant name, and Date to and from epoch
 * milliseconds; each pair of methods undoes the other.
 */
package com.evvatec.android.sdk.base.repository

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

class FakeFinderConverter {

    /**
     * valueOf throws IllegalArgumentException unless the string exactly matches a constant name.
     */
    fun toIntegrityResult(value: String): FakeAppResultStatus {
        return FakeAppResultStatus.valueOf(value)
    }

    fun fromIntegrityResult(result: FakeAppResultStatus): String {
        return result.name
    }

    fun fromTimestamp(value: Long): Date {
        return Date(value)
    }

    fun dateToTimestamp(date: Date): Long {
        return date.time
    }

}
