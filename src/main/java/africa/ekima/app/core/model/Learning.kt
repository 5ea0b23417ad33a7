/*
 * Topics, chapters and quiz questions as plain model types with no serialization annotations. Each
 * model's names differ from its DTO in places: Topic has isLocked and lockReason where TopicDto
 * has locked and accessReason, and Chapter has maleAudioUrl and femaleAudioUrl where ChapterDto
 * has maleAudio and femaleAudio.
 */
package africa.ekima.app.core.model

data class Topic(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val level: String?,
    val subject: String?,
    val views: Int,
    val bookmarked: Boolean,
    val recommended: Boolean,
    val progress: Int?,
    val number: Int?,
    val isLocked: Boolean,
    val lockReason: String?,
)

data class Chapter(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val content: String?,
    val topicId: String?,
    val subjectId: String?,
    val levelId: String?,
    val teacherId: String?,
    val bookmarked: Boolean,
    val maleAudioUrl: String?,
    val femaleAudioUrl: String?,
    val subject: String?,
    val level: String?,
    val views: Int,
)

/**
 * QuestionDto carries the type as a free string, so a name outside these constants has no match
 * other than UNKNOWN.
 */
enum class QuestionType {
    SORTING,
    TRUE_FALSE,
    MULTIPLE_CHOICE,
    MATCHING_ITEMS,
    CARD_FLIP,
    MAPPING,
    DRAG_AND_DROP,
    UNKNOWN,
}

/**
 * choices and blanks are never null; an empty list stands for none.
 */
data class Question(
    val uid: String,
    val type: QuestionType,
    val question: String,
    val choices: List<String>,
    val blanks: List<String>,
    val answer: String?,
    val topicId: String?,
    val chapterId: String?,
    val thumbnail: String?,
)
