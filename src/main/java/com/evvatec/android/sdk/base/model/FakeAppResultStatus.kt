package com.evvatec.android.sdk.base.model

/**
 * Result of one package check. Declared from the least to the most severe, with IN_PROGRESS last,
 * since FakeFinderRepository keeps the entries whose ordinal is at least its filter level (VALID).
 * The names are stored as text (see the SQL in FakeFinderDao_Impl).
 */
enum class FakeAppResultStatus {
    VALID,
    WHITELIST,
    NOT_FOUND,
    INVALID,
    WARNING,
    DANGER,
    IN_PROGRESS;

    /** The server has not decided yet: a detail request is needed. */
    fun needDetailCheck(): Boolean = this == IN_PROGRESS
}
