/*
 * Declares the subscription data contract (current plan, learner subscription, checkout and
 * payment lookup or reconciliation), with every result wrapped in AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.SubscriptionPayment

interface SubscriptionRepository {
    /**
     * The plan and subscription can succeed with null, which is distinct from a Failure, so
     * callers must handle both cases.
     */
    suspend fun getCurrentPlan(): AppResult<CurrentSubscriptionPlan?>
    suspend fun getMySubscription(): AppResult<LearnerSubscription?>
    suspend fun checkout(planId: String, payerPhone: String, idempotencyKey: String): AppResult<SubscriptionPayment>
    suspend fun getPayments(): AppResult<List<SubscriptionPayment>>
    suspend fun getPayment(id: String): AppResult<SubscriptionPayment>
    suspend fun reconcilePayment(id: String): AppResult<SubscriptionPayment>
}
