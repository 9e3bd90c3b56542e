package com.evvatec.android.sdk.internal

enum class FakeFinderServiceType {
    FAKE_APP,
    REMOTE_APP,
    FRAUD
}
