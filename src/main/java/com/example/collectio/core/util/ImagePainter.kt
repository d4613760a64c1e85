package com.example.collectio.core.util

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/** A painter that loads the image at [path] (a URL or file) with the given bitmap config. */
@Composable
fun rememberImagePainter(path: String, config: Bitmap.Config): Painter =
    rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(path).bitmapConfig(config).build())
