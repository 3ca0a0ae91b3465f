package com.unity3d.ads

import android.content.pm.ProviderInfo
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource
import com.unity3d.ads.core.domain.*
import com.unity3d.ads.core.domain.capability.*
import com.unity3d.ads.core.log.AndroidLogger
import com.unity3d.ads.core.network.GatewayClient
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability.*
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class InitializationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val gateway = GatewayStandIn(emptySet())

    @After
    fun stopGateway() = gateway.close()

    @Test
    fun initializationSendsTheCapabilitiesOfTheApp() {
        // Registering the androidx.startup provider should make the startup capability appear, and
        // the test expects it to be the only capability found.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            packageName = app.packageName
            name = WorkManagerCapabilitiesChecker.STARTUP_PROVIDER_CLASS
        })
        UnityAds.initialize(app, gateway.url)
        waitUntil { gateway.requests.any { it.hasInitializationRequest() } }
        val request = gateway.requests.single { it.hasInitializationRequest() }.initializationRequest
        assertEquals(listOf(CAPABILITY_ANDROIDX_STARTUP_PROVIDER), request.quickCapabilities.android.capabilitiesList)
    }

    @Test
    fun initializationWarmsNonInitSignals() {
        UnityAds.initialize(app, gateway.url)
        waitUntil { "native_warm_non_init_signals_success_time" in gateway.diagnosticNames() }
        // The success event is expected to carry a value and to be the only diagnostic sent.
        assertTrue(gateway.requests.single { it.hasDiagnosticEvent() }.diagnosticEvent.hasValue())
    }

    @Test
    fun warmUpRunsOnceAndReportsItsFailure() {
        var warmUps = 0
        val failing = object : PrivacyDeviceInfoDataSource {
            override fun warmUp() {
                warmUps++
                throw IllegalStateException("no device id")
            }
        }
        val sendDiagnosticEvent = SendDiagnosticEvent(GatewayClient(gateway.url), AndroidLogger())
        val warmUp = AndroidWarmNonInitSignals(
            CoroutineScope(Dispatchers.Default), Dispatchers.IO, failing, sendDiagnosticEvent, AndroidLogger(),
        )
        // Two invocations, yet the data source must be warmed only once.
        warmUp()
        warmUp()
        waitUntil { gateway.requests.isNotEmpty() }
        // Only the failure event is expected, and the thrown exception must appear in the log
        // under the UnityAds tag.
        assertEquals(listOf("native_warm_non_init_signals_failure_time"), gateway.diagnosticNames())
        assertEquals(1, warmUps)
        assertTrue(ShadowLog.getLogsForTag("UnityAds").any { it.throwable?.message == "no device id" })
    }

    @Test
    fun probesReportPresentClassesInProbeOrder() {
        val present = setOf("okhttp3.OkHttpClient", "org.chromium.net.CronetEngine", "com.iab.omid.library.unity3d.Omid")
        // Probe order decides the list, not the order of the present set.
        assertEquals(
            listOf(CAPABILITY_CRONET, CAPABILITY_OKHTTP3, CAPABILITY_OMID),
            ClassPresenceCapabilitiesChecker { it in present }(),
        )
    }

    @Test
    fun gatheringCollapsesDuplicatesInCheckerOrderAndRunsCheckersOnce() {
        var runs = 0
        val first = CapabilitiesChecker { runs++; listOf(CAPABILITY_OKHTTP3, CAPABILITY_CRONET) }
        val second = CapabilitiesChecker { listOf(CAPABILITY_CRONET, CAPABILITY_WORK_MANAGER) }
        val gather = AndroidGatherQuickCapabilities(listOf(first, second))
        // CRONET comes from both checkers but appears once, at its first position; the second
        // gather reuses the first result.
        assertEquals(listOf(CAPABILITY_OKHTTP3, CAPABILITY_CRONET, CAPABILITY_WORK_MANAGER), gather().capabilitiesList)
        gather()
        assertEquals(1, runs)
    }
}
