/*
 * Reads change-request status reasons for one action type on the IO dispatcher. Each row is mapped
 * straight into a domain option by the query's mapper lambda.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.domain.changerequest.CRStatusReasonOption
import ru.taldaza.domain.changerequest.CRStatusReasonReading

@Singleton
class SqlDelightCRStatusReasonRepository(
    private val database: WhiteboxDatabase,
) : CRStatusReasonReading {

    /**
     * Injection uses this secondary constructor, which takes the database from the holder once, at
     * construction. The primary constructor accepts a database directly.
     */
    @Inject
    constructor(holder: WhiteboxDatabaseHolder) : this(database = holder.get())

    override suspend fun loadReasons(actionTypeId: Int): List<CRStatusReasonOption> {
        return withContext(Dispatchers.IO) {
            // The Int action type widens to Long for the query, and each row's id narrows back to
            // Int. The row's description becomes groupName.
            database.cRStatusReasonQueries
                .selectReasonsByActionType(actionTypeId.toLong()) { id, name, description ->
                    CRStatusReasonOption(
                        id = id.toInt(),
                        name = name,
                        groupName = description,
                    )
                }
                .executeAsList()
        }
    }
}
