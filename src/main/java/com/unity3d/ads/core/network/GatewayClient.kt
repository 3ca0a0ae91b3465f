package com.unity3d.ads.core.network

import gatewayprotocol.v1.UniversalRequestOuterClass.UniversalRequest
import gatewayprotocol.v1.UniversalRequestOuterClass.UniversalResponse
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GatewayClient(private val url: String) {
    suspend fun request(request: UniversalRequest): UniversalResponse = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-protobuf")
            connection.outputStream.use { request.writeTo(it) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw java.io.IOException("Gateway answered HTTP ${connection.responseCode}")
            }
            connection.inputStream.use { UniversalResponse.parseFrom(it) }
        } finally {
            connection.disconnect()
        }
    }
}
