/*
 * Converts subscription network DTOs into domain models by copying fields one for one. The
 * current-plan and learner-subscription mappers call the plan, price and record mappers to convert
 * their nested objects, so every DTO in this family becomes a domain object without any value
 * being reshaped.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.model.SubscriptionPlan
import africa.ekima.app.core.model.SubscriptionPrice
import africa.ekima.app.core.model.SubscriptionRecord
import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionPlanDto
import africa.ekima.app.core.network.dto.SubscriptionPriceDto
import africa.ekima.app.core.network.dto.SubscriptionRecordDto

fun SubscriptionPlanDto.toDomain(): SubscriptionPlan = SubscriptionPlan(
    uid = uid,
    code = code,
    name = name,
    durationMonths = durationMonths,
    currency = currency,
    active = active
)

fun SubscriptionPriceDto.toDomain(): SubscriptionPrice = SubscriptionPrice(
    uid = uid,
    role = role,
    amount = amount,
    currency = currency
)

/**
 * Builds the current plan from two nested DTOs through the plan and price mappers above. Both
 * nested objects are mapped directly, with no null check, while checkoutEnabled is copied
 * unchanged.
 */
fun CurrentSubscriptionPlanResponseDto.toDomain(): CurrentSubscriptionPlan = CurrentSubscriptionPlan(
    plan = plan.toDomain(),
    price = price.toDomain(),
    checkoutEnabled = checkoutEnabled
)

fun SubscriptionRecordDto.toDomain(): SubscriptionRecord = SubscriptionRecord(
    uid = uid,
    planName = planName,
    status = status,
    startsAt = startsAt,
    expiresAt = expiresAt
)

/**
 * The nested subscription record is optional. When the DTO has none, the result carries null
 * instead of an empty record, and accessPlan and the expiry are still copied.
 */
fun LearnerSubscriptionDto.toDomain(): LearnerSubscription = LearnerSubscription(
    accessPlan = accessPlan,
    subscriptionExpiresAt = subscriptionExpiresAt,
    subscription = subscription?.toDomain()
)

fun SubscriptionPaymentDto.toDomain(): SubscriptionPayment = SubscriptionPayment(
    uid = uid,
    planName = planName,
    status = status,
    amount = amount,
    currency = currency,
    payerPhone = payerPhone,
    provider = provider,
    createdAt = createdAt,
    paidAt = paidAt,
    failureReason = failureReason
)
