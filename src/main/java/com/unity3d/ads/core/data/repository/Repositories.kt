/*
 * A session with a random identifier per instance, and a thread-safe map from object identifier to
 * loaded ad. Adding under an existing identifier replaces the ad.
 */
package com.unity3d.ads.core.data.repository

import com.unity3d.ads.core.data.model.AdObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SessionRepository(val sessionId: String = UUID.randomUUID().toString())

class AdRepository {
    private val ads = ConcurrentHashMap<String, AdObject>()

    fun add(objectId: String, adObject: AdObject) {
        ads[objectId] = adObject
    }

    fun get(objectId: String): AdObject? = ads[objectId]
}
