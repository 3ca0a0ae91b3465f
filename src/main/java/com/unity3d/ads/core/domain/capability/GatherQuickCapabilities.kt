/*
 * Contract for collecting the Android quick capabilities sent at initialization.
 */
package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android

interface GatherQuickCapabilities {
    operator fun invoke(): Android
}
