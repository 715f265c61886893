// Stand-in for Firebase Cloud Messaging, which can't run here (it needs Google's servers): one registration token
// per process, and topic subscriptions kept in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val topics = mutableSetOf<String>()

    val token: Task<String> = Tasks.forResult("standin-fcm-" + UUID.randomUUID())

    fun subscribeToTopic(topic: String): Task<Void> {
        synchronized(topics) { topics += topic }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
