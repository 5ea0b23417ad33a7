/*
 * Extension checks on User that derive account origin and subscription state from its string
 * fields.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.model.User
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Indicates whether the user registered on their own ("SELF" registration source).
 */
fun User.isIndependentAccount(): Boolean = registrationSource.equals("SELF", ignoreCase = true)

/**
 * True only if accessPlan is "SUBSCRIBED" in any case and the expiry parses as an instant later
 * than now; a missing or unparsable expiry counts as inactive.
 */
fun User.hasActiveSubscription(): Boolean {
    if (!accessPlan.equals("SUBSCRIBED", ignoreCase = true)) return false
    val expiresAt = subscriptionExpiresAt ?: return false
    val expiry = runCatching { Instant.parse(expiresAt) }.getOrNull() ?: return false
    return expiry > Clock.System.now()
}
