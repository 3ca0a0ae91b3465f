/*
 * Contracts for the current activity, the privacy device info warm-up and the app lifecycle.
 */
package com.unity3d.ads.core.data.datasource

import android.app.Activity

interface CurrentActivityDataSource {
    fun getCurrentActivity(): Activity?
}

interface PrivacyDeviceInfoDataSource {
    fun warmUp()
}

interface AppLifecycleDataSource
