package com.example.collectio.presentation.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** An image from a URL or file, cropped to fill; a zero [height] leaves the size to [modifier]. */
@Composable
internal fun NetworkImage(imagePath: String?, modifier: Modifier, cornerRadius: Dp, height: Dp) {
    AsyncImage(
        model = imagePath,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.then(if (height > 0.dp) Modifier.height(height) else Modifier).clip(RoundedCornerShape(cornerRadius))
    )
}

@Composable
internal fun ProfileLoading(modifier: Modifier) {
    Box(modifier.padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
