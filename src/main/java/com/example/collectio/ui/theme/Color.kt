/*
 * Fixed ARGB colours for the app: the purple brand pair and the salmon accent that the theme uses,
 * a light background tint, one colour per category, and the fill for a selected chip.
 */
package com.example.collectio.ui.theme

import androidx.compose.ui.graphics.Color

val PurplePrimary = Color(0xFF6A4BD8)
/**
 * The light scheme uses this as onPrimaryContainer.
 */
val PurplePrimaryDark = Color(0xFF4A2FA8)
/**
 * The light scheme uses this as secondary.
 */
val HeartSalmon = Color(0xFFF26B5B)
val backgroundLight = Color(0xFFF7F6FB)

// One colour per CategoryType, for category chips.
val CategoryFood = Color(0xFFE4572E)
val CategoryFinance = Color(0xFF2E8B57)
val CategoryWellness = Color(0xFF4CB5AE)
val CategoryCareer = Color(0xFF3D5A80)
val CategoryHome = Color(0xFFB5835A)
val CategoryTravel = Color(0xFF1E88E5)
val CategoryTech = Color(0xFF546E7A)
val CategoryGaming = Color(0xFF8E24AA)
val CategoryEntertainment = Color(0xFFD81B60)
val CategoryShopping = Color(0xFFF9A825)
val CategoryStyle = Color(0xFFAD1457)
val CategoryBooks = Color(0xFF6D4C41)
val CategoryGrowth = Color(0xFF43A047)
val CategoryProjects = Color(0xFF00897B)
val CategoryCreativity = Color(0xFFFB8C00)
val CategorySports = Color(0xFF3949AB)
val CategoryOther = Color(0xFF757575)

// Selected category chip fill.
val PurpleAccent = Color(0xFF7C5CE0)
