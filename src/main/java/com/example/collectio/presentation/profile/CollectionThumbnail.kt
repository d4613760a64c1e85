/*
 * Draws a fixed 64dp rounded square for a collection. When the cover path is null or blank, it
 * shows the first character of the title, uppercased. Otherwise it loads the cover through
 * rememberImagePainter and crops it to fill the square.
 */
package com.example.collectio.presentation.profile

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.collectio.core.util.rememberImagePainter

@Composable
internal fun CollectionThumbnail(
    title: String,
    coverImagePath: String?
) {
    Surface(
        modifier = Modifier.size(64.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFD9EEF8)
    ) {
        // isNullOrBlank also treats a path of only spaces as missing, so such a value shows the
        // letter instead of trying to load an image.
        if (coverImagePath.isNullOrBlank()) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // take(1) on an empty title gives an empty string, so the square shows no letter
                // rather than throwing; a title of "books" shows "B".
                Text(text = title.take(1).uppercase(), fontWeight = FontWeight.Bold)
            }
        } else {
            // RGB_565 holds two bytes per pixel and has no alpha channel, and ContentScale.Crop
            // scales the image to cover the whole square and trims the overflow.
            Image(
                painter = rememberImagePainter(coverImagePath, Bitmap.Config.RGB_565),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
