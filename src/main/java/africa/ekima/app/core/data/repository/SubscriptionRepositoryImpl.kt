package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.service.SubscriptionApi

class SubscriptionRepositoryImpl(
    private val subscriptionApi: SubscriptionApi,
) : SubscriptionRepository {

    override suspend fun getCurrentPlan(): AppResult<CurrentSubscriptionPlan> {
        return safeApiCall { subscriptionApi.getCurrentPlan() }.map { dto -> dto.toDomain() }
    }

    override suspend fun getMySubscription(): AppResult<LearnerSubscription> {
        return safeApiCall { subscriptionApi.getMySubscription() }.map { dto -> dto.toDomain() }
    }

    override suspend fun checkout(
        planId: String,
        payerPhone: String,
        idempotencyKey: String,
    ): AppResult<SubscriptionPayment> {
        // The three arguments are copied unchanged into the request DTO, including the
        // caller-supplied idempotency key. The response nests the payment, so only its payment
        // field is mapped.
        return safeApiCall {
            subscriptionApi.checkout(
                SubscriptionCheckoutRequestDto(
                    planId = planId,
                    payerPhone = payerPhone,
                    idempotencyKey = idempotencyKey,
                ),
            )
        }.map { dto -> dto.payment.toDomain() }
    }

    override suspend fun getPayments(): AppResult<List<SubscriptionPayment>> {
        // Each element is mapped on its own, so an empty list stays empty.
        return safeApiCall { subscriptionApi.getPayments() }
            .map { paymentList -> paymentList.map { it.toDomain() } }
    }

    override suspend fun getPayment(id: String): AppResult<SubscriptionPayment> {
        return safeApiCall { subscriptionApi.getPayment(id) }.map { dto -> dto.toDomain() }
    }

    override suspend fun reconcilePayment(id: String): AppResult<SubscriptionPayment> {
        // As with checkout, the reconcile response nests the payment, so only dto.payment is
        // mapped.
        return safeApiCall { subscriptionApi.reconcilePayment(id) }.map { dto -> dto.payment.toDomain() }
    }
}
