package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability.*

/**
 * Probes dependency classes by name and reports which capability-bearing artifacts are present
 * on the runtime classpath.
 *
 * Each entry maps a [Capability] to a class of the corresponding artifact.
 */
class ClassPresenceCapabilitiesChecker(
    private val isClassPresent: (String) -> Boolean = ::isClassResolvable,
) : CapabilitiesChecker {

    // Probes run on every call, in PROBES order, so output order follows the list. The lookup is a
    // constructor parameter, so it can be replaced without changing the classpath.
    override operator fun invoke(): List<Capability> =
        PROBES
            .filter { (_, className) -> isClassPresent(className) }
            .map { (capability, _) -> capability }

    companion object {
        /**
         * One class per capability: if that class is absent at runtime, the capability is simply
         * omitted with no error. Entries sharing a capability would need de-duplication
         * downstream.
         */
        val PROBES: List<Pair<Capability, String>> = listOf(
            CAPABILITY_CRONET to "org.chromium.net.CronetEngine",
            CAPABILITY_CRONET_FALLBACK_PROVIDER to "org.chromium.net.impl.JavaCronetProvider",
            CAPABILITY_OKHTTP3 to "okhttp3.OkHttpClient",
            CAPABILITY_PLAY_SERVICES_BASE to "com.google.android.gms.common.GoogleApiAvailability",
            CAPABILITY_OMID to "com.iab.omid.library.unity3d.Omid",
            CAPABILITY_INSTALL_REFERRER to "com.android.installreferrer.api.InstallReferrerClient",
            CAPABILITY_APP_SET_ID to "com.google.android.gms.appset.AppSet",
            CAPABILITY_FIREBASE_INSTALLATIONS to "com.google.firebase.installations.FirebaseInstallations",
            CAPABILITY_BILLING_CLIENT to "com.android.billingclient.api.BillingClient",
            CAPABILITY_AD_QUALITY to "com.ironsource.adqualitysdk.sdk.IronSourceAdQuality",
            // CAPABILITY_WORK_MANAGER, CAPABILITY_WORK_MANAGER_DATABASE_IMPL, and
            // CAPABILITY_ANDROIDX_STARTUP_PROVIDER are emitted by [WorkManagerCapabilitiesChecker]
            // which probes the WorkManager classes plus a manifest provider-registration check.
        )
    }
}
