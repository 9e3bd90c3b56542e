/*
 * Generic response wrapper in which every field has a default, so any field can be left out.
 */
package com.evvatec.android.sdk.base.model

data class BaseResponse<T>(
    val errorCode: Int = 0,
    val requestId: String = "",
    val message: String? = null,
    val success: Boolean? = null,
    val title: String? = null,
    val data: T? = null
)
