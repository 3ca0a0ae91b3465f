/*
 * Domain contracts: a load listener told either of the loaded ad or of the error, the warm-up
 * entry point, and a runner that passes app callbacks through Utilities.wrapCustomerListener.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.UnityAdsError
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.services.core.misc.Utilities

interface InternalLoadListener {
    fun onAdLoaded(adObject: AdObject)
    fun onAdLoadFail(error: UnityAdsError)
}

interface WarmNonInitSignals {
    operator fun invoke()
}

class SafeCallbackInvoke {
    operator fun invoke(block: () -> Unit) = Utilities.wrapCustomerListener(block)
}
