/*
 * Lets tests load a rewarded offers ad synchronously: load stores the ad and error from the
 * callback, and waitUntil pumps the Robolectric main looper until they arrive or ten seconds pass.
 */
package com.unity3d.ads

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.GatewayStandIn

/** Runs the main looper until [condition] holds, while the gateway answers on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

fun load(placementId: String, extras: Map<String, String> = emptyMap()): Pair<RewardedOffersAd?, UnityAdsError?> {
    var result: Pair<RewardedOffersAd?, UnityAdsError?>? = null
    RewardedOffersAd.load(LoadConfiguration(placementId, extras)) { ad, error -> result = ad to error }
    // Only the callback sets result, so the non-null assertion below cannot fail once this
    // returns.
    waitUntil { result != null }
    return result!!
}

fun GatewayStandIn.diagnosticNames() = requests.filter { it.hasDiagnosticEvent() }.map { it.diagnosticEvent.name }
