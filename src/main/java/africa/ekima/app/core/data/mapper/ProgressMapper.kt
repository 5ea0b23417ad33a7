/*
 * Converts progress and recently accessed topic DTOs into domain models by copying their fields.
 * Only the recent topic's thumbnail is passed through ImageUrlResolver; progress values are not
 * resolved or changed.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.RecentTopicDto

fun ProgressDto.toDomain(): Progress = Progress(
    chapterId = chapterId,
    topicId = topicId,
    notes = notes,
    video = video,
    quiz = quiz,
    game = game,
    experiment = experiment,
    overall = overall,
)

/**
 * The DTO's uid becomes RecentTopic.id, and every other field keeps its name and value apart from
 * the resolved thumbnail.
 */
fun RecentTopicDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): RecentTopic = RecentTopic(
    id = uid,
    name = name,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    level = level,
    overall = overall,
    accessedAt = accessedAt,
    subject = subject,
    subjectId = subjectId,
)
