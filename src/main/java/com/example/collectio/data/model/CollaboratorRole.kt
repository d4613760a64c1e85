/*
 * Lists the two roles a collaborator can hold, stored by name in Collaborator.role.
 */
package com.example.collectio.data.model

enum class CollaboratorRole {
    EDITOR, 
    VIEWER
}
