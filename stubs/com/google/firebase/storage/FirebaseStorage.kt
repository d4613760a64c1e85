// Stand-in for Firebase Storage (not served by the registry): a small working replacement that
// keeps uploaded bytes as files in a temporary folder and hands back their file:// URL as the
// download URL, so the images can be read and shown.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import java.nio.file.Files

class StorageException(message: String) : Exception(message)

class ListResult internal constructor(val items: List<StorageReference>, val prefixes: List<StorageReference>)

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {
    private val file: File get() = File(storage.root, path)

    fun child(pathString: String): StorageReference = StorageReference(storage, "$path/$pathString".trim('/'))

    fun putFile(uri: Uri): Task<Void> {
        if (uri.scheme != "file") return Tasks.forException(StorageException("Cannot read $uri"))
        val source = File(uri.path ?: "")
        if (!source.isFile) return Tasks.forException(StorageException("File not found: $uri"))
        return putBytes(source.readBytes())
    }

    fun putBytes(bytes: ByteArray): Task<Void> = try {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        Tasks.forResult(null)
    } catch (e: IOException) {
        Tasks.forException(StorageException(e.message ?: "Upload failed"))
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(StorageException("Object does not exist at location: $path"))

    fun delete(): Task<Void> =
        if (file.isFile && file.delete()) Tasks.forResult(null)
        else Tasks.forException(StorageException("Object does not exist at location: $path"))

    fun listAll(): Task<ListResult> {
        val children = file.listFiles().orEmpty().sortedBy { it.name }
        return Tasks.forResult(
            ListResult(
                children.filter { it.isFile }.map { child(it.name) },
                children.filter { it.isDirectory }.map { child(it.name) }
            )
        )
    }
}

class FirebaseStorage private constructor() {
    internal val root: File = Files.createTempDirectory("firebase-storage").toFile().apply { deleteOnExit() }

    val reference: StorageReference get() = StorageReference(this, "")

    fun getReferenceFromUrl(url: String): StorageReference {
        val path = Uri.parse(url).path.orEmpty()
        require(path.startsWith(root.path)) { "The storage Uri is not valid: $url" }
        return StorageReference(this, path.removePrefix(root.path).trim('/'))
    }

    companion object {
        @Volatile private var instance: FirebaseStorage? = null

        /**
         * No FirebaseApp needs to be initialized here, unlike Firebase, which throws without one.
         */
        @JvmStatic
        fun getInstance(): FirebaseStorage =
            instance ?: synchronized(this) { instance ?: FirebaseStorage().also { instance = it } }
    }
}
