/*
 * Internal show callbacks. FullScreenAdActivity calls onStart, onClick and onComplete, and
 * UnityAdsSDK.show calls onError when the ad cannot be shown.
 */
package com.unity3d.ads.core.data.model

import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError

interface Listeners {
    fun onLeftApplication(placementId: String)
    fun onRewarded(placementId: String)
    fun onClick(placementId: String)
    fun onStart(placementId: String)
    fun onError(placementId: String, error: UnityAdsShowError, message: String)
    fun onComplete(placementId: String, state: UnityAdsShowCompletionState)
}
