package com.example.collectio.data.model

/**
 * A photo from the Unsplash search API: its description, alt description, image URLs by size and
 * its photographer.
 */
data class UnsplashPhoto(
    val description: String? = null,
    val altDescription: String? = null,
    val urls: UnsplashPhotoUrls = UnsplashPhotoUrls(),
    val user: UnsplashUser = UnsplashUser()
)

/**
 * The empty-string defaults let a photo missing a size or a photographer still parse.
 */
data class UnsplashPhotoUrls(val regular: String = "", val small: String = "")

data class UnsplashUser(val username: String = "")
