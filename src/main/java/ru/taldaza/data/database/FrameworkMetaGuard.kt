package ru.taldaza.data.database

import ru.taldaza.sync.registry.ServerCommandFrameworkMetaProtectedException

/**
 * Structural-операции над meta-таблицами запрещены.
 */
class FrameworkMetaGuard(
    frameworkMetaTables: Set<String> = setOf("__wb_schema_meta", "__wb_migration_log"),
) {
    /**
     * Names are lowercased here and tokens in assertNotFrameworkMeta, so matching ignores case.
     */
    private val protectedTables: Set<String> = frameworkMetaTables.map { it.lowercase() }.toSet()

    /**
     * Бросает [ServerCommandFrameworkMetaProtectedException], если [sql] — structural-изменение,
     * упоминающее meta-таблицу. Иначе — тихо возвращает.
     */
    fun assertNotFrameworkMeta(sql: String) {
        // Comments are removed first, so a meta-table name inside a comment is not treated as a
        // reference.
        val cleaned = stripComments(sql)
        val tokens = tokenize(cleaned)
        // A keyword anywhere counts, including inside string literals, because tokenize does not
        // skip quoted text.
        val isStructural = tokens.any { it.lowercase() in STRUCTURAL_KEYWORDS }
        if (!isStructural) return
        for (token in tokens) {
            if (token.lowercase() in protectedTables) {
                throw ServerCommandFrameworkMetaProtectedException(token)
            }
        }
    }

    private fun tokenize(sql: String): List<String> =
        IDENTIFIER_REGEX.findAll(sql).map { it.value }.toList()

    companion object {
        private val STRUCTURAL_KEYWORDS = setOf(
            "create",
            "drop",
            "alter",
            "attach",
            "detach",
            "rename",
            "reindex",
            "vacuum",
            "pragma",
        )
        // Quotes and brackets are not in the class, so "__wb_schema_meta" or [__wb_schema_meta]
        // still yields the bare name.
        private val IDENTIFIER_REGEX = Regex("[A-Za-z0-9_\$]+")

        /**
         * Удаляет SQL-комментарии, сохраняя остальное содержимое, включая строковые литералы.
         *
         * Поддерживаются:
         *  - однострочные комментарии от `--` до конца строки,
         *  - многострочные комментарии `/​* … *​/`.
         *
         * На время обработки парсер понимает одинарно-кавычечные строковые литералы,
         * чтобы не интерпретировать `--` и `/​*` внутри строк как маркеры комментариев.
         */
        fun stripComments(sql: String): String {
            val out = StringBuilder(sql.length)
            var i = 0
            var inString = false
            while (i < sql.length) {
                val ch = sql[i]
                when {
                    inString -> {
                        out.append(ch)
                        if (ch == '\'') {
                            // Двойное `''` — экранированная одинарная кавычка внутри строки.
                            if (i + 1 < sql.length && sql[i + 1] == '\'') {
                                out.append(sql[i + 1])
                                i += 2
                                continue
                            }
                            inString = false
                        }
                        i++
                    }

                    ch == '\'' -> {
                        out.append(ch)
                        inString = true
                        i++
                    }

                    // The loop stops on '\n' without consuming it, so the else branch copies the
                    // line break.
                    ch == '-' && i + 1 < sql.length && sql[i + 1] == '-' -> {
                        // Однострочный комментарий: пропускаем до конца строки.
                        while (i < sql.length && sql[i] != '\n') i++
                        // `\n` сам обработается следующим шагом.
                    }

                    ch == '/' && i + 1 < sql.length && sql[i + 1] == '*' -> {
                        // Многострочный комментарий: пропускаем до `*/`.
                        i += 2
                        while (i + 1 < sql.length && !(sql[i] == '*' && sql[i + 1] == '/')) i++
                        i += 2
                        out.append(' ')
                    }

                    else -> {
                        out.append(ch)
                        i++
                    }
                }
            }
            return out.toString()
        }
    }
}
