package com.unity3d.ads.core.data.datasource

import android.content.Context
import android.provider.Settings

class AndroidPrivacyDeviceInfoDataSource(private val context: Context) : PrivacyDeviceInfoDataSource {
    @Volatile
    var androidId: String? = null
        private set

    override fun warmUp() {
        if (androidId == null) androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
