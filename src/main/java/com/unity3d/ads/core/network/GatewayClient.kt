/*
 * Each call opens a new HttpURLConnection to the same address, writes the serialized request as
 * the body and parses the whole response. Callers may suspend on any dispatcher, because the work
 * moves to Dispatchers.IO.
 */
package com.unity3d.ads.core.network

import gatewayprotocol.v1.UniversalRequestOuterClass.UniversalRequest
import gatewayprotocol.v1.UniversalRequestOuterClass.UniversalResponse
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts one request to the gateway and reads its answer, off the main thread. */
class GatewayClient(private val url: String) {
    suspend fun request(request: UniversalRequest): UniversalResponse = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { request.writeTo(it) }
        // For an HTTP error status, inputStream throws an IOException that reaches the caller.
        connection.inputStream.use { UniversalResponse.parseFrom(it) }
    }
}
