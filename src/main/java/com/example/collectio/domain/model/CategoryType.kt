package com.example.collectio.domain.model

import java.util.Locale

/**
 * Categories with a display name and emoji. Legacy stored values are mapped
 * to these on read by [fromStoredValue].
 */
enum class CategoryType(val displayName: String, val emoji: String) {
    // Canonical values
    FOOD("Food", "🍕"),
    FINANCE("Finance", "💰"),
    WELLNESS("Wellness", "🧘"),
    CAREER("Career", "🧑‍💼"),
    HOME("Home", "🏠"),
    TRAVEL("Travel", "✈️"),
    TECH("Tech", "💻"),
    GAMING("Gaming", "🎮"),
    ENTERTAINMENT("Entertainment", "🎬"),
    SHOPPING("Shopping", "🛍️"),
    STYLE("Style", "✨"),
    BOOKS("Books", "📚"),
    GROWTH("Growth", "🌱"),
    PROJECTS("Projects", "🛠️"),
    CREATIVITY("Creativity", "🎨"),
    SPORTS("Sports", "🏅"),
    /**
     * Stored "OTHER" has no explicit branch and is resolved by the valueOf fallback.
     */
    OTHER("Other", "⭐");

    /**
     * Reads must go through fromStoredValue rather than valueOf so that legacy strings still
     * resolve.
     */
    companion object {
        /**
         * Map arbitrary stored string (legacy or new) to a CategoryType. Never throws.
         */
        fun fromStoredValue(raw: String?): CategoryType {
            val v = raw?.trim()?.uppercase(Locale.ROOT).orEmpty()
            // Null, empty and whitespace-only values all land in OTHER.
            if (v.isBlank()) return OTHER
            // A value with surrounding spaces or any letter case, such as " movies ", resolves the
            // same as "MOVIES".
            return when (v) {
                // 1:1 canonical names
                "FOOD" -> FOOD
                "FINANCE" -> FINANCE
                "WELLNESS" -> WELLNESS
                "CAREER" -> CAREER
                "HOME" -> HOME
                "TRAVEL" -> TRAVEL
                "TECH" -> TECH
                "GAMING" -> GAMING
                "ENTERTAINMENT" -> ENTERTAINMENT
                "SHOPPING" -> SHOPPING
                "STYLE" -> STYLE
                "BOOKS" -> BOOKS
                "GROWTH" -> GROWTH
                "PROJECTS" -> PROJECTS
                "CREATIVITY" -> CREATIVITY
                "SPORTS" -> SPORTS
                // Legacy mapping
                "BEAUTY", "FASHION" -> STYLE
                "TV", "MOVIES", "MUSIC", "PODCASTS", "CINEMA" -> ENTERTAINMENT
                "HOBBIES", "ART", "DESIGN" -> CREATIVITY
                "PRODUCTIVITY", "SCIENCE", "PHILOSOPHY", "EDUCATION" -> GROWTH
                "BUSINESS" -> CAREER
                else -> {
                    // Last resort: attempt valueOf; if fails, OTHER
                    runCatching { CategoryType.valueOf(v) }.getOrElse { OTHER }
                }
            }
        }
    }
}
