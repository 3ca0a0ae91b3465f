/*
 * Per-ad player state: its coroutine scope, play time, and the show listeners that show sets.
 */
package com.unity3d.ads.adplayer

import com.unity3d.ads.core.data.model.Listeners
import kotlinx.coroutines.CoroutineScope

class AdPlayer(val scope: CoroutineScope, val playTimeMillis: Long) {
    var listeners: Listeners? = null
}
