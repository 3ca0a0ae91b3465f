/*
 * Sends one named diagnostic event to the gateway, with an optional value and tags. When the
 * request fails, it logs the failure instead of throwing.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.core.log.Logger
import com.unity3d.ads.core.network.GatewayClient
import gatewayprotocol.v1.diagnosticEvent
import gatewayprotocol.v1.universalRequest

class SendDiagnosticEvent(private val gatewayClient: GatewayClient, private val logger: Logger) {
    suspend operator fun invoke(event: String, value: Double? = null, tags: Map<String, String> = emptyMap()) {
        val request = universalRequest {
            diagnosticEvent = diagnosticEvent {
                name = event
                // Set only when given, so otherwise the event carries no value.
                value?.let { this.value = it }
                this.tags.putAll(tags)
            }
        }
        runCatching { gatewayClient.request(request) }
            .onFailure { logger.error("Failed to send diagnostic event $event: ${it.message}", it) }
    }
}
