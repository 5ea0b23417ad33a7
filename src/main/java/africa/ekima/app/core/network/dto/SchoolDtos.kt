/*
 * Wire formats for schools, subjects and streams; missing text decodes as null, missing counts as
 * 0 and missing subjects as an empty list.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SchoolDto(
    val uid: String,
    val name: String,
    val logo: String? = null,
    val regNo: String? = null,
    val region: String? = null,
    val district: String? = null,
    val type: String? = null,
    val studentCount: Int = 0,
    val syllabus: String? = null,
    val instituteId: String? = null,
    val subdomain: String? = null,
)

@Serializable
data class SubjectDto(
    val uid: String,
    val name: String,
    val thumbnail: String? = null,
    val views: Int = 0,
)

/**
 * Subjects are nested whole, so one stream response carries its full subject list.
 */
@Serializable
data class StreamDto(
    val uid: String,
    val name: String,
    val display: String? = null,
    val level: String? = null,
    val school: String? = null,
    val subjects: List<SubjectDto> = emptyList(),
)
