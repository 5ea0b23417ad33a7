/*
 * Translates resource DTOs into domain resources and turns a ResourceType back into the server's
 * string. Because of this, the two when tables must stay in step. A resource's file and thumbnail
 * are both resolved through ImageUrlResolver.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ResourceDto

/**
 * A null or unrecognised type string maps to UNKNOWN. Matching is exact and case-sensitive.
 */
private fun String?.toResourceType(): ResourceType =
    when (this) {
        "Simulation" -> ResourceType.SIMULATION
        "Experiment" -> ResourceType.EXPERIMENT
        "3DModel" -> ResourceType.THREE_D_MODEL
        "Audio" -> ResourceType.AUDIO
        "ConceptualVideo" -> ResourceType.CONCEPTUAL_VIDEO
        "ClassVideo" -> ResourceType.CLASS_VIDEO
        "GameQuiz" -> ResourceType.GAME_QUIZ
        "GameLabeling" -> ResourceType.GAME_LABELING
        "GameDragAndDrop" -> ResourceType.GAME_DRAG_AND_DROP
        else -> ResourceType.UNKNOWN
    }

/**
 * This reverses toResourceType for each known type. For example, THREE_D_MODEL gives "3DModel",
 * which maps back to THREE_D_MODEL. UNKNOWN has no server string and gives null, so callers must
 * handle a missing value.
 */
fun ResourceType.toApiValue(): String? =
    when (this) {
        ResourceType.SIMULATION -> "Simulation"
        ResourceType.EXPERIMENT -> "Experiment"
        ResourceType.THREE_D_MODEL -> "3DModel"
        ResourceType.AUDIO -> "Audio"
        ResourceType.CONCEPTUAL_VIDEO -> "ConceptualVideo"
        ResourceType.CLASS_VIDEO -> "ClassVideo"
        ResourceType.GAME_QUIZ -> "GameQuiz"
        ResourceType.GAME_LABELING -> "GameLabeling"
        ResourceType.GAME_DRAG_AND_DROP -> "GameDragAndDrop"
        ResourceType.UNKNOWN -> null
    }

/**
 * When the resolver returns null for file, the raw file value is kept. A null result for thumbnail
 * stays null.
 */
fun ResourceDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): Resource = Resource(
    uid = uid,
    name = name,
    file = imageUrlResolver.resolve(file) ?: file,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    type = type.toResourceType(),
    level = level,
    subject = subject,
    topicId = topicId,
    chapterId = chapterId,
    bookmarked = bookmarked,
)
