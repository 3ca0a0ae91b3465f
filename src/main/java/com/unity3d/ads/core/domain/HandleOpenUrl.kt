/*
 * Defines a suspending contract for opening a URL for an ad object, defaulting to a view intent
 * with no extras.
 */
package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

interface HandleOpenUrl {
    /**
     * The result is a nullable Boolean, so callers must handle three outcomes.
     */
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        packageName: String?,
        action: String? = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        chooserExtras: Boolean = false,
    ): Boolean?
}
