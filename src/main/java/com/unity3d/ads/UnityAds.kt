/*
 * initialize builds the logger, gateway client and diagnostic sender and registers them, the
 * repositories and the current-activity tracker as process-wide services. It then starts the
 * warm-up of non-init signals and sends the initialization request with the app's quick
 * capabilities in the background. Load and show look these services up, so they need initialize to
 * have run first. Calling it again replaces every registered service.
 */
package com.unity3d.ads

import android.app.Application
import android.content.Context
import com.unity3d.ads.core.data.datasource.*
import com.unity3d.ads.core.data.repository.*
import com.unity3d.ads.core.domain.*
import com.unity3d.ads.core.domain.capability.*
import com.unity3d.ads.core.log.*
import com.unity3d.ads.core.network.GatewayClient
import com.unity3d.services.core.di.ServiceProvider
import gatewayprotocol.v1.*
import kotlinx.coroutines.*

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
            // single keys a service by its static type, so the explicit Logger type lets lookups
            // by Logger find it.
            single<Logger>(logger)
            single(gatewayClient)
            single(sendDiagnosticEvent)
            single(SessionRepository())
            single(AdRepository())
            single(SafeCallbackInvoke())
            single<CurrentActivityDataSource>(AndroidCurrentActivityDataSource(application))
        }
        // SupervisorJob keeps one failed child from cancelling the scope; initialize returns
        // before the request finishes.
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
                // A failed request is logged here and not rethrown to the app.
                logger.error("Initialization request failed: ${e.message}", e)
            }
        }
    }
}
