/*
 * Maps a user DTO to the domain User. The profile image goes through the resolver, and the level
 * falls back to a second source when the primary one is absent.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.UserDto

/**
 * Level prefers the DTO's own level. If that is null, it uses the education level's name, and it
 * stays null when both are missing. The other fields, including the subscription fields, are
 * copied as they are.
 */
fun UserDto.toDomain(imageUrlResolver: ImageUrlResolver): User =
    User(
        uid = uid,
        firstName = firstName,
        middleName = middleName,
        lastName = lastName,
        gender = gender,
        dob = dob,
        image = imageUrlResolver.resolve(image),
        phone = phone,
        email = email,
        role = role,
        status = status,
        schoolId = schoolId,
        schoolName = schoolName,
        streamId = streamId,
        level = level ?: educationLevel?.name,
        guardianName = guardianName,
        guardianPhone = guardianPhone,
        gems = gems,
        coins = coins,
        streaks = streaks,
        points = points,
        timeSpent = timeSpent,
        avgQuiz = avgQuiz,
        topicCovered = topicCovered,
        badges = badges,
        registrationSource = registrationSource,
        accountManagementType = accountManagementType,
        accessPlan = accessPlan,
        subscriptionExpiresAt = subscriptionExpiresAt,
    )
