/*
 * Builds a single light Material 3 colour scheme from the brand colours and wraps content in it.
 * No dark or dynamic scheme is chosen here.
 */
package com.example.collectio.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** The app's text font: the platform sans-serif. */
val appFontFamily: FontFamily = FontFamily.SansSerif

/**
 * primaryContainer is the primary purple at 12 percent alpha, so over the white surface it shows
 * as a pale tint.
 */
private val LightColors = lightColorScheme(
    primary = PurplePrimary,
    onPrimary = Color.White,
    primaryContainer = PurplePrimary.copy(alpha = 0.12f),
    onPrimaryContainer = PurplePrimaryDark,
    secondary = HeartSalmon,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black
)

@Composable
fun CollectioTheme(content: @Composable () -> Unit) {
    // Only colours are set here; appFontFamily is not passed in, so typography and shapes stay at
    // the Material defaults.
    MaterialTheme(colorScheme = LightColors, content = content)
}
