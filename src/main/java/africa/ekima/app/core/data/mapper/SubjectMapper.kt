/*
 * Converts subject and stream DTOs into domain models. A stream's subjects are converted one by
 * one with the same resolver, so every nested subject thumbnail is resolved as well.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Stream
import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.StreamDto
import africa.ekima.app.core.network.dto.SubjectDto

fun SubjectDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): Subject = Subject(
    uid = uid,
    name = name,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    views = views,
)

/**
 * Subject order from the DTO is kept by map.
 */
fun StreamDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): Stream = Stream(
    uid = uid,
    name = name,
    display = display,
    level = level,
    school = school,
    subjects = subjects.map { it.toDomain(imageUrlResolver) },
)
