/*
 * onCreate finds the ad by the object identifier in its intent, forwards taps to the listeners as
 * clicks, and posts an end after the ad's play time. Pressing Skip ends the show early. Either
 * way, end marks the ad SHOWN, reports the completion state to the listeners that show attached,
 * and finishes the activity.
 */
package com.unity3d.ads.adplayer

import android.app.Activity
import android.graphics.Color
import android.os.*
import android.view.*
import android.widget.*
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.core.data.model.*
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.services.core.di.ServiceProvider

/** Stand-in for an ad renderer: plays a loaded ad full screen as a solid placeholder (tap = click) with a Skip button. */
class FullScreenAdActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())
    private val playedToEnd = Runnable { end(UnityAdsShowCompletionState.COMPLETED) }
    private lateinit var adObject: AdObject
    lateinit var adView: View
    lateinit var skipButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the intent has no object identifier or the repository holds no ad for it.
        adObject = ServiceProvider.getService<AdRepository>().get(intent.getStringExtra(EXTRA_OBJECT_ID)!!)!!
        val placementId = adObject.placementId
        adView = View(this).apply {
            setBackgroundColor(Color.rgb(30, 90, 160))
            setOnClickListener { adObject.adPlayer?.listeners?.onClick(placementId) }
        }
        skipButton = Button(this).apply {
            text = "Skip"
            setOnClickListener { end(UnityAdsShowCompletionState.SKIPPED) }
        }
        setContentView(FrameLayout(this).apply {
            addView(adView)
            addView(skipButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        })
        adObject.adPlayer?.listeners?.onStart(placementId)
        // Without a player the delay is 0, so the show completes on the next pass of the main
        // looper.
        handler.postDelayed(playedToEnd, adObject.adPlayer?.playTimeMillis ?: 0)
    }

    private fun end(state: UnityAdsShowCompletionState) {
        // Drops the pending end, so a skip is not reported again later as completed.
        handler.removeCallbacks(playedToEnd)
        adObject.state.value = AdObjectState.SHOWN
        adObject.adPlayer?.listeners?.onComplete(adObject.placementId, state)
        finish()
    }

    companion object {
        const val EXTRA_OBJECT_ID = "objectId"
    }
}
