package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability

fun interface CapabilitiesChecker {
    operator fun invoke(): List<Capability>
}

interface GatherQuickCapabilities {
    operator fun invoke(): Android
}
