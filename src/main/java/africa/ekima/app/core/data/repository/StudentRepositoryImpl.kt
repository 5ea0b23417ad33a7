package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.StudentApi

class StudentRepositoryImpl(
    private val studentApi: StudentApi,
    private val imageUrlResolver: ImageUrlResolver,
) : StudentRepository {

    /**
     * A Failure is returned unchanged, so only a successful payload is converted to the domain
     * model.
     */
    override suspend fun getSummary(): AppResult<Summary> =
        when (val result = safeApiCall { studentApi.getSummary() }) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * Each topic is mapped with imageUrlResolver; an empty response gives Success with an empty
     * list.
     */
    override suspend fun getRecommendedTopics(studentId: String): AppResult<List<Topic>> =
        when (val result = safeApiCall { studentApi.getRecommendedTopics(studentId) }) {
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomain(imageUrlResolver) })
            is AppResult.Failure -> result
        }
}
