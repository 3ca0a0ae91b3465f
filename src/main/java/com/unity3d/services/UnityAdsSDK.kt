/*
 * show refuses an ad through listeners.onError when it cannot be shown. Otherwise it marks the ad
 * SHOWING, which makes a second show fail, and gives the listeners to the ad's player for
 * FullScreenAdActivity to call. It then launches that activity from the activity stored on the ad,
 * with the object identifier as the intent extra.
 */
package com.unity3d.services

import android.content.Intent
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.ads.adplayer.FullScreenAdActivity
import com.unity3d.ads.core.data.model.AdObjectState
import com.unity3d.ads.core.data.model.Listeners
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.services.core.di.ServiceProvider

class UnityAdsSDK {
    fun show(placementId: String, showOptions: UnityAdsShowOptions, listeners: Listeners) {
        val objectId = showOptions.objectId
        val adObject = objectId?.let { ServiceProvider.getService<AdRepository>().get(it) }
        val activity = adObject?.activity?.get()
        // The order decides which error wins. A missing ad or object identifier comes first, then
        // EXPIRED, then any state other than LOADED, and a missing activity last. So an expired ad
        // without an activity reports EXPIRED.
        val error = when {
            adObject == null -> UnityAdsShowError.INTERNAL_ERROR
            adObject.state.value == AdObjectState.EXPIRED -> UnityAdsShowError.EXPIRED
            adObject.state.value != AdObjectState.LOADED -> UnityAdsShowError.ALREADY_SHOWING
            activity == null -> UnityAdsShowError.INTERNAL_ERROR
            else -> null
        }
        if (error != null) return listeners.onError(placementId, error, "Cannot show placement $placementId: $error")
        adObject!!.state.value = AdObjectState.SHOWING
        adObject.adPlayer?.listeners = listeners
        activity!!.startActivity(Intent(activity, FullScreenAdActivity::class.java).putExtra(FullScreenAdActivity.EXTRA_OBJECT_ID, objectId))
    }
}
