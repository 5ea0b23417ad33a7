/*
 * Turns question DTOs into domain questions. It translates the server's type string into a
 * QuestionType and resolves the thumbnail through ImageUrlResolver.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Question
import africa.ekima.app.core.model.QuestionType
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.QuestionDto

/**
 * Matching is exact and case-sensitive, and the expected spellings mix styles, such as "TrueFalse"
 * beside "card-flip". Any other string, for example "truefalse", gives UNKNOWN instead of failing.
 */
private fun String.toQuestionType(): QuestionType =
    when (this) {
        "sorting" -> QuestionType.SORTING
        "TrueFalse" -> QuestionType.TRUE_FALSE
        "MultipleChoice" -> QuestionType.MULTIPLE_CHOICE
        "matching-items" -> QuestionType.MATCHING_ITEMS
        "card-flip" -> QuestionType.CARD_FLIP
        "mapping" -> QuestionType.MAPPING
        "DragAndDrop" -> QuestionType.DRAG_AND_DROP
        else -> QuestionType.UNKNOWN
    }

fun QuestionDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): Question = Question(
    uid = uid,
    type = this.type.toQuestionType(),
    question = question,
    choices = choices,
    blanks = blanks,
    answer = answer,
    topicId = topicId,
    chapterId = chapterId,
    thumbnail = imageUrlResolver.resolve(thumbnail),
)
