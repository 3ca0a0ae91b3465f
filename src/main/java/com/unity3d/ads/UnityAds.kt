package com.unity3d.ads

import android.app.Application
import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidCurrentActivityDataSource
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.CurrentActivityDataSource
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidWarmNonInitSignals
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.capability.AndroidGatherQuickCapabilities
import com.unity3d.ads.core.domain.capability.ClassPresenceCapabilitiesChecker
import com.unity3d.ads.core.domain.capability.WorkManagerCapabilitiesChecker
import com.unity3d.ads.core.log.AndroidLogger
import com.unity3d.ads.core.log.Logger
import com.unity3d.ads.core.network.GatewayClient
import com.unity3d.services.core.di.ServiceProvider
import gatewayprotocol.v1.initializationRequest
import gatewayprotocol.v1.quickCapabilities
import gatewayprotocol.v1.universalRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UnityAds {
    enum class UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    enum class UnityAdsShowError { INTERNAL_ERROR, TIMEOUT, EXPIRED, ALREADY_SHOWING }

    /** Starts the library against the gateway at [gatewayUrl]. */
    @JvmStatic
    fun initialize(context: Context, gatewayUrl: String) {
        val application = context.applicationContext as Application
        val logger = AndroidLogger()
        val gatewayClient = GatewayClient(gatewayUrl)
        val sendDiagnosticEvent = SendDiagnosticEvent(gatewayClient, logger)
        with(ServiceProvider.getRegistry()) {
            single<Logger>(logger)
            single(gatewayClient)
            single(sendDiagnosticEvent)
            single(SessionRepository())
            single(AdRepository())
            single(SafeCallbackInvoke())
            single<CurrentActivityDataSource>(AndroidCurrentActivityDataSource(application))
        }
        val initScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        AndroidWarmNonInitSignals(
            initScope, Dispatchers.IO, AndroidPrivacyDeviceInfoDataSource(application), sendDiagnosticEvent, logger,
        )()
        val gatherQuickCapabilities = AndroidGatherQuickCapabilities(
            listOf(ClassPresenceCapabilitiesChecker(), WorkManagerCapabilitiesChecker(application)),
        )
        initScope.launch {
            try {
                gatewayClient.request(universalRequest {
                    initializationRequest = initializationRequest {
                        quickCapabilities = quickCapabilities { android = gatherQuickCapabilities() }
                    }
                })
            } catch (e: Exception) {
                logger.error("Initialization request failed: ${e.message}", e)
            }
        }
    }
}
