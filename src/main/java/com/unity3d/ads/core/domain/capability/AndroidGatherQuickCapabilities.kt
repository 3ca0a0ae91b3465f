package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android
import gatewayprotocol.v1.QuickCapabilitiesKt

/**
 * Collects the capabilities reported by every [CapabilitiesChecker] into a single de-duplicated
 * proto, built lazily on first use and cached afterwards.
 */
class AndroidGatherQuickCapabilities(
    private val checkers: List<CapabilitiesChecker>,
) : GatherQuickCapabilities {

    /**
     * Checkers run once per instance; later classpath or manifest changes are not seen.
     */
    private val capabilities: Android by lazy {
        QuickCapabilitiesKt.android {
            // distinct keeps the first occurrence, so duplicates across checkers collapse in
            // checker order.
            capabilities.addAll(
                checkers
                    .flatMap { it() }
                    .distinct(),
            )
        }
    }

    override operator fun invoke(): Android = capabilities
}
