/*
 * Chapter progress, recently opened topics and the student summary as plain values; every score
 * and count here is required.
 */
package africa.ekima.app.core.model

data class Progress(
    val chapterId: String,
    val topicId: String?,
    val notes: Int,
    val video: Int,
    val quiz: Int,
    val game: Int,
    val experiment: Int,
    val overall: Int,
)

data class RecentTopic(
    val id: String,
    val name: String,
    val thumbnail: String?,
    val level: String?,
    val overall: Int,
    val accessedAt: String?,
    val subject: String?,
    val subjectId: String?,
)

/**
 * avgQuiz is the only Double; SummaryDto gives every one of these fields a zero default.
 */
data class Summary(
    val gems: Int,
    val coins: Int,
    val timeSpent: Int,
    val badges: Int,
    val avgQuiz: Double,
    val streaks: Int,
    val topicCovered: Int,
)
