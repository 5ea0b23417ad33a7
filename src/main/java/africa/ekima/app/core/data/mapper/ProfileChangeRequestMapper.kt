/*
 * Maps profile change request DTOs to domain objects and drops any entry without a uid. The list
 * form relies on the single-item conversion returning null for such entries.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.network.dto.ProfileChangeRequestDto

fun List<ProfileChangeRequestDto>.toDomain(): List<ProfileChangeRequest> =
    mapNotNull { it.toDomainOrNull() }

fun ProfileChangeRequestDto.toDomainOrNull(): ProfileChangeRequest? {
    val reqUid = uid ?: return null
    // A missing status defaults to "Submitted" and a missing oldValue to empty, while the other
    // fields are copied as received.
    return ProfileChangeRequest(
        uid = reqUid,
        field = field,
        oldValue = oldValue.orEmpty(),
        newValue = newValue,
        reason = reason,
        status = status ?: "Submitted",
        reviewerNote = reviewerNote,
        createdAt = createdAt,
    )
}
