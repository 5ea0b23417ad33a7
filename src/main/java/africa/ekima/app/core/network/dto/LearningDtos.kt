/*
 * Wire formats for topics, chapters, questions, resources, paged resource lists and progress. A
 * response may leave out any property with a default: counters become 0, flags false, lists empty
 * and optional text null. uid, name and the other properties without defaults must be present.
 * Question and resource types arrive as plain strings.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Has no progress value, which the Topic model carries.
 */
@Serializable
data class TopicDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val views: Int = 0,
    val bookmarked: Boolean = false,
    val recommended: Boolean = false,
    val number: Int? = null,
    val locked: Boolean = false,
    val accessReason: String? = null,
)

@Serializable
data class ChapterDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val content: String? = null,
    val topicId: String? = null,
    val subjectId: String? = null,
    val levelId: String? = null,
    val teacherId: String? = null,
    val bookmarked: Boolean = false,
    val maleAudio: String? = null,
    val femaleAudio: String? = null,
    val subject: String? = null,
    val level: String? = null,
    val views: Int = 0,
)

/**
 * type is required but free text; choices and blanks decode to empty lists when absent.
 */
@Serializable
data class QuestionDto(
    val uid: String,
    val type: String,
    val question: String,
    val choices: List<String> = emptyList(),
    val blanks: List<String> = emptyList(),
    val answer: String? = null,
    val topicId: String? = null,
    val chapterId: String? = null,
    val thumbnail: String? = null,
)

/**
 * file is required, while type may be missing even though the model's type is never null.
 */
@Serializable
data class ResourceDto(
    val uid: String,
    val name: String,
    val file: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val type: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val topicId: String? = null,
    val chapterId: String? = null,
    val bookmarked: Boolean = false,
)

/**
 * A missing pagination object decodes as PaginationDto(), with every field null.
 */
@Serializable
data class ResourceListResponseDto(
    val data: List<ResourceDto>,
    val pagination: PaginationDto = PaginationDto(),
)

/**
 * Any field may be missing or null, so nothing here guarantees a page count or a next-page flag.
 */
@Serializable
data class PaginationDto(
    val page: Int? = null,
    val limit: Int? = null,
    val total: Int? = null,
    val totalPages: Int? = null,
    val hasNext: Boolean? = null,
    val hasPrevious: Boolean? = null,
)

/**
 * chapterId is the only required key; every score defaults to 0.
 */
@Serializable
data class ProgressDto(
    val chapterId: String,
    val topicId: String? = null,
    val notes: Int = 0,
    val video: Int = 0,
    val quiz: Int = 0,
    val game: Int = 0,
    val experiment: Int = 0,
    val overall: Int = 0,
)

/**
 * Sent as a PATCH body: fields left null equal their defaults and are omitted, so
 * ChapterProgressPatchDto(quiz = 80) encodes as {"quiz":80}. There is no overall field to send.
 */
@Serializable
data class ChapterProgressPatchDto(
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
)

/**
 * Named uid here but id in RecentTopic; overall defaults to 0.
 */
@Serializable
data class RecentTopicDto(
    val uid: String,
    val name: String,
    val thumbnail: String? = null,
    val level: String? = null,
    val overall: Int = 0,
    val accessedAt: String? = null,
    val subject: String? = null,
    val subjectId: String? = null,
)
