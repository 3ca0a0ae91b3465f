/*
 * One loaded ad: its opportunity, placement and player, plus a state flow. Show sets SHOWING,
 * FullScreenAdActivity sets SHOWN, and expiry sets EXPIRED only from LOADED. The activity is held
 * weakly; once it is gone, show fails with an internal error.
 */
package com.unity3d.ads.core.data.model

import android.app.Activity
import com.google.protobuf.ByteString
import com.unity3d.ads.ShowConfiguration
import com.unity3d.ads.adplayer.AdPlayer
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow

enum class AdObjectState { LOADED, SHOWING, SHOWN, EXPIRED }

class AdObject(
    val opportunityId: ByteString,
    val placementId: String,
    val adPlayer: AdPlayer?,
) {
    val state = MutableStateFlow(AdObjectState.LOADED)
    var showConfiguration: ShowConfiguration? = null
    var playerServerId: String? = null
    var activity: WeakReference<Activity>? = null
}
