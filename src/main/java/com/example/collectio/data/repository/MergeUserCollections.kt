package com.example.collectio.data.repository

/**
 * Concatena as coleções próprias do usuário com aquelas em que ele é colaborador.
 */
internal fun mergeUserCollections(
    ownedCollections: List<com.example.collectio.data.model.Collection>,
    collaboratorCollections: List<com.example.collectio.data.model.Collection>
): List<com.example.collectio.data.model.Collection> {
    // Order is owned first, then collaborator; a collection in both lists appears twice.
    return ownedCollections + collaboratorCollections
}
