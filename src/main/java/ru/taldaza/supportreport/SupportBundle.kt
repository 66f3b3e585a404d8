package ru.taldaza.supportreport

import java.io.File

/**
 * The staging-folder zip files produced for a support report.
 *
 * @param logZipFile the logs zip.
 * @param dbZipFile the database zip.
 * @param presentationsZipFile presentations zip, or `null` when absent.
 * @param syncBatchZipFile sync-batch diagnostics zip, or `null` when absent.
 * @param stagingDir the staging directory holding the files.
 */
data class SupportBundle(
    val logZipFile: File,
    val dbZipFile: File,
    val presentationsZipFile: File? = null,
    val syncBatchZipFile: File? = null,
    val stagingDir: File,
)
