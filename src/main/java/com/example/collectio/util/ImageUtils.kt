/*
 * Decodes the picked image on the IO dispatcher, shrinks it if needed, and writes a new JPEG into
 * the cache folder, returning its file Uri. Any failure, including a stream that cannot be opened
 * or decoded, comes back as a failed Result.
 */
package com.example.collectio.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shrinks a picked image before upload: at most MAX_SIDE pixels on its longer side, JPEG, written
 * to the cache folder.
 */
@Singleton
class ImageUtils @Inject constructor(@ApplicationContext private val context: Context) {

    suspend fun compressImage(uri: Uri): Result<Uri> = withContext(Dispatchers.IO) {
        runCatching {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Cannot read image $uri")
            // Example: a 4000×3000 image gives a scale of 1280/4000 = 0.32 and becomes 1280×960.
            val scale = MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
            // Images already within MAX_SIDE are not enlarged, but they are still re-encoded as
            // JPEG.
            val scaled = if (scale < 1f) {
                Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            } else bitmap
            // A random name keeps each call's file separate; nothing in this class deletes these
            // files.
            val file = File(context.cacheDir, "upload_${UUID.randomUUID()}.jpg")
            file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            Uri.fromFile(file)
        }
    }

    private companion object {
        const val MAX_SIDE = 1280
        const val QUALITY = 80
    }
}
