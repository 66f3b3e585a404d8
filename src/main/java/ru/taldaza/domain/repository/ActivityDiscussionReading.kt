/*
 * Declares a reactive Flow of the discussed brands saved for one activity, keyed by activity id.
 */
package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.SavedDiscussionBrand

interface ActivityDiscussionReading {
    /** Наблюдаемый список обсуждаемых марок Activity. */
    fun observe(activityID: Long): Flow<List<SavedDiscussionBrand>>
}
