/*
 * Public load and show configurations, and the option objects that carry an object identifier with
 * the internal configuration into the load and show paths.
 */
package com.unity3d.ads

import com.unity3d.ads.core.data.model.LoadConfigurationInternal
import com.unity3d.ads.core.data.model.ShowConfigurationInternal

class LoadConfiguration(val placementId: String, val extras: Map<String, String> = emptyMap())

class ShowConfiguration(val customRewardString: String? = null, val extras: Map<String, String> = emptyMap())

open class UnityAdsObjectOptions {
    /**
     * Stays null until setObjectId is called.
     */
    var objectId: String? = null
        private set

    fun setObjectId(objectId: String) {
        this.objectId = objectId
    }
}

class UnityAdsLoadOptions : UnityAdsObjectOptions() {
    var loadConfiguration: LoadConfigurationInternal? = null
}

class UnityAdsShowOptions : UnityAdsObjectOptions() {
    var showConfiguration: ShowConfigurationInternal? = null
}
