/*
 * Wraps the list of item strings; the list itself is non-null.
 */
package com.evvatec.android.sdk.base.model.remote_app

data class RemoteAppResponse(
    val items: List<String>,
)
