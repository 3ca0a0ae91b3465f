/*
 * A process-wide registry of services keyed by name and class, filled by initialize and read
 * through getService. Keys use the static type. single<Logger>(logger) registers under
 * ServiceKey("", Logger::class), so getService<Logger>() finds it but getService<AndroidLogger>()
 * does not.
 */
package com.unity3d.services.core.di

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

data class ServiceKey(val named: String = "", val instanceClass: KClass<*>)

class ServiceRegistry {
    internal val services = ConcurrentHashMap<ServiceKey, Any>()

    fun register(key: ServiceKey, service: Any) {
        services[key] = service
    }

    inline fun <reified T : Any> single(service: T) = register(ServiceKey(instanceClass = T::class), service)

    @Suppress("UNCHECKED_CAST")
    fun <T> resolveService(key: ServiceKey): T =
        services[key] as T? ?: throw IllegalStateException("No service $key: UnityAds is not initialized")
}

object ServiceProvider {
    private val registry = ServiceRegistry().apply {
        // getService always uses an empty name, so it cannot reach these named scopes.
        register(ServiceKey("load_scope", CoroutineScope::class), CoroutineScope(SupervisorJob() + Dispatchers.Main))
        register(ServiceKey("show_scope", CoroutineScope::class), CoroutineScope(SupervisorJob() + Dispatchers.Main))
    }

    fun getRegistry(): ServiceRegistry = registry

    inline fun <reified T : Any> getService(): T = getRegistry().resolveService(ServiceKey(instanceClass = T::class))
}
