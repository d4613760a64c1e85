package com.example.collectio.data.remote

import com.example.collectio.data.model.UnsplashPhoto
import com.example.collectio.data.model.UnsplashPhotoUrls
import com.example.collectio.data.model.UnsplashUser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Searches photos with the Unsplash API. The base URL and the access key are settings (system
 * properties), so a run can point the search at another server.
 */
class UnsplashService @Inject constructor() {

    suspend fun searchPhotos(query: String): Result<List<UnsplashPhoto>> = withContext(Dispatchers.IO) {
        runCatching {
            val baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
            val connection = URL("$baseUrl/search/photos?per_page=20&query=${URLEncoder.encode(query, "UTF-8")}")
                .openConnection() as HttpURLConnection
            connection.setRequestProperty("Accept-Version", "v1")
            System.getProperty(ACCESS_KEY_PROPERTY)?.let { connection.setRequestProperty("Authorization", "Client-ID $it") }
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("Photo search failed (${connection.responseCode})")
                }
                val results = JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).getJSONArray("results")
                (0 until results.length()).map { index ->
                    val photo = results.getJSONObject(index)
                    val urls = photo.getJSONObject("urls")
                    UnsplashPhoto(
                        description = photo.stringOrNull("description"),
                        altDescription = photo.stringOrNull("alt_description"),
                        urls = UnsplashPhotoUrls(regular = urls.getString("regular"), small = urls.getString("small")),
                        user = UnsplashUser(username = photo.getJSONObject("user").getString("username"))
                    )
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    private fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

    companion object {
        const val BASE_URL_PROPERTY = "collectio.unsplash.baseUrl"
        const val ACCESS_KEY_PROPERTY = "collectio.unsplash.accessKey"
        private const val DEFAULT_BASE_URL = "https://api.unsplash.com"
    }
}
