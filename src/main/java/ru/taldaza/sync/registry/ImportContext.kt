/*
 * Bundles the optional collaborators an importer may use, each defaulting to null.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.conflict.ConflictResolver
import ru.taldaza.sync.resolve.LocalIdGenerator
import ru.taldaza.sync.resolve.ServerIdMap

public data class ImportContext(
    public val currNumber: String? = null,
    public val recordWriter: RecordWriting? = null,
    public val serverIdMap: ServerIdMap? = null,
    public val localIdGenerator: LocalIdGenerator? = null,
    public val conflictResolver: ConflictResolver? = null,
) {
    /**
     * Only the writer enables writing; the other collaborators do not affect this flag.
     */
    public val hasWritePath: Boolean get() = recordWriter != null

    public companion object {
        /**
         * All fields are null, so importers given this context never write.
         */
        public val EMPTY: ImportContext = ImportContext()
    }
}
