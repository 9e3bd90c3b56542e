package com.evvatec.android.sdk.base.log

import android.util.Log

object EvvatecLog {
    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
