/*
 * onCreate initializes the library with the gateway address from the launching intent, then starts
 * one load per placement. Each load callback either prints the failure, or attaches an expiry
 * listener and shows the ad at once, printing every show stage with its placement name. A
 * placement's extras go into both its load and its show configuration, and the reward string comes
 * from the placement name, for example reward-coins.
 */
package example

import android.app.Activity
import android.os.Bundle
import com.unity3d.ads.*

/** An app's screen that loads two rewarded offers and shows each one once it is loaded. */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry this extra or this line throws; loads run only after initialize.
        UnityAds.initialize(this, intent.getStringExtra("gatewayUrl")!!)
        loadAndShow("coins", emptyMap())
        loadAndShow("gems", mapOf("level" to "7"))
    }

    private fun loadAndShow(placementId: String, extras: Map<String, String>) {
        RewardedOffersAd.load(LoadConfiguration(placementId, extras)) { ad, error ->
            if (ad == null) return@load println("$placementId failed: ${error?.message}")
            println("$placementId loaded")
            ad.onAdExpired = AdExpiredListener { println("$placementId expired") }
            ad.show(this, ShowConfiguration("reward-$placementId", extras), object : RewardedOffersShowListener {
                override fun onStarted(ad: RewardedOffersAd) = println("$placementId started")
                override fun onClicked(ad: RewardedOffersAd) = println("$placementId clicked")
                override fun onCompleted(ad: RewardedOffersAd, showFinishState: ShowFinishState) =
                    println("$placementId completed $showFinishState")
                override fun onFailed(ad: RewardedOffersAd, error: UnityAdsError) = println("$placementId failed: ${error.message}")
            })
        }
    }
}
