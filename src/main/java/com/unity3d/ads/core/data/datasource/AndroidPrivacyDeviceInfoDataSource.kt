/*
 * Warms up by reading the Android ID into memory; once a non-null value is stored, later warm-ups
 * skip the read.
 */
package com.unity3d.ads.core.data.datasource

import android.content.Context
import android.provider.Settings

class AndroidPrivacyDeviceInfoDataSource(private val context: Context) : PrivacyDeviceInfoDataSource {
    private var androidId: String? = null

    override fun warmUp() {
        if (androidId == null) androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
