package ru.taldaza.sync.engine

import java.util.UUID
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.RawServerCommand
import ru.taldaza.sync.registry.PresentationVerifying
import ru.taldaza.sync.registry.ServerCommandExecuting

/**
 * Выполняет SQL-команды, пришедшие с сервера в виде JSON (`RawServerCommand.rawJson`).
 *
 * JSON `sql` приходит разной формы:
 * 1) массив (один statement на элемент), 2) цельный скрипт в одну строку,
 * 3) скрипт с T-SQL-разделителями `GO` на отдельной строке. Всё сводится к единому
 * списку statement'ов через [splitGoBatches] + [splitStatements]. Выполнение развязано с
 * парсингом через [ServerCommandExecuting].
 *
 * Fail-fast: любой сбой SQL пробрасывается вызывающему без тихой деградации.
 */
class ServerCommandRunner(
    private val executor: ServerCommandExecuting,
    private val logger: DiagnosticLogger? = null,
    private val presentationVerifier: PresentationVerifying? = null
) {
    /**
     * Выполнить SQL всех команд в переданном порядке. Пустой список — no-op.
     *
     * Дополнительно, если команда объявила `verifyPresentationFiles`, после прогона её SQL
     * выполняется [PresentationVerifying.verifyPresentationFiles]. Сбой проверки НЕ пробрасывается
     * (не ломает применение схемы) — только логируется событием `sync.serverCommand.verifyPresentation*`.
     */
    suspend fun execute(
        commands: List<RawServerCommand>,
        // Идентификатор сессии синка. Дефолт — случайное значение.
        syncSessionId: UUID = UUID.randomUUID()
    ) {
        for (command in commands) {
            val parsed = parse(command.rawJson)
            if (parsed == null) {
                // Логируется только факт пропуска, без тела команды и SQL.
                logger?.info("sync.serverCommand.unparseable", LOG_TAG, null)
                continue
            }
            for (batch in parsed.sql) {
                for (batchScript in splitGoBatches(batch)) {
                    for (statement in splitStatements(batchScript)) {
                        val trimmed = statement.trim()
                        // A trailing ';' yields an empty segment, which is dropped here. "A; B;"
                        // splits into "A", " B" and "", so two statements run. A segment holding
                        // only a comment is not empty and still reaches the executor.
                        if (trimmed.isEmpty()) continue
                        val kind = classify(trimmed)
                        val target = targetTable(trimmed)
                        // На каждый statement — вид, целевая таблица и длина, без текста SQL.
                        logger?.info(
                            "sync.serverCommand.exec",
                            LOG_TAG,
                            mapOf(
                                "kind" to kind.raw,
                                "table" to (target ?: "—"),
                                "len" to trimmed.length.toString()
                            )
                        )
                        // Any exception from the executor propagates out of execute. The remaining
                        // statements and commands are not run, and this command's presentation
                        // check is skipped.
                        executor.execute(trimmed)
                    }
                }
            }
            // Проверка файлов только после успешного SQL-прогона и только если команда явно попросила;
            // сбой логируется и не валит синк.
            if (parsed.verifyPresentation) {
                val verifier = presentationVerifier
                if (verifier != null) {
                    runCatching {
                        val result = verifier.verifyPresentationFiles()
                        logger?.info(
                            "sync.serverCommand.verifyPresentationExecuted",
                            LOG_TAG,
                            mapOf(
                                "total" to result.totalCount.toString(),
                                "correct" to result.correctCount.toString(),
                                "wrongHash" to result.wrongHashCount.toString(),
                                "absent" to result.absentCount.toString()
                            )
                        )
                    }
                        .onFailure {
                            // Only the event name is logged. The exception itself is not passed to
                            // the logger.
                            logger?.info("sync.serverCommand.verifyPresentationFailed", LOG_TAG, null)
                        }
                } else {
                    // Флаг задан, а проверять некому.
                    logger?.info("sync.serverCommand.verifyPresentationSkipped", LOG_TAG, null)
                }
            }
        }
    }

    /**
     * Парсит тело команды: JSON (массив или объект), м. б. с полем `sql` и/или `verifyPresentationFiles`.
     * Разбирается эвристикой: ищем `"sql": [ ... ]`, сами экранированные строки раскрываем вручную.
     *
     * Возвращает [ParsedCommand] с SQL-списком и флагом verifyPresentation, либо null, если тело не
     * начинается с `{`/`[` или если и SQL, и флаг отсутствуют.
     */
    private fun parse(rawJson: String): ParsedCommand? {
        val trimmed = rawJson.trim()
        // A top-level array passes this check, but SQL is found only through a "sql" key somewhere
        // inside it. A bare array of strings yields no SQL.
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) return null
        val sql = extractSqlArray(trimmed)
        // Между ключом и значением может быть пробел ("key": value) — значение извлекается регэкспом
        // и интерпретируется как число/bool/массив.
        val verify = verifyPresentationPresent(trimmed)
        if (sql == null && !verify) return null
        // A command that has only the verify flag gets an empty SQL list. Nothing is executed, but
        // the check still runs.
        return ParsedCommand(sql ?: emptyList(), verify)
    }

    /** Извлечь список строковых sql из первого найденного `"sql": [...]`. */
    private fun extractSqlArray(json: String): List<String>? {
        // Only the first occurrence of "sql" is considered. If it is not followed by ':' and then
        // '[', the result is null, even when a later "sql" key holds an array.
        val keyMatch = SQL_KEY_REGEX.find(json) ?: return null
        var i = keyMatch.range.last + 1
        while (i < json.length && json[i].isWhitespace()) i++
        if (i >= json.length || json[i] != ':') return null
        i++
        while (i < json.length && json[i].isWhitespace()) i++
        if (i >= json.length || json[i] != '[') return null
        i++ // после '['
        val result = mutableListOf<String>()
        while (i < json.length) {
            while (i < json.length && json[i].isWhitespace()) i++
            if (i >= json.length) break
            // Only string elements reach the result. Numbers or other values are skipped one
            // character at a time.
            when (json[i]) {
                ']' -> return result
                ',' -> i++
                '"' -> {
                    i++
                    val sb = StringBuilder()
                    while (i < json.length) {
                        val c = json[i]
                        // Escape pairs are copied raw so that an escaped quote does not end the
                        // string. unescapeJson decodes them later. A lone backslash as the last
                        // character is kept as an ordinary character.
                        if (c == '\\' && i + 1 < json.length) {
                            val next = json[i + 1]
                            sb.append(c)
                            sb.append(next)
                            i += 2
                            continue
                        }
                        if (c == '"') break
                        sb.append(c)
                        i++
                    }
                    i++ // после закрывающей кавычки
                    result += unescapeJson(sb.toString())
                }
                else -> i++
            }
        }
        // Reached only when the closing ']' is missing. The strings read so far, including an
        // unterminated last one, are returned as the SQL list.
        return result
    }

    /**
     * Нужна ли проверка файлов по полю `verifyPresentationFiles`: ненулевое число, непустой массив
     * или `true`. Пробелы вокруг двоеточия игнорируются.
     */
    private fun verifyPresentationPresent(json: String): Boolean {
        // Forms are checked in this order: number, array, bool. A number outside the Int range
        // fails toIntOrNull and gives false. For example, 0 gives false, while 3 and -1 give true.
        VERIFY_INT_REGEX.find(json)?.let { match ->
            // Число: ненулевое значение ⇒ проверку выполнить.
            val count = match.groupValues[1].toIntOrNull()
            return count != null && count != 0
        }
        VERIFY_ARRAY_REGEX.find(json)?.let { match ->
            // Массив: любое непустое содержимое ⇒ проверку выполнить.
            return match.groupValues[1].trim().isNotEmpty()
        }
        VERIFY_BOOL_REGEX.find(json)?.let { match ->
            return match.groupValues[1].toBoolean()
        }
        return false
    }

    private fun unescapeJson(s: String): String =
        s.replace("\\\"", "\"")
            .replace("\\\\", "\\")
            .replace("\\n", "\n")
            .replace("\\r", "\r")
            .replace("\\t", "\t")
            .replace("\\/", "/")

    private data class ParsedCommand(val sql: List<String>, val verifyPresentation: Boolean)

    companion object {
        private const val LOG_TAG = "Sync"
        private val SQL_KEY_REGEX = Regex("\"sql\"")

        // Формы поля `verifyPresentationFiles`: число, массив `[...]` или bool.
        private val VERIFY_INT_REGEX = Regex("\"verifyPresentationFiles\"\\s*:\\s*(-?\\d+)")
        // The lazy match stops at the first ']', so "[[]]" captures "[" and counts as non-empty.
        // DOT_MATCHES_ALL lets the array span several lines.
        private val VERIFY_ARRAY_REGEX = Regex("\"verifyPresentationFiles\"\\s*:\\s*\\[(.*?)]", RegexOption.DOT_MATCHES_ALL)
        private val VERIFY_BOOL_REGEX = Regex("\"verifyPresentationFiles\"\\s*:\\s*(true|false)")

        /**
         * Разделить скрипт на батчи по строкам, состоящим только из `GO` (без учёта регистра и
         * обрамляющих пробелов).
         */
        fun splitGoBatches(sql: String): List<String> {
            val batches = mutableListOf<String>()
            val current = mutableListOf<String>()
            for (rawLine in sql.split("\n")) {
                // '\r' is trimmed so that CRLF scripts also match. GO lines are dropped, and other
                // lines keep their '\r'.
                if (rawLine.trim('\r').trim().lowercase() == "go") {
                    batches += current.joinToString("\n")
                    current.clear()
                } else {
                    current += rawLine
                }
            }
            // The last batch is always added. A script ending in GO therefore gives a trailing
            // empty batch, which later becomes one empty statement that is skipped.
            batches += current.joinToString("\n")
            return batches
        }

        /**
         * Разделить многоинструкционный скрипт на одиночные statement по `;`, уважая одинарные кавычки
         * (`''` — экранированная кавычка), `--` (до конца строки) и блочные комментарии. Пустые сегменты
         * сохраняются в результате.
         */
        fun splitStatements(sql: String): List<String> {
            val statements = mutableListOf<String>()
            val current = StringBuilder()
            var i = 0
            var inQuote = false
            while (i < sql.length) {
                val c = sql[i]
                when {
                    // The comment stops before '\n', which the else branch then appends. An
                    // apostrophe or ';' inside the comment neither opens a quote nor splits the
                    // statement.
                    !inQuote && c == '-' && i + 1 < sql.length && sql[i + 1] == '-' -> {
                        // Текст комментария сохраняем; `;` внутри него не разделяет statement.
                        while (i < sql.length && sql[i] != '\n') {
                            current.append(sql[i])
                            i++
                        }
                    }
                    !inQuote && c == '/' && i + 1 < sql.length && sql[i + 1] == '*' -> {
                        current.append(sql[i])
                        current.append(sql[i + 1])
                        i += 2
                        while (i + 1 < sql.length && !(sql[i] == '*' && sql[i + 1] == '/')) {
                            current.append(sql[i])
                            i++
                        }
                        if (i + 1 < sql.length) {
                            current.append(sql[i])
                            current.append(sql[i + 1])
                            i += 2
                        } else {
                            // In an unterminated block comment, the rest of the input stays in the
                            // current statement.
                            while (i < sql.length) {
                                current.append(sql[i])
                                i++
                            }
                        }
                    }
                    c == '\'' -> {
                        current.append(c)
                        // Inside a literal, '' is an escaped quote and inQuote stays set. Outside
                        // a literal, two quotes open and close an empty literal.
                        if (inQuote && i + 1 < sql.length && sql[i + 1] == '\'') {
                            current.append(sql[i + 1])
                            i += 2
                            continue
                        }
                        inQuote = !inQuote
                        i++
                    }
                    !inQuote && c == ';' -> {
                        statements += current.toString()
                        current.setLength(0)
                        i++
                    }
                    else -> {
                        current.append(c)
                        i++
                    }
                }
            }
            // The tail after the last ';' is always added, even when empty. For example, "INSERT
            // INTO t VALUES('a;b'); DELETE FROM t" gives "INSERT INTO t VALUES('a;b')" and "
            // DELETE FROM t".
            statements += current.toString()
            return statements
        }

        /**
         * Классифицировать statement по ведущему SQL-глаголу (первый идентификационный токен).
         * `ALTER TABLE` / `CREATE INDEX` → [ServerCommandKind.DDL]; `INSERT ... ON CONFLICT DO UPDATE`
         * (upsert) классифицируется как [ServerCommandKind.INSERT] — классификация по глаголу.
         */
        fun classify(sql: String): ServerCommandKind {
            // A statement with no identifier characters at all is UNKNOWN.
            val verb = tokenize(sql).firstOrNull() ?: return ServerCommandKind.UNKNOWN
            return when (verb.lowercase()) {
                "insert", "replace" -> ServerCommandKind.INSERT
                "update" -> ServerCommandKind.UPDATE
                "delete" -> ServerCommandKind.DELETE
                "alter", "create", "drop", "rename" -> ServerCommandKind.DDL
                "pragma" -> ServerCommandKind.PRAGMA
                "attach", "detach" -> ServerCommandKind.ATTACH
                else -> ServerCommandKind.UNKNOWN
            }
        }

        /**
         * Имя целевой таблицы statement'а или null, если определить нельзя.
         * `INSERT ... ON CONFLICT DO UPDATE` (upsert) разбирается по таблице вставки.
         */
        fun targetTable(sql: String): String? {
            val tokens = tokenize(sql)
            val verb = tokens.firstOrNull()?.lowercase() ?: return null
            return when (verb) {
                "update" -> tokens.drop(1).firstOrNull { it.lowercase() !in MODIFIER_KEYWORDS }
                "insert", "replace" -> identifierAfter("into", tokens)
                "delete" -> identifierAfter("from", tokens)
                "create", "drop", "alter" -> {
                    // У `DROP TABLE x` имя идёт ПОСЛЕ объектного слова, а не первым идентификатором —
                    // ищем первое объектное слово после глагола.
                    val objectAt = (1 until tokens.size).firstOrNull { tokens[it].lowercase() in OBJECT_KEYWORDS }
                    // For "CREATE UNIQUE INDEX IF NOT EXISTS idx ON t(c)", the first object word
                    // is "index". The modifiers are then skipped, so the result is "idx", the
                    // index name, not "t".
                    if (objectAt != null) {
                        identifierAfter(tokens[objectAt].lowercase(), tokens)
                    } else {
                        // Объектного слова нет: пропустить модификаторы и взять первый обычный
                        // идентификатор как имя объекта.
                        tokens.drop(1).firstOrNull {
                            it.lowercase() !in MODIFIER_KEYWORDS && it.lowercase() !in OBJECT_KEYWORDS
                        }
                    }
                }
                else -> null
            }
        }

        /** Первый идентификатор после ключевого слова [keyword] (пропуская `OR REPLACE`/`IF EXISTS`). */
        private fun identifierAfter(keyword: String, tokens: List<String>): String? {
            // Only the first occurrence of the keyword counts. The modifiers after it are skipped,
            // e.g. "IF EXISTS x" gives x.
            val at = tokens.indexOfFirst { it.lowercase() == keyword }.takeIf { it >= 0 } ?: return null
            return tokens.drop(at + 1).firstOrNull { it.lowercase() !in MODIFIER_KEYWORDS }
        }

        // Quotes, brackets and dots are not part of a token. INSERT INTO "users" yields users, and
        // main.t yields main and t as two separate tokens.
        private fun tokenize(sql: String): List<String> = IDENTIFIER_REGEX.findAll(sql).map { it.value }.toList()

        private val IDENTIFIER_REGEX = Regex("[A-Za-z0-9_\$]+")

        // Модификаторы между глаголом и именем: `INSERT OR REPLACE INTO x` / `DROP TABLE IF EXISTS x`.
        private val MODIFIER_KEYWORDS = setOf(
            "or", "replace", "abort", "ignore", "fail", "rollback", "if", "not", "exists", "temp", "temporary", "unique"
        )

        // Schema object keywords between the create/drop verb and its name; the identifier following the
        // FIRST such keyword in a statement is the target table (e.g. `DROP TABLE IF EXISTS x` → `x`).
        private val OBJECT_KEYWORDS = setOf(
            "table", "index", "view", "trigger", "database"
        )
    }
}
