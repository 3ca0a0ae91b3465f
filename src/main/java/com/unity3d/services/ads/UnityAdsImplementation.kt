/*
 * load asks the gateway for an ad for the placement. On success it stores the ad under the
 * caller's object identifier, schedules the ad's expiry and tells the listener. A gateway error
 * reaches the listener as a UnityAdsError, and nothing is stored. One shared instance serves all
 * callers.
 */
package com.unity3d.services.ads

import com.unity3d.ads.UnityAdsError
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.adplayer.AdPlayer
import com.unity3d.ads.core.data.model.*
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.InternalLoadListener
import com.unity3d.ads.core.extensions.toByteString
import com.unity3d.ads.core.network.GatewayClient
import com.unity3d.services.core.di.ServiceProvider
import gatewayprotocol.v1.*
import java.util.UUID
import kotlinx.coroutines.*

class UnityAdsImplementation private constructor() {
    suspend fun load(placementId: String, loadOptions: UnityAdsLoadOptions, listener: InternalLoadListener) {
        // Both options must be set; the object identifier must parse as a UUID, whose 16 bytes
        // become the opportunity id.
        val objectId = loadOptions.objectId!!
        val configuration = loadOptions.loadConfiguration!!
        val opportunityId = UUID.fromString(objectId).toByteString()
        val response = ServiceProvider.getService<GatewayClient>().request(universalRequest {
            adRequest = adRequest {
                this.placementId = placementId
                this.opportunityId = opportunityId
                adType = configuration.adType.name
                extras.putAll(configuration.extras)
            }
        })
        if (response.hasError()) {
            return listener.onAdLoadFail(UnityAdsError(response.error.codeValue, response.error.message))
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val adObject = AdObject(opportunityId, placementId, AdPlayer(scope, response.adResponse.playTimeMillis))
        // The ad is stored before the listener hears of it, so a show started from the callback
        // can find it.
        ServiceProvider.getService<AdRepository>().add(objectId, adObject)
        scope.launch {
            delay(response.adResponse.ttlMillis)
            // Expires only an ad still LOADED; an ad being shown or already shown keeps its state.
            adObject.state.compareAndSet(AdObjectState.LOADED, AdObjectState.EXPIRED)
        }
        listener.onAdLoaded(adObject)
    }

    companion object {
        private val instance = UnityAdsImplementation()

        @JvmStatic
        fun getInstance(): UnityAdsImplementation = instance
    }
}
