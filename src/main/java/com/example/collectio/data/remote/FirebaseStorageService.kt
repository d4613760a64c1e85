package com.example.collectio.data.remote

import android.net.Uri
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.tasks.await

/**
 * Uploads images under collections/{collectionId}/... and avatars/{userId}, handing back their
 * download URLs.
 */
class FirebaseStorageService(private val storage: FirebaseStorage) {

    private suspend fun upload(path: String, uri: Uri): String {
        val ref = storage.reference.child(path)
        // The download URL exists only after the upload completes, so these two awaits must stay
        // in this order.
        ref.putFile(uri).await()
        return ref.downloadUrl.await().toString()
    }

    suspend fun uploadCollectionCover(collectionId: String, uri: Uri): Result<String> = runCatching {
        // The timestamp gives each upload a new path, so a new cover never overwrites an older
        // file.
        upload("collections/$collectionId/cover_${System.currentTimeMillis()}.jpg", uri)
    }

    suspend fun uploadItemImages(collectionId: String, itemId: String, uris: List<Uri>): Result<List<String>> = runCatching {
        uris.mapIndexed { index, uri ->
            // Images that are already stored (edit mode keeps them as their URLs) are not uploaded again.
            if (uri.scheme == "http" || uri.scheme == "https" || isStored(uri)) uri.toString()
            else upload("collections/$collectionId/items/$itemId/${System.currentTimeMillis()}_$index.jpg", uri)
        }
    }

    suspend fun uploadAvatar(userId: String, uri: Uri): Result<String> = runCatching {
        upload("avatars/$userId/${System.currentTimeMillis()}.jpg", uri)
    }

    suspend fun deleteImage(url: String): Result<Unit> = runCatching {
        storage.getReferenceFromUrl(url).delete().await()
        Unit
    }

    suspend fun deleteCollectionImages(collectionId: String): Result<Unit> = runCatching {
        deleteAll(storage.reference.child("collections/$collectionId"))
    }

    private suspend fun deleteAll(ref: StorageReference) {
        val list = ref.listAll().await()
        list.items.forEach { it.delete().await() }
        // listAll does not descend into folders, so each prefix is emptied recursively.
        list.prefixes.forEach { deleteAll(it) }
    }

    /**
     * getReferenceFromUrl throws for a URL that is not in this bucket, so success means the image
     * is already stored.
     */
    private fun isStored(uri: Uri) = runCatching { storage.getReferenceFromUrl(uri.toString()) }.isSuccess
}
