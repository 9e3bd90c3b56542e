/*
 * A timestamped, checksummed list of payload strings, with request identity fields that can be
 * changed later.
 */
package com.evvatec.android.sdk.base.model

data class FakeFinderPayload(
    var installId: String,
    var requestId: String,
    var isRefresh: Boolean,
    var meta: String?,
    val timestamp: Long,
    val checkSum: String,
    val payload: List<String>
) {
    /**
     * Sets both ids to empty strings, isRefresh to false and meta to null; the var fields can be
     * set afterwards.
     */
    constructor(
        timestamp: Long,
        checkSum: String,
        payload: List<String>
    ) : this("", "", false, null, timestamp, checkSum, payload)
}
