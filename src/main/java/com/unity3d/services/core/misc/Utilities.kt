/*
 * Runs an app's callback and logs any Exception it throws under the UnityAds tag, instead of
 * letting it propagate.
 */
package com.unity3d.services.core.misc

import com.unity3d.ads.core.log.AndroidLogger

object Utilities {
    @JvmStatic
    fun wrapCustomerListener(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            AndroidLogger().error("A listener of the app threw: ${e.message}", e)
        }
    }
}
