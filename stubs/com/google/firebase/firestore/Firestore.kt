// Stand-in for Cloud Firestore (not served by the registry): a small working in-memory
// replacement of the members FirestoreService calls. Documents live in top-level collections;
// where/orderBy/limit queries, snapshot listeners that fire on every change to their collection,
// FieldValue operations and toObject mapping into the app's model classes work for real.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Date
import java.util.UUID

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestore private constructor() {
    internal val lock = Any()
    internal val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = ArrayList<Pair<Query, () -> Unit>>()

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    internal fun docs(path: String) = collections.getOrPut(path) { LinkedHashMap() }

    internal fun addListener(query: Query, fire: () -> Unit): ListenerRegistration {
        val entry = query to fire
        synchronized(lock) { listeners.add(entry) }
        fire()
        return ListenerRegistration { synchronized(lock) { listeners.remove(entry) } }
    }

    /** Runs a write, then tells every listener on that collection. */
    internal fun <T> write(path: String, block: () -> T): T {
        val result = synchronized(lock) { block() }
        // Every listener on the collection is re-run synchronously on the writing thread, even if
        // its results did not change, unlike Firestore, which delivers snapshots asynchronously
        // and only when the results change.
        val toFire = synchronized(lock) { listeners.filter { it.first.path == path }.map { it.second } }
        toFire.forEach { it() }
        return result
    }

    companion object {
        @Volatile private var instance: FirebaseFirestore? = null

        @JvmStatic
        fun getInstance(): FirebaseFirestore =
            instance ?: synchronized(this) { instance ?: FirebaseFirestore().also { instance = it } }

        /** Test hook: drops every stored document, as a fresh install would have none. */
        @JvmStatic
        fun resetForTests() = synchronized(this) { instance = null }
    }
}

class FieldValue private constructor(internal val apply: (Any?) -> Any?) {
    companion object {
        private val DELETE = FieldValue { it }

        @JvmStatic fun delete(): FieldValue = DELETE
        /**
         * Stamps the client clock when the write is applied, unlike Firestore, where the server
         * sets the time.
         */
        @JvmStatic fun serverTimestamp(): FieldValue = FieldValue { Timestamp.now() }
        @JvmStatic fun increment(by: Long): FieldValue = FieldValue { ((it as? Number)?.toLong() ?: 0L) + by }
        @JvmStatic fun arrayUnion(vararg values: Any?): FieldValue =
            FieldValue { old -> val list = (old as? List<*>).orEmpty(); list + values.filter { v -> v !in list } }
        @JvmStatic fun arrayRemove(vararg values: Any?): FieldValue =
            FieldValue { old -> (old as? List<*>).orEmpty().filter { v -> v !in values } }
    }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val max: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun with(filter: (Map<String, Any?>) -> Boolean) = Query(db, path, filters + filter, order, max)

    fun whereEqualTo(field: String, value: Any?): Query = with { same(it[field], value) }
    fun whereArrayContains(field: String, value: Any): Query = with { d -> (d[field] as? List<*>)?.any { same(it, value) } == true }
    fun whereIn(field: String, values: List<Any?>): Query = with { d -> values.any { same(d[field], it) } }
    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query = with { d -> d[field]?.let { compare(it, value) >= 0 } == true }
    /**
     * No composite index is ever required here, while Firestore fails some filter-and-order
     * combinations until an index exists.
     */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query = Query(db, path, filters, field to direction, max)
    fun limit(limit: Long): Query = Query(db, path, filters, order, limit)

