package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability

fun interface CapabilitiesChecker {
    operator fun invoke(): List<Capability>
}

/**
 * Shared helper for capability checkers. Tries [Class.forName] with `initialize` disabled so
 * static initializers of the probed classes are not run just to check presence.
 *
 * `runCatching` returns success only when the class is found — `Class.forName` throws
 * [ClassNotFoundException] and may throw [LinkageError] if the class exists but cannot be linked.
 * The result is unused: callers care only that the lookup did not throw.
 *
 * The lookup uses the SDK's own classloader ([CapabilitiesChecker::class.java]) rather than the
 * thread context classloader.
 */
internal fun isClassResolvable(className: String): Boolean =
    runCatching {
        // runCatching catches every Throwable, so any error during the lookup reads as "not
        // resolvable" rather than propagating to the checker.
        Class.forName(className, /* initialize = */ false, CapabilitiesChecker::class.java.classLoader)
    }.isSuccess
