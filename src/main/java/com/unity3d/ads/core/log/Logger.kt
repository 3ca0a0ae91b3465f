/*
 * Error logging behind an interface; the Android logger writes under the tag UnityAds.
 */
package com.unity3d.ads.core.log

import android.util.Log

interface Logger {
    fun error(message: String, throwable: Throwable? = null)
}

class AndroidLogger : Logger {
    override fun error(message: String, throwable: Throwable?) {
        Log.e("UnityAds", message, throwable)
    }
}
