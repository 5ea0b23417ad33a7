/*
 * Wire formats for subscription plans, prices, checkout and payments. Plans and prices arrive
 * together in the current-plan answer. A checkout or reconcile wraps its payment in
 * SubscriptionPaymentResponseDto, while the payment listings return SubscriptionPaymentDto
 * directly.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * active defaults to true, so a plan sent without the flag decodes as active.
 */
@Serializable
data class SubscriptionPlanDto(
    val uid: String,
    val code: String,
    val name: String,
    val durationMonths: Int,
    val currency: String,
    val active: Boolean = true,
)

@Serializable
data class SubscriptionPriceDto(
    val uid: String,
    val role: String,
    val amount: Double,
    val currency: String,
)

/**
 * checkoutEnabled defaults to false when the key is missing.
 */
@Serializable
data class CurrentSubscriptionPlanResponseDto(
    val plan: SubscriptionPlanDto,
    val price: SubscriptionPriceDto,
    val checkoutEnabled: Boolean = false,
)

@Serializable
data class SubscriptionRecordDto(
    val uid: String,
    val planName: String? = null,
    val status: String,
    val startsAt: String? = null,
    val expiresAt: String? = null,
)

@Serializable
data class LearnerSubscriptionDto(
    val accessPlan: String? = null,
    val subscriptionExpiresAt: String? = null,
    val subscription: SubscriptionRecordDto? = null,
)

/**
 * All three fields are required, idempotencyKey included; nothing here generates it, so the caller
 * must supply it.
 */
@Serializable
data class SubscriptionCheckoutRequestDto(
    val planId: String,
    val payerPhone: String,
    val idempotencyKey: String,
)

/**
 * status is free text and amount a Double; payerPhone and currency must be present.
 */
@Serializable
data class SubscriptionPaymentDto(
    val uid: String,
    val planName: String? = null,
    val status: String,
    val amount: Double,
    val currency: String,
    val payerPhone: String,
    val provider: String? = null,
    val createdAt: String? = null,
    val paidAt: String? = null,
    val failureReason: String? = null,
)

/** The answer to a checkout or a reconcile: the payment as it now stands. */
@Serializable
data class SubscriptionPaymentResponseDto(
    val payment: SubscriptionPaymentDto,
)
