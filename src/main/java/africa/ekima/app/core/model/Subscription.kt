/*
 * Subscription plans, prices, the learner's current subscription and payment records as plain
 * values. A plan and its price come together in CurrentSubscriptionPlan, and a learner's
 * subscription may hold no SubscriptionRecord at all. Amounts are Doubles and dates stay as
 * strings.
 */
package africa.ekima.app.core.model

data class SubscriptionPlan(
    val uid: String,
    val code: String,
    val name: String,
    val durationMonths: Int,
    val currency: String,
    val active: Boolean,
)

data class SubscriptionPrice(
    val uid: String,
    val role: String,
    val amount: Double,
    val currency: String,
)

/**
 * Bundles one plan and one price; checkoutEnabled is a separate flag beside them.
 */
data class CurrentSubscriptionPlan(
    val plan: SubscriptionPlan,
    val price: SubscriptionPrice,
    val checkoutEnabled: Boolean,
)

data class SubscriptionRecord(
    val uid: String,
    val planName: String?,
    val status: String,
    val startsAt: String?,
    val expiresAt: String?,
)

data class LearnerSubscription(
    val accessPlan: String?,
    val subscriptionExpiresAt: String?,
    val subscription: SubscriptionRecord?,
)

/**
 * status is free text; failureReason and paidAt stay null unless the server sends them.
 */
data class SubscriptionPayment(
    val uid: String,
    val planName: String?,
    val status: String,
    val amount: Double,
    val currency: String,
    val payerPhone: String,
    val provider: String?,
    val createdAt: String?,
    val paidAt: String?,
    val failureReason: String?,
)
