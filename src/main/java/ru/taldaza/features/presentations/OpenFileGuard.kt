package ru.taldaza.features.presentations

import java.io.File
import kotlin.text.Regex

/**
 * Guard for file paths requested by a presentation: a path is accepted only
 * if it resolves to a location inside the web root.
 */
object OpenFileGuard {

    /**
     * Matches both `presentation/7` and `presentation7`; the first match in the URL supplies the
     * ID, giving root `presentation7`.
     */
    private val PRESENTATION_ID_REGEX = Regex("presentation/?([0-9]+)")

    /**
     * Resolves [path] (relative) against the presentation root:
     * `<webRoot>/presentationID`, where the ID is taken from
     * [currentDocumentUrl]. Without a URL or ID, [webRoot] itself is used.
     *
     * [requireExistence] — when true, the result must be an existing file.
     *
     * Returns the canonical File inside the search root, or null for an
     * empty or absolute path, a path escaping the root, a missing file
     * (when [requireExistence]) or any error while resolving.
     */
    fun resolveInsideWeb(
        path: String,
        webRoot: File,
        currentDocumentUrl: String? = null,
        requireExistence: Boolean = true,
    ): File? {
        // Treat backslashes as path separators.
        val normalizedPath = path.replace('\\', '/')

        if (normalizedPath.isEmpty() || normalizedPath.startsWith("/")) return null
        return try {
            val rootCanonical = webRoot.canonicalFile
            val presentationRootCandidate = presentationRoot(currentDocumentUrl, rootCanonical)
            // Canonicalised again so a symlinked presentation directory is compared by its real
            // path.
            val searchRootCanonical = (presentationRootCandidate ?: rootCanonical).canonicalFile
            // canonicalFile collapses `../`; a path escaping the search root
            // no longer starts with the root's path.
            val resolved = File(searchRootCanonical, normalizedPath).canonicalFile
            // The separator suffix stops a sibling such as presentation10 passing for root
            // presentation1, and rejects the root itself.
            if (!resolved.path.startsWith(searchRootCanonical.path + File.separator)) return null
            if (requireExistence && !resolved.isFile) return null
            resolved
        } catch (_: Throwable) {
            // Any failure, including an IOException from canonicalFile, yields null instead of
            // propagating.
            null
        }
    }

    /** `…/presentation1/index.html` → `<webRoot>/presentation1`; null if no ID is found. */
    private fun presentationRoot(currentDocumentUrl: String?, webRoot: File): File? {
        if (currentDocumentUrl.isNullOrEmpty()) return null
        val rawId = PRESENTATION_ID_REGEX.find(currentDocumentUrl)?.groupValues?.getOrNull(1)
        if (rawId.isNullOrEmpty()) return null
        return File(webRoot, "presentation$rawId")
    }
}
