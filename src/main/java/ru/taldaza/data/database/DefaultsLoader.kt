/*
 * Decodes JSON arrays of default column, sorting and filter settings into lists of their DTOs,
 * reading either a whole File or a whole InputStream into a string first. All six loaders share
 * one Json configuration. Kind names the six default files by base name, and fileFor resolves one
 * of them to a .json file under a given root directory.
 */
package ru.taldaza.data.database

import java.io.File
import java.io.InputStream
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Загрузчик JSON-файлов дефолтов (колонки, сортировка, фильтры).
 */
object DefaultsLoader {

    /**
     * Extra keys in the JSON are skipped instead of failing the decode; malformed JSON or a
     * missing required field still throws.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun loadColumns(file: File): List<ColumnDefaultsDTO> =
        json.decodeFromString(ListSerializer(ColumnDefaultsDTO.serializer()), file.readText())

    /**
     * Reads the stream to its end as UTF-8 but does not close it, so closing stays with the
     * caller.
     */
    fun loadColumns(stream: InputStream): List<ColumnDefaultsDTO> =
        json.decodeFromString(
            ListSerializer(ColumnDefaultsDTO.serializer()),
            stream.bufferedReader().readText()
        )

    fun loadSorting(file: File): List<SortingDefaultsDTO> =
        json.decodeFromString(ListSerializer(SortingDefaultsDTO.serializer()), file.readText())

    fun loadSorting(stream: InputStream): List<SortingDefaultsDTO> =
        json.decodeFromString(
            ListSerializer(SortingDefaultsDTO.serializer()),
            stream.bufferedReader().readText()
        )

    fun loadFilters(file: File): List<FilterDefaultsDTO> =
        json.decodeFromString(ListSerializer(FilterDefaultsDTO.serializer()), file.readText())

    fun loadFilters(stream: InputStream): List<FilterDefaultsDTO> =
        json.decodeFromString(
            ListSerializer(FilterDefaultsDTO.serializer()),
            stream.bufferedReader().readText()
        )

    enum class Kind(val fileName: String) {
        CLIENT_COLUMNS("client-columns"),
        COMPANY_COLUMNS("company-columns"),
        CLIENT_SORTING("client-sorting"),
        COMPANY_SORTING("company-sorting"),
        CLIENT_FILTERS("client-filters"),
        COMPANY_FILTERS("company-filters"),
    }

    /**
     * For example, CLIENT_SORTING with root /data/defaults resolves to
     * /data/defaults/client-sorting.json.
     */
    fun fileFor(kind: Kind, defaultsRoot: File): File = File(defaultsRoot, "${kind.fileName}.json")
}
