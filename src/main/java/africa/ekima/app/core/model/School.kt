/*
 * Schools, subjects and class streams as plain values; text fields the server may omit are
 * nullable, while studentCount and views are plain Ints.
 */
package africa.ekima.app.core.model

data class School(
    val uid: String,
    val name: String,
    val logo: String?,
    val regNo: String?,
    val region: String?,
    val district: String?,
    val type: String?,
    val studentCount: Int,
    val syllabus: String?,
    val instituteId: String?,
    val subdomain: String?,
)

data class Subject(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val views: Int,
)

/**
 * Holds its subjects as a list, never null, which may be empty.
 */
data class Stream(
    val uid: String,
    val name: String,
    val display: String?,
    val level: String?,
    val school: String?,
    val subjects: List<Subject>,
)