    internal fun run(): QuerySnapshot = synchronized(db.lock) {
        var rows = db.docs(path).entries.filter { (_, d) -> filters.all { it(d) } }
        order?.let { (field, dir) ->
            rows = rows.filter { it.value[field] != null }
                .sortedWith { a, b -> compare(a.value[field]!!, b.value[field]!!) }
            // Ties keep insertion order, reversed for DESCENDING, whereas Firestore breaks ties by
            // document id.
            if (dir == Direction.DESCENDING) rows = rows.reversed()
        }
        max?.let { rows = rows.take(it.toInt()) }
        QuerySnapshot(rows.map { DocumentSnapshot(DocumentReference(db, path, it.key), it.value) })
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.addListener(this) { listener.onEvent(run(), null) }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(): DocumentReference = DocumentReference(db, path, UUID.randomUUID().toString().replace("-", "").take(20))
    fun document(id: String): DocumentReference = DocumentReference(db, path, id)
    fun add(data: Any): Task<DocumentReference> = document().let { ref -> ref.set(data); Tasks.forResult(ref) }
}

class DocumentReference internal constructor(
    private val db: FirebaseFirestore,
    private val path: String,
    val id: String
) {
    fun get(): Task<DocumentSnapshot> =
        Tasks.forResult(synchronized(db.lock) { DocumentSnapshot(this, db.docs(path)[id]) })

    fun set(data: Any): Task<Void> = db.write(path) {
        db.docs(path)[id] = applyValues(emptyMap(), Mapper.toMap(data))
        Tasks.forResult<Void>(null)
    }

    fun update(updates: Map<String, Any?>): Task<Void> = db.write(path) {
        val old = db.docs(path)[id]
            ?: return@write Tasks.forException<Void>(FirebaseFirestoreException("NOT_FOUND: No document to update: $path/$id"))
        // Keys are stored literally, so a dotted path like "a.b" does not reach into a nested map
        // as it does in Firestore.
        db.docs(path)[id] = applyValues(old, updates.mapValues { Mapper.toValue(it.value) })
        Tasks.forResult<Void>(null)
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    fun delete(): Task<Void> = db.write(path) {
        db.docs(path).remove(id)
        Tasks.forResult<Void>(null)
    }

    private fun applyValues(old: Map<String, Any?>, updates: Map<String, Any?>): Map<String, Any?> {
        val data = LinkedHashMap(old)
        for ((key, value) in updates) {
            if (value === FieldValue.delete()) data.remove(key)
            else data[key] = if (value is FieldValue) value.apply(data[key]) else value
        }
        return data
    }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, val data: Map<String, Any?>?) {
    val id: String get() = reference.id
    fun exists(): Boolean = data != null
    fun get(field: String): Any? = data?.get(field)
    fun getString(field: String): String? = data?.get(field) as? String
    fun <T> toObject(type: Class<T>): T? = data?.let { Mapper.fromMap(it, type) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
    fun size(): Int = documents.size
}

private fun same(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

private fun compare(a: Any, b: Any): Int = when {
    a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
    a is Timestamp && b is Timestamp -> a.compareTo(b)
    a is Comparable<*> && a::class == b::class -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b)
    else -> a.toString().compareTo(b.toString())
}

/** Maps model objects to stored values and back, by field name, as Firestore's mapper does. */
internal object Mapper {
    private fun fields(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()

    fun toMap(obj: Any): Map<String, Any?> =
        if (obj is Map<*, *>) obj.entries.associate { it.key.toString() to toValue(it.value) }
        else fields(obj.javaClass).associate { it.name to toValue(it.get(obj)) }

    fun toValue(value: Any?): Any? = when (value) {
        // Numbers are stored as given, so an Int reads back as Integer from get(), while Firestore
        // returns a Long for integer fields.
        null, is String, is Number, is Boolean, is Timestamp, is FieldValue -> value
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> toMap(value)
        is Iterable<*> -> value.map { toValue(it) }
        is Array<*> -> value.map { toValue(it) }
        else -> toMap(value)
    }

    fun <T> fromMap(data: Map<String, Any?>, type: Class<T>): T {
        val obj = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for (field in fields(type)) {
            if (!data.containsKey(field.name)) continue
            field.set(obj, fromValue(data[field.name], field.genericType))
        }
        return obj
    }

    private fun fromValue(value: Any?, type: Type): Any? {
        val raw = (type as? ParameterizedType)?.rawType ?: type
        return when {
            value == null -> null
            raw == Int::class.javaPrimitiveType || raw == Integer::class.java -> (value as Number).toInt()
            raw == Long::class.javaPrimitiveType || raw == java.lang.Long::class.java -> (value as Number).toLong()
            raw == Float::class.javaPrimitiveType || raw == java.lang.Float::class.java -> (value as Number).toFloat()
            raw == Double::class.javaPrimitiveType || raw == java.lang.Double::class.java -> (value as Number).toDouble()
            raw == Date::class.java -> (value as Timestamp).toDate()
            raw is Class<*> && raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == value }
            value is List<*> && type is ParameterizedType && raw is Class<*> && Collection::class.java.isAssignableFrom(raw) ->
                value.map { fromValue(it, type.actualTypeArguments[0].let { t -> (t as? java.lang.reflect.WildcardType)?.upperBounds?.get(0) ?: t }) }
            value is Map<*, *> && raw is Class<*> && !Map::class.java.isAssignableFrom(raw) && raw != Any::class.java ->
                @Suppress("UNCHECKED_CAST") fromMap(value as Map<String, Any?>, raw)
            else -> value
        }
    }
}
