package africa.ekima.app.core.data.gamification

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.SpinWheelRepository
import africa.ekima.app.core.model.Badge
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Orchestrates gamification policy above the repositories.
 *
 * This manager keeps its own badge queue: badges are processed one at
 * a time, and each acceptance or dismissal advances to the next queued
 * badge. Badges accepted during this session are not queued again.
 * The UI binds to [activeBadge], which is non-null only for the single
 * badge currently being shown.
 *
 * Accepting a badge goes through [BadgeRepository.accept].
 */
class GamificationManager(
    private val badgeRepository: BadgeRepository,
    private val spinWheelRepository: SpinWheelRepository,
) {
    private val badgeQueue = ArrayDeque<Badge>()
    private val acceptedThisSession = mutableSetOf<String>()

    private val _activeBadge = MutableStateFlow<Badge?>(null)
    val activeBadge: StateFlow<Badge?> = _activeBadge.asStateFlow()

    private val _spinPromptVisible = MutableStateFlow(false)
    val spinPromptVisible: StateFlow<Boolean> = _spinPromptVisible.asStateFlow()

    private fun needsAcceptance(badge: Badge): Boolean {
        // Statuses treated as already resolved; any other status needs acceptance.
        val resolvedSet =
            setOf(
                "received",
                "seen",
                "accepted",
                "read",
            )
        // The comparison ignores case, so "Seen" and "seen" both count as resolved.
        return badge.status.lowercase() !in resolvedSet
    }

    /**
     * Fetches the badge list and enqueues every badge that still needs
     * acceptance and is not already queued, shown, or accepted this
     * session.
     */
    suspend fun checkBadges(userId: String) {
        val result = badgeRepository.getAll(userId)
        // On failure the existing queue and shown badge are left untouched.
        if (result !is AppResult.Success) return

        val alreadyQueued = badgeQueue.map { it.uid }.toSet()
        val currentlyShowing = _activeBadge.value?.uid
        val newlyUnresolved =
            result.data.filter { badge ->
                needsAcceptance(badge) &&
                    badge.uid !in alreadyQueued &&
                    badge.uid != currentlyShowing &&
                    badge.uid !in acceptedThisSession
            }
        badgeQueue.addAll(newlyUnresolved)
        showNextBadge()
    }

    private fun showNextBadge() {
        // A badge already on screen is never replaced; the next one waits until it is accepted or
        // dismissed.
        if (_activeBadge.value != null) return
        _activeBadge.value = badgeQueue.removeFirstOrNull()
    }

    /** Accept the currently-shown badge, then advance the queue. */
    suspend fun acceptActiveBadge() {
        val badge = _activeBadge.value ?: return
        badgeRepository.accept(badge.uid)
        acceptedThisSession.add(badge.uid)
        _activeBadge.value = null
        // Show the next queued badge, if any.
        showNextBadge()
    }

    /** Skip for now without marking accepted; badge stays unresolved. */
    fun dismissActiveBadge() {
        // The uid is not recorded as accepted, so a later checkBadges can queue this badge again.
        _activeBadge.value = null
        showNextBadge()
    }

    /**
     * Checks spin wheel eligibility after a quiz finishes: the prompt
     * is shown when score > 80% AND there is no previous reward or at
     * least 24 hours have passed since it.
     */
    suspend fun checkSpinEligibility(scorePercent: Float) {
        // The threshold is strict: exactly 80 does not qualify.
        if (scorePercent <= 80f) {
            _spinPromptVisible.value = false
            return
        }
        val lastReward =
            when (val result = spinWheelRepository.getPrevReward()) {
                is AppResult.Success -> result.data?.createdAt
                else -> null
            }
        val cooledDown = lastReward == null || hoursSince(lastReward) >= 24
        _spinPromptVisible.value = cooledDown
    }

    fun dismissSpinPrompt() {
        _spinPromptVisible.value = false
    }

    suspend fun submitSpinReward(
        coin: Int? = null,
        gem: Int? = null,
        other: String? = null,
    ): AppResult<Unit> {
        val result = spinWheelRepository.submitReward(coin, gem, other)
        // The prompt stays up after a failure, so the reward can be submitted again.
        if (result is AppResult.Success) _spinPromptVisible.value = false
        return result
    }

    fun reset() {
        // Clearing acceptedThisSession means badges accepted earlier can be queued again by the
        // next checkBadges.
        badgeQueue.clear()
        acceptedThisSession.clear()
        _activeBadge.value = null
        _spinPromptVisible.value = false
    }

    private fun hoursSince(isoTimestamp: String): Double {
        // An unparseable timestamp counts as infinitely old, so the cooldown is treated as passed
        // and the prompt can show.
        val then = runCatching { Instant.parse(isoTimestamp) }.getOrNull() ?: return Double.MAX_VALUE
        val nowMillis = Clock.System.now().toEpochMilliseconds()
        val thenMillis = then.toEpochMilliseconds()
        // For example, a gap of 90,000,000 ms gives 25.0 hours, which passes the 24-hour check.
        return (nowMillis - thenMillis) / 3_600_000.0
    }
}
