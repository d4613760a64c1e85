/*
 * Streams public collections matching a query, backed by a live Firestore listener that stays
 * registered until the collector stops. The first parsed term filters on the server, and the
 * remaining terms are checked on the client. Each snapshot's survivors are hydrated in a coroutine
 * before being emitted.
 */
package com.example.collectio.data.remote

import com.example.collectio.data.model.Collection
import com.example.collectio.util.SearchUtils
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Search public collections by matching the requested search terms against Firestore's
 * indexed searchKeywords field.
 */
internal fun FirestoreService.searchPublicCollections(query: String): Flow<List<Collection>> = callbackFlow {
    val normalizedTerms = SearchUtils.parseSearchTerms(query)
    // With no terms, one empty list is emitted and the flow stays open until it is cancelled.
    if (normalizedTerms.isEmpty()) {
        trySend(emptyList())
        awaitClose { }
        return@callbackFlow
    }

    // Only this term uses the index, and it must equal a keyword exactly, capping results at 100
    // documents.
    val primaryTerm = normalizedTerms.first()
    var hydrationJob: Job? = null
    val listener: ListenerRegistration = firestore.collection("collections")
        .whereEqualTo("isPublic", true)
        .whereArrayContains("searchKeywords", primaryTerm)
        .limit(100)
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                close(error)
                return@addSnapshotListener
            }

            // Remaining terms need only substring matches, e.g. terms [art, pa] keep a collection
            // keyed [art, paint].
            val candidates = snapshot?.documents
                ?.mapNotNull { it.toObject(Collection::class.java) }
                ?.filter { collection ->
                    normalizedTerms.drop(1).all { term ->
                        collection.searchKeywords.any { keyword ->
                            keyword.contains(term, ignoreCase = true)
                        }
                    }
                } ?: emptyList()

            // Each snapshot cancels the previous snapshot's hydration, so results from an earlier
            // snapshot are not sent after later ones.
            hydrationJob?.cancel()
            hydrationJob = launch {
                // At most 50 candidates are hydrated per snapshot.
                val hydratedResults = hydrateCollections(candidates.take(50))
                trySend(hydratedResults)
            }
        }

    awaitClose { listener.remove() }
}
