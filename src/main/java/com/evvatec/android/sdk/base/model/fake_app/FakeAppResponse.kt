/*
 * Immutable list of FakeAppItem results, with an optional refresh flag and meta string.
 */
package com.evvatec.android.sdk.base.model.fake_app

data class FakeAppResponse(
    val items: List<FakeAppItem>,
    val isRefresh: Boolean?,
    val meta: String?,
) {

}
