/*
 * Copies the learner's progress summary (gems, coins, time, badges, quiz average, streaks and
 * topics covered) field for field into the domain model.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.network.dto.SummaryDto

fun SummaryDto.toDomain(): Summary = Summary(
    gems = gems,
    coins = coins,
    timeSpent = timeSpent,
    badges = badges,
    avgQuiz = avgQuiz,
    streaks = streaks,
    topicCovered = topicCovered
)
