// Stand-in for Cloud Firestore, which can't run here (it needs Google's servers): documents are kept in memory,
// per collection and id, and snapshot listeners hear each write to their document.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {
    private val documents = mutableMapOf<String, MutableMap<String, Any?>>()
    private val listeners = mutableMapOf<String, MutableList<(DocumentSnapshot?, Exception?) -> Unit>>()

    fun collection(name: String) = CollectionReference(this, name)

    internal fun snapshot(path: String) = DocumentSnapshot(synchronized(documents) { documents[path]?.toMap() })

    internal fun write(path: String, fields: Map<String, Any?>, merge: Boolean): Task<Void> {
        synchronized(documents) {
            val current = documents[path]
            if (merge && current == null) {
                return Tasks.forException(FirebaseFirestoreException("No document to update: $path"))
            }
            documents[path] = (if (merge) current!! else mutableMapOf()).apply { putAll(fields) }
        }
        val snapshot = snapshot(path)
        // Listeners hear each write at once, on the writing thread, and on registering (below).
        // Firestore delivers snapshots asynchronously, on the main thread by default.
        synchronized(listeners) { listeners[path]?.toList() }?.forEach { it(snapshot, null) }
        return Tasks.forResult(null)
    }

    internal fun listen(path: String, listener: (DocumentSnapshot?, Exception?) -> Unit): ListenerRegistration {
        synchronized(listeners) { listeners.getOrPut(path) { mutableListOf() }.add(listener) }
        listener(snapshot(path), null)
        return ListenerRegistration { synchronized(listeners) { listeners[path]?.remove(listener) } }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val name: String) {
    fun document(id: String) = DocumentReference(db, "$name/$id")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(db.snapshot(path))
    fun set(data: Map<String, Any?>): Task<Void> = db.write(path, data, merge = false)
    fun update(data: Map<String, Any?>): Task<Void> = db.write(path, data, merge = true)
    fun addSnapshotListener(listener: (DocumentSnapshot?, Exception?) -> Unit) = db.listen(path, listener)
}

class DocumentSnapshot internal constructor(private val fields: Map<String, Any?>?) {
    fun exists(): Boolean = fields != null
    /**
     * A field that is not a string gives null here, where Firestore throws.
     */
    fun getString(field: String): String? = fields?.get(field) as? String
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
