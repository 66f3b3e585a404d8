/*
 * Breaks a SQL script into statements by reading it one character at a time. It tracks line
 * comments, block comments, single- and double-quoted text, and a depth that BEGIN and CASE raise
 * and END lowers. A semicolon ends a statement only outside comments and quotes, at depth zero.
 * Comments are dropped, and each statement is trimmed before it is kept.
 */
package ru.taldaza.data.database.migration

internal object SqlStatementSplitter {

    /**
     * Split SQL script into individual statements. Semicolons inside single/double quotes,
     * line comments, and block comments are not treated as statement terminators.
     */
    fun split(sql: String): List<String> {
        val statements = mutableListOf<String>()
        val current = StringBuilder()
        var i = 0
        // At most one of these four flags is true at a time: each is set only in the last branch
        // below, which runs only when all four are false.
        var inLineComment = false
        var inBlockComment = false
        var inSingleQuote = false
        var inDoubleQuote = false
        // Track BEGIN...END nesting for CREATE TRIGGER/BEGIN blocks
        var beginEndDepth = 0

        while (i < sql.length) {
            val ch = sql[i]
            // next is null on the last character, so a trailing '-', '/' or '*' can neither begin
            // nor end a two-character marker.
            val next = if (i + 1 < sql.length) sql[i + 1] else null

            when {
                inLineComment -> {
                    // The comment text and its -- marker are dropped, but the newline that ends it
                    // is copied so line breaks survive; a comment running to the end of input adds
                    // nothing.
                    if (ch == '\n') {
                        inLineComment = false
                        current.append(ch)
                    }
                    i++
                }
                inBlockComment -> {
                    // Block comment text and both delimiters are dropped; a single space takes
                    // their place so the tokens on either side stay separated.
                    if (ch == '*' && next == '/') {
                        inBlockComment = false
                        current.append(' ')
                        i += 2
                    } else {
                        i++
                    }
                }
                inSingleQuote -> {
                    current.append(ch)
                    if (ch == '\'') {
                        // Two quotes in a row are an escaped quote: both are copied and scanning
                        // stays inside the string, so in 'it''s; ok' the semicolon is kept.
                        if (next == '\'') {
                            current.append(next)
                            i += 2
                        } else {
                            inSingleQuote = false
                            i++
                        }
                    } else {
                        i++
                    }
                }
                inDoubleQuote -> {
                    current.append(ch)
                    if (ch == '"') {
                        inDoubleQuote = false
                    }
                    i++
                }
                else -> {
                    // Not in any string/comment
                    when {
                        ch == '-' && next == '-' -> {
                            inLineComment = true
                            i += 2
                        }
                        ch == '/' && next == '*' -> {
                            inBlockComment = true
                            i += 2
                        }
                        ch == '\'' -> {
                            inSingleQuote = true
                            current.append(ch)
                            i++
                        }
                        ch == '"' -> {
                            inDoubleQuote = true
                            current.append(ch)
                            i++
                        }
                        else -> {
                            // Track BEGIN/END keywords for trigger bodies
                            val prevChar = if (i > 0) sql[i - 1] else null
                            // A letter, digit or underscore just before this position blocks a
                            // keyword match, so BACKEND does not count as END; the check reads the
                            // original script, not the buffer.
                            val isWordBoundary = prevChar == null || !(prevChar.isLetter() || prevChar.isDigit() || prevChar == '_')

                            if (isWordBoundary) {
                                val remaining = sql.substring(i)
                                // Up to five characters are upper-cased, enough for BEGIN, so
                                // matching ignores case while the script's own spelling is what
                                // gets copied.
                                val wordLen = minOf(5, remaining.length)
                                val upper = remaining.take(wordLen).uppercase()

                                when {
                                    // A keyword also needs end of input or a non-word character
                                    // after it, so BEGINS and END_DATE are left alone. Example: in
                                    // BEGIN UPDATE t SET x = 1; END; depth goes to 1 at BEGIN, the
                                    // inner semicolon is copied, depth returns to 0 at END and the
                                    // final semicolon splits.
                                    upper.startsWith("BEGIN") && (remaining.length <= 5 || !remaining[5].isLetterOrDigit() && remaining[5] != '_') -> {
                                        beginEndDepth++
                                        current.append(remaining.substring(0, 5))
                                        i += 5
                                        continue
                                    }
                                    upper.startsWith("CASE") && (remaining.length <= 4 || !remaining[4].isLetterOrDigit() && remaining[4] != '_') -> {
                                        // CASE ... END is tracked as a depth block so semicolons inside it don't split
                                        beginEndDepth++
                                        current.append(remaining.substring(0, 4))
                                        i += 4
                                        continue
                                    }
                                    upper.startsWith("END") && (remaining.length <= 3 || !remaining[3].isLetterOrDigit() && remaining[3] != '_') -> {
                                        // Depth never drops below zero, so a stray END changes
                                        // nothing. With CASE inside a trigger, BEGIN gives 1, CASE
                                        // 2, the CASE's END 1 and the trigger's END 0.
                                        if (beginEndDepth > 0) {
                                            beginEndDepth--
                                        }
                                        current.append(remaining.substring(0, 3))
                                        i += 3
                                        continue
                                    }
                                }
                            }

                            if (ch == ';' && beginEndDepth == 0) {
                                val statement = current.toString().trim()
                                // Trimming plus this check drop pieces holding only whitespace,
                                // such as the gap in ;; or a lone comment before a semicolon; the
                                // semicolon itself is never copied.
                                if (statement.isNotEmpty()) {
                                    statements.add(statement)
                                }
                                current.clear()
                                i++
                            } else {
                                current.append(ch)
                                i++
                            }
                        }
                    }
                }
            }
        }

        // Don't forget the last statement (may not end with ;)
        val remaining = current.toString().trim()
        // Trailing text without a closing semicolon still becomes a statement; whitespace-only
        // text after the last one is dropped.
        if (remaining.isNotEmpty()) {
            statements.add(remaining)
        }

        return statements
    }
}
