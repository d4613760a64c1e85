/*
 * Describes one collaborator; every property has a default, so Kotlin also generates a no-argument
 * constructor.
 */
package com.example.collectio.data.model

import com.google.firebase.Timestamp

/**
 * The role is kept as a CollaboratorRole name string, VIEWER by default.
 */
data class Collaborator(
    val userId: String = "",
    val username: String = "",
    val role: String = CollaboratorRole.VIEWER.name,
    val addedAt: Timestamp? = null
)
