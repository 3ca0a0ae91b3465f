/*
 * Internal forms of the load and show configurations, which compare by value as data classes;
 * rewarded offers is the only ad type.
 */
package com.unity3d.ads.core.data.model

import com.unity3d.ads.core.data.datasource.AppLifecycleDataSource
import kotlinx.coroutines.CoroutineScope

enum class LoadAdType { REWARDED_OFFERS }

data class LoadConfigurationInternal(
    val placementId: String,
    val adMarkup: String?,
    val loadCoroutineScope: CoroutineScope?,
    val appLifecycleDataSource: AppLifecycleDataSource?,
    val extras: Map<String, String>,
    val adType: LoadAdType,
)

data class ShowConfigurationInternal(
    val customRewardString: String?,
    val extras: Map<String, String>,
)
