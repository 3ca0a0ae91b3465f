package com.unity3d.ads

import android.os.Looper
import com.unity3d.ads.core.network.GatewayClient
import com.unity3d.services.core.di.ServiceKey
import com.unity3d.services.core.di.ServiceProvider
import gatewayprotocol.v1.ErrorOuterClass.PublicErrorCode
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class LoadTest {
    private val gateway = GatewayStandIn(setOf("rewarded"), ttlMillis = 1_000)

    @After
    fun stopGateway() = gateway.close()

    @Test
    fun loadGivesTheAdOrTheGatewayErrorAndNeedsInitialization() {
        // Removing the gateway client undoes any earlier initialize in this process, so the load
        // must fail with the init error code.
        ServiceProvider.getRegistry().services.remove(ServiceKey(instanceClass = GatewayClient::class))
        assertEquals(PublicErrorCode.PUBLIC_ERROR_CODE_INIT_UNKNOWN.number, load("rewarded").second!!.code)

        UnityAds.initialize(RuntimeEnvironment.getApplication(), gateway.url)
        val (ad, error) = load("rewarded", mapOf("level" to "3"))
        assertNotNull(ad)
        assertNull(error)
        val adRequest = gateway.requests.single { it.hasAdRequest() }.adRequest
        assertEquals("rewarded", adRequest.placementId)
        assertEquals(mapOf("level" to "3"), adRequest.extrasMap)

        val (noAd, noFill) = load("other")
        assertNull(noAd)
        assertEquals(PublicErrorCode.PUBLIC_ERROR_CODE_LOAD_NO_FILL.number, noFill!!.code)
        assertEquals("No fill for placement other", noFill.message)
    }

    @Test
    fun loadedAdExpiresOnceAfterItsTimeToLive() {
        UnityAds.initialize(RuntimeEnvironment.getApplication(), gateway.url)
        val ad = load("rewarded").first!!
        var expirations = 0
        ad.onAdExpired = AdExpiredListener { expirations++ }
        // 900 ms is under the 1000 ms time to live, so nothing has expired yet; five more seconds
        // must bring exactly one expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(0, expirations)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, expirations)
    }
}
