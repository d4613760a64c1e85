// Stand-in for the Unsplash API (an outside server that can't be had here): a small local HTTP
// server answering GET /search/photos?query=... from a small local photo list, each photo's images
// served as a solid colour PNG. Tests and the start command run it and point UnsplashService's
// base URL setting at it.
package unsplash

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

object LocalUnsplashServer {
    private class Photo(val id: String, val description: String?, val altDescription: String, val username: String, val rgb: Int)

    private val photos = listOf(
        Photo("coffee-cup", "Morning coffee", "a white cup of coffee on a wooden table", "anna_brews", 0x6F4E37),
        Photo("coffee-beans", null, "roasted coffee beans in a sack", "beanhunter", 0x3B2F2F),
        Photo("mountain-lake", "Lake at dawn", "a calm lake below snowy mountains", "trailmark", 0x4682B4),
        Photo("city-night", "City lights", "a city skyline at night", "nightowl", 0x191970),
        Photo("green-forest", "Into the woods", "a path through a green forest", "leafwalker", 0x228B22),
        Photo("beach-sunset", "Sunset beach", "waves on a beach at sunset", "saltandsun", 0xFF8C00)
    )

    private var baseUrl: String? = null

    /** Starts the server once, on a free port of this machine; returns its base URL. */
    @Synchronized
    fun start(): String = baseUrl ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).let { server ->
        server.createContext("/search/photos") { exchange -> exchange.use { search(it) } }
        server.createContext("/photos/") { exchange -> exchange.use { image(it) } }
        server.start()
        "http://127.0.0.1:${server.address.port}".also { baseUrl = it }
    }

    private fun search(exchange: HttpExchange) {
        // Requests are served without any access key, whereas the real Unsplash API answers a
        // request lacking a valid Client-ID or bearer token with 401.
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val words = params["query"].orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return exchange.respond(400, "application/json", """{"errors":["query is missing"]}""".toByteArray())
        val found = photos.filter { photo -> words.all { "${photo.description} ${photo.altDescription}".contains(it, ignoreCase = true) } }
            .take(params["per_page"]?.toIntOrNull() ?: 10)
        val results = JSONArray()
        found.forEach { photo ->
            results.put(JSONObject()
                .put("id", photo.id)
                .put("description", photo.description ?: JSONObject.NULL)
                .put("alt_description", photo.altDescription)
                .put("urls", JSONObject().put("regular", "$baseUrl/photos/${photo.id}/regular.png").put("small", "$baseUrl/photos/${photo.id}/small.png"))
                .put("user", JSONObject().put("username", photo.username)))
        }
        val body = JSONObject().put("total", found.size).put("total_pages", 1).put("results", results)
        exchange.respond(200, "application/json", body.toString().toByteArray())
    }

    private fun image(exchange: HttpExchange) {
        val (id, size) = exchange.requestURI.path.removePrefix("/photos/").split('/').let { it.first() to it.getOrNull(1) }
        val photo = photos.firstOrNull { it.id == id } ?: return exchange.respond(404, "text/plain", "Not found".toByteArray())
        val side = if (size == "small.png") 64 else 256
        val image = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
        image.graphics.run { color = java.awt.Color(photo.rgb); fillRect(0, 0, side, side); dispose() }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.respond(200, "image/png", png)
    }

    private fun HttpExchange.respond(status: Int, contentType: String, body: ByteArray) {
        responseHeaders.add("Content-Type", contentType)
        sendResponseHeaders(status, body.size.toLong())
        responseBody.write(body)
    }
}
