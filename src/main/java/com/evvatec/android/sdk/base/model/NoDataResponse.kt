/*
 * Has the same status fields as BaseResponse, for replies that carry no data body.
 */
package com.evvatec.android.sdk.base.model

data class NoDataResponse(
    val errorCode: Int = 0,
    val requestId: String = "",
    val message: String? = null,
    val success: Boolean? = null,
    val title: String? = null
)
