/*
 * Reads the current plan and the learner's subscription, starts a checkout, and lists or
 * reconciles payments. Checkout and reconcile return the wrapped payment, while getPayments and
 * getPayment return bare payment records.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SubscriptionApi(private val client: HttpClient) {
    suspend fun getCurrentPlan(): CurrentSubscriptionPlanResponseDto = client.get("subscriptions/plans/current").body()

    suspend fun getMySubscription(): LearnerSubscriptionDto = client.get("subscriptions/me").body()

    /**
     * One POST per call; nothing is retried here.
     */
    suspend fun checkout(request: SubscriptionCheckoutRequestDto): SubscriptionPaymentResponseDto =
        client.post("subscriptions/checkout") { contentType(ContentType.Application.Json); setBody(request) }.body()

    suspend fun getPayments(): List<SubscriptionPaymentDto> = client.get("subscriptions/payments").body()

    /**
     * The payment id goes in the path; the answer is not wrapped.
     */
    suspend fun getPayment(id: String): SubscriptionPaymentDto = client.get("subscriptions/payments/$id").body()

    /**
     * An empty POST that returns the payment as it now stands, wrapped like the checkout answer.
     */
    suspend fun reconcilePayment(id: String): SubscriptionPaymentResponseDto =
        client.post("subscriptions/payments/$id/reconcile").body()
}
