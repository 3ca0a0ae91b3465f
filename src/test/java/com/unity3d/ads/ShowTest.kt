package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.unity3d.ads.adplayer.FullScreenAdActivity
import gatewayprotocol.v1.ErrorOuterClass.PublicErrorCode.*
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class ShowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val gateway = GatewayStandIn(setOf("rewarded"), ttlMillis = 10_000, playTimeMillis = 5_000)
    private val events = mutableListOf<String>()
    /**
     * Records each callback as a short string, so tests compare the whole sequence.
     */
    private val listener = object : RewardedOffersShowListener {
        override fun onStarted(ad: RewardedOffersAd) { events += "started" }
        override fun onClicked(ad: RewardedOffersAd) { events += "clicked" }
        override fun onCompleted(ad: RewardedOffersAd, showFinishState: ShowFinishState) { events += "completed $showFinishState" }
        override fun onFailed(ad: RewardedOffersAd, error: UnityAdsError) { events += "failed ${error.code}" }
    }

    @After
    fun stopGateway() = gateway.close()

    private fun start(ad: RewardedOffersAd, host: Activity, configuration: ShowConfiguration?): ActivityController<FullScreenAdActivity> {
        ad.show(host, configuration, listener)
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(FullScreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun failureOf(ad: RewardedOffersAd, context: Context): String {
        events.clear()
        ad.show(context, null, listener)
        // The helper waits for the event instead of assuming show reports at once.
        waitUntil { events.isNotEmpty() }
        return events.single()
    }

    @Test
    fun showPlaysTheAdToItsEndAndCommitsTheExtras() {
        UnityAds.initialize(app, gateway.url)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adActivity = start(load("rewarded").first!!, host, ShowConfiguration("reward", mapOf("level" to "3"))).get()
        adActivity.adView.performClick()
        // Five seconds is the play time, so after the click the ad ends on its own and reports
        // COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("started", "clicked", "completed COMPLETED"), events)
        assertTrue(adActivity.isFinishing)
        // The show's extras land in the preferences file that commitExtras writes.
        assertEquals("3", app.getSharedPreferences(SHOW_EXTRAS_PREFERENCES, 0).getString("level", null))
    }

    @Test
    fun showIsSkippedOrFailsForShownExpiredOrActivityLessAds() {
        UnityAds.initialize(app, gateway.url)
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        val ad = load("rewarded").first!!
        val adActivity = start(ad, host.get(), null)
        adActivity.get().skipButton.performClick()
        assertEquals(listOf("started", "completed SKIPPED"), events)
        // After the skip the ad is SHOWN, so showing it again fails as already shown.
        assertEquals("failed ${PUBLIC_ERROR_CODE_SHOW_ALREADY_SHOWN.number}", failureOf(ad, host.get()))

        val expiring = load("rewarded").first!!
        // Eleven seconds passes the ten-second time to live of an ad never shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("failed ${PUBLIC_ERROR_CODE_SHOW_EXPIRED.number}", failureOf(expiring, host.get()))

        // With both activities paused, no resumed activity is left to fall back on. Showing with
        // the application context then fails internally and sends the fallback diagnostic.
        adActivity.pause()
        host.pause()
        assertEquals("failed ${PUBLIC_ERROR_CODE_SHOW_INTERNAL.number}", failureOf(load("rewarded").first!!, app))
        val fallback = gateway.requests.last { it.hasDiagnosticEvent() }.diagnosticEvent
        assertEquals("native_show_activity_fallback", fallback.name)
        assertEquals("rewarded", fallback.tagsMap["placement_id"])
    }
}
