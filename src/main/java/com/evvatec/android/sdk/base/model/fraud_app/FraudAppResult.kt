/*
 * Carries a status that defaults to READY, plus optional hittedBitmap and version strings.
 */
package com.evvatec.android.sdk.base.model.fraud_app

data class FraudAppResult(
    val status: FraudAppResultStatus? = FraudAppResultStatus.READY,
    val hittedBitmap: String? = null,
    val version: String? = null
)
