/*
 * Callback reporting a changed subscription plan, with each of its details passed as a string.
 */
package com.fenbevex.gogym.subscription.extra;

public interface SubscriptionListener {
    void onSubscriptionChanged(String subscriptionPlanId, String planName, String planPrice, String planType, String orderFor, String count, String duration);
}
