/*
 * Defines the fixed set of categories, ending with the catch-all OTHER.
 */
package com.example.collectio.data.model

/**
 * Each constant's ordinal follows its position here, so inserting or reordering entries shifts
 * ordinals, and renaming one changes its name() string.
 */
enum class Category {
    FOOD,
    HOME,
    FINANCE,
    WELLNESS,
    FAMILY,
    PETS,

    AUTOMOTIVE,
    TRAVEL,
    CINEMA,
    MUSIC,
    ART,
    HISTORY,
    NATURE,
    TECH,
    
    CAREER,
    EDUCATION,
    BUSINESS,
    PRODUCTIVITY,
    
    PHILOSOPHY,
    SCIENCE,
    
    FASHION,
    BEAUTY,
    HOBBIES,

    PROJECTS,
    EVENTS,
    GIFTS,
    MEMORIES,
    QUOTES,
    ARCHIVE,

    SHOPPING,
    GAMING,
    STYLE,
    
    GROWTH,
    CREATIVITY,
    SPORTS,
    ENTERTAINMENT,
    BOOKS,
    
    OTHER
}
