package com.unity3d.ads.core.domain.capability

import android.content.ComponentName
import android.content.Context
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability

/**
 * Emits WorkManager capabilities. May return an empty list.
 *
 * - [Capability.CAPABILITY_WORK_MANAGER] is emitted when `WorkManager` is resolvable.
 * - [Capability.CAPABILITY_WORK_MANAGER_DATABASE_IMPL] is emitted when `WorkDatabase_Impl` is
 *   resolvable.
 * - [Capability.CAPABILITY_ANDROIDX_STARTUP_PROVIDER] is emitted when the androidx.startup
 *   provider is registered in the manifest.
 *
 * The startup-provider check uses [android.content.pm.PackageManager.getProviderInfo], which throws
 * when the provider is not registered. Any failure is treated as "absent".
 */
class WorkManagerCapabilitiesChecker(
    private val context: Context,
    private val isClassPresent: (String) -> Boolean = ::isClassResolvable,
) : CapabilitiesChecker {

    /**
     * The three checks are independent and any subset, including none, may be returned. Order is
     * fixed: manager, database, startup provider.
     */
    override operator fun invoke(): List<Capability> = buildList {
        if (isClassPresent(WORK_MANAGER)) {
            add(Capability.CAPABILITY_WORK_MANAGER)
        }
        if (isClassPresent(WORK_DATABASE_IMPL)) {
            add(Capability.CAPABILITY_WORK_MANAGER_DATABASE_IMPL)
        }
        if (isStartupProviderRegistered()) {
            add(Capability.CAPABILITY_ANDROIDX_STARTUP_PROVIDER)
        }
    }

    /**
     * Unregistered providers throw NameNotFoundException. That and any other failure collapse to
     * false here.
     */
    private fun isStartupProviderRegistered(): Boolean = runCatching {
        // Uses the host app's own package, so only a provider declared in this app's merged
        // manifest counts.
        context.packageManager.getProviderInfo(
            ComponentName(context.packageName, STARTUP_PROVIDER_CLASS),
            NO_MATCH_FLAGS,
        )
    }.isSuccess

    companion object {
        const val WORK_MANAGER = "androidx.work.WorkManager"
        const val WORK_DATABASE_IMPL = "androidx.work.impl.WorkDatabase_Impl"
        /**
         * Must match the manifest provider's class name exactly. Otherwise the lookup fails and
         * the capability is not emitted.
         */
        const val STARTUP_PROVIDER_CLASS = "androidx.startup.InitializationProvider"

        /** [android.content.pm.PackageManager.getProviderInfo] flags — only presence matters, not provider metadata. */
        private const val NO_MATCH_FLAGS = 0
    }
}
