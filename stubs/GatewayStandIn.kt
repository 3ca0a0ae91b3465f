// Stand-in for the ad gateway, which cannot be had here: an HTTP server on 127.0.0.1 that fills the
// placements it is given and keeps and prints every request it receives.
package stubs

import com.sun.net.httpserver.HttpServer
import gatewayprotocol.v1.ErrorOuterClass.PublicErrorCode
import gatewayprotocol.v1.UniversalRequestOuterClass.UniversalRequest
import gatewayprotocol.v1.adResponse
import gatewayprotocol.v1.error
import gatewayprotocol.v1.universalResponse
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class GatewayStandIn(
    private val placements: Set<String>,
    private val ttlMillis: Long = 60_000,
    private val playTimeMillis: Long = 5_000,
) : AutoCloseable {
    val requests = CopyOnWriteArrayList<UniversalRequest>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val request = exchange.requestBody.use { UniversalRequest.parseFrom(it) }
            requests += request
            println("gateway received:${request.toString().substringAfter('\n').replace(Regex("\\s+"), " ")}")
            val response = universalResponse {
                if (request.hasAdRequest() && request.adRequest.placementId in placements) {
                    adResponse = adResponse {
                        ttlMillis = this@GatewayStandIn.ttlMillis
                        playTimeMillis = this@GatewayStandIn.playTimeMillis
                    }
                } else if (request.hasAdRequest()) {
                    error = error {
                        code = PublicErrorCode.PUBLIC_ERROR_CODE_LOAD_NO_FILL
                        message = "No fill for placement ${request.adRequest.placementId}"
                    }
                }
            }.toByteArray()
            exchange.sendResponseHeaders(200, response.size.toLong())
            exchange.responseBody.use { it.write(response) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
