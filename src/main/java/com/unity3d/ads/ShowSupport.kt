/*
 * Helpers for the show path. One gives a message for each public show error code. Another stores a
 * show's extras in a private preferences file. A third picks the activity to start an ad from, and
 * reports a diagnostic when the caller passed no activity.
 */
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import gatewayprotocol.v1.ErrorOuterClass.PublicErrorCode

const val SHOW_EXTRAS_PREFERENCES = "unityads-show-extras"

fun getShowErrorMsg(code: PublicErrorCode): String = when (code) {
    PublicErrorCode.PUBLIC_ERROR_CODE_TIMEOUT -> "The ad did not show in time"
    PublicErrorCode.PUBLIC_ERROR_CODE_SHOW_EXPIRED -> "The ad has expired"
    PublicErrorCode.PUBLIC_ERROR_CODE_SHOW_ALREADY_SHOWN -> "The ad is showing or was shown"
    else -> "The ad cannot be shown"
}

fun commitExtras(context: Context?, currentActivity: Activity?, configuration: ShowConfiguration?) {
    // A passed context wins over the current activity; with neither, or with no configuration,
    // nothing is written.
    val target = context ?: currentActivity ?: return
    if (configuration == null) return
    val editor = target.getSharedPreferences(SHOW_EXTRAS_PREFERENCES, Context.MODE_PRIVATE).edit()
    configuration.extras.forEach { (key, value) -> editor.putString(key, value) }
    // commit writes synchronously; keys from earlier shows stay unless a later show overwrites
    // them.
    editor.commit()
}

suspend fun resolveEffectiveActivity(
    context: Context?,
    currentActivity: Activity?,
    adObject: AdObject,
    sendDiagnosticEvent: SendDiagnosticEvent,
    sessionRepository: SessionRepository,
): Activity? {
    // Only a non-activity context costs a diagnostic; the result may still be null when no
    // activity is current.
    if (context is Activity) return context
    sendDiagnosticEvent(
        "native_show_activity_fallback",
        tags = mapOf("placement_id" to adObject.placementId, "session_id" to sessionRepository.sessionId),
    )
    return currentActivity
}
