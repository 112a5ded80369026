/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging; not the real Firebase SDK. One
 * instance, kept in memory: subscribeToTopic and unsubscribeFromTopic update the set of subscribed
 * topics and return an already successful task. getSubscribedTopics() (not in the real SDK) lets a
 * test see what the app subscribed.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Any string is stored, null included, unlike Firebase, which takes only topic names
        // matching [a-zA-Z0-9-_.~%]{1,900}.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** A copy of the topics subscribed now, in the order they were first subscribed. */
    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
