/*
 * Maps topic and chapter DTOs to domain models. Media references are passed through the given
 * ImageUrlResolver so the domain objects hold resolved URLs, not the raw DTO values.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.TopicDto

/**
 * Progress is always set to null here, so a caller that needs it must fill it in later. The DTO's
 * locked and accessReason become isLocked and lockReason.
 */
fun TopicDto.toDomain(imageUrlResolver: ImageUrlResolver): Topic = Topic(
    uid = uid,
    name = name,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    level = level,
    subject = subject,
    views = views,
    bookmarked = bookmarked,
    recommended = recommended,
    progress = null,
    number = number,
    isLocked = locked,
    lockReason = accessReason,
)

/**
 * Both audio references go through the image resolver too. They are resolved only when present, so
 * a missing voice stays null and the resolver is never called for it.
 */
fun ChapterDto.toDomain(imageUrlResolver: ImageUrlResolver): Chapter = Chapter(
    uid = uid,
    name = name,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    content = content,
    topicId = topicId,
    subjectId = subjectId,
    levelId = levelId,
    teacherId = teacherId,
    bookmarked = bookmarked,
    maleAudioUrl = maleAudio?.let { imageUrlResolver.resolve(it) },
    femaleAudioUrl = femaleAudio?.let { imageUrlResolver.resolve(it) },
    subject = subject,
    level = level,
    views = views,
)
