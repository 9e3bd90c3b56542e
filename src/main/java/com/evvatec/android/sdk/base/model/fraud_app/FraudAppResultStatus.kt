package com.evvatec.android.sdk.base.model.fraud_app

/** READY: the server waits for the app list (integrity); FINISHED: its scan is done. */
enum class FraudAppResultStatus {
    READY,
    FINISHED
}
