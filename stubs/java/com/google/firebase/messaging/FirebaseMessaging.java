// Stands in for Firebase's com.google.firebase.messaging.FirebaseMessaging (not served here; no push service on
// this machine): it keeps the topic subscriptions and the auto-init flag in memory. u = setAutoInitEnabled.
package com.google.firebase.messaging;

import c.d.b.c.n.l_2;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public l_2<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return l_2.forResult(null);
    }

    public l_2<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return l_2.forResult(null);
    }

    /** The topics this app is subscribed to. */
    public Set<String> getTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }

    /** setAutoInitEnabled */
    public void u(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
