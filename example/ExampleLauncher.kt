package example

import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Looper
import com.unity3d.ads.adplayer.FullScreenAdActivity
import com.unity3d.ads.waitUntil
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.GatewayStandIn

/** The host's part: the gateway stand-in, the example screen, time passing and a viewer's taps. */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() = GatewayStandIn(setOf("coins", "gems"), playTimeMillis = 3_000).use { gateway ->
        val app = RuntimeEnvironment.getApplication()
        // As the app's manifest would, with androidx.startup among its libraries.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            packageName = app.packageName
            name = "androidx.startup.InitializationProvider"
        })
        val intent = Intent(app, ExampleActivity::class.java).putExtra("gatewayUrl", gateway.url)
        val example = shadowOf(Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get())
        for (watchToEnd in listOf(true, false)) {
            // The ad activity is requested from a load callback, so the test polls until its
            // intent has been recorded.
            waitUntil { example.peekNextStartedActivity() != null }
            val ad = Robolectric.buildActivity(FullScreenAdActivity::class.java, example.nextStartedActivity).setup()
            if (watchToEnd) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            } else {
                ad.get().adView.performClick()
                ad.get().skipButton.performClick()
            }
            ad.pause().stop().destroy()
        }
    }
}
