/*
 * Copies a school DTO into the School model field by field. Only the logo is resolved through
 * ImageUrlResolver.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.School
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.SchoolDto

/**
 * Type, syllabus and the other fields stay exactly as received.
 */
fun SchoolDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): School = School(
    uid = uid,
    name = name,
    logo = imageUrlResolver.resolve(logo),
    regNo = regNo,
    region = region,
    district = district,
    type = type,
    studentCount = studentCount,
    syllabus = syllabus,
    instituteId = instituteId,
    subdomain = subdomain,
)
