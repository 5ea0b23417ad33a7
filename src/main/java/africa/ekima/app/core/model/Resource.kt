/*
 * Learning resources, their kinds and a generic result page as plain values; the resource type is
 * an enum here but a nullable string in ResourceDto.
 */
package africa.ekima.app.core.model

enum class ResourceType {
    SIMULATION,
    EXPERIMENT,
    THREE_D_MODEL,
    AUDIO,
    CONCEPTUAL_VIDEO,
    CLASS_VIDEO,
    GAME_QUIZ,
    GAME_LABELING,
    GAME_DRAG_AND_DROP,
    UNKNOWN,
}

data class Resource(
    val uid: String,
    val name: String,
    val file: String,
    val description: String?,
    val thumbnail: String?,
    val type: ResourceType,
    val level: String?,
    val subject: String?,
    val topicId: String?,
    val chapterId: String?,
    val bookmarked: Boolean,
)

/**
 * Every field is required here, although PaginationDto allows each one to be missing or null.
 */
data class PagedResult<T>(
    val items: List<T>,
    val page: Int,
    val limit: Int,
    val totalItems: Int,
    val totalPages: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean,
)
