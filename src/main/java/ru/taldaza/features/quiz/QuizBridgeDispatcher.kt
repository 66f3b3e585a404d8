package ru.taldaza.features.quiz

import org.json.JSONObject
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizRepository

/**
 * Maps a [QuizCommand] to its response JSON. It performs I/O through the injected
 * [QuizRepository] and reads the quiz through the [QuizDescriptor] / [QuizEntityRef] /
 * [QuizContext] models. Settings, pruning and validation come from injected suspend callbacks.
 *
 * Command → response contract:
 *  - getCurrentContext → `{"quizUniqueId":<encoded descriptor.uniqueId>|null,
 *    "period":{"id":0,"epocTime":null},"client":{"id":<clientId>}|null,"company":{"id":<companyId>}|null,
 *    "activity":{"id":<activityId>}|null}`.
 *  - getQuizSettings → the injected [settingsJson] (null ⇒ failure).
 *  - getQuizPeriods → single stub period `[{"periodId":0,"epocTime":null,"bindingId":null}]`.
 *  - getQuizData → repository.loadAnswer(descriptor.quizId, entityRef); null ⇒ `"null"`
 *    literal; otherwise [prune] then an eval-error scan — a match ⇒ failure, else success
 *    (the pruned JSON).
 *  - setQuizData → [validate] then [prune]; either step's eval error ⇒ failure; otherwise
 *    repository.saveAnswer(quizId, entityRef, data) ⇒ success `{"ok":true}`.
 */
class QuizBridgeDispatcher(
    private val repository: QuizRepository,
    private val descriptor: QuizDescriptor,
    private val entityRef: QuizEntityRef,
    private val context: QuizContext,
    private val settingsJson: suspend () -> String?,
    private val prune: suspend (String) -> String,
    private val validate: suspend (String) -> String,
) {

    /**
     * The when has no else branch, so a new QuizCommand value needs a branch here before this
     * compiles.
     */
    suspend fun execute(command: QuizCommand, params: String?): QuizCommandResult =
        when (command) {
            QuizCommand.GET_CURRENT_CONTEXT -> QuizCommandResult.success(currentContextJson())
            QuizCommand.GET_QUIZ_SETTINGS -> settingsJson()
                ?.let { QuizCommandResult.success(it) }
                ?: QuizCommandResult.failure("settings unavailable")
            QuizCommand.GET_QUIZ_PERIODS -> QuizCommandResult.success(periodsJson())
            QuizCommand.GET_QUIZ_DATA -> getQuizData()
            QuizCommand.SET_QUIZ_DATA -> setQuizData(params)
        }

    /** uniqueId is embedded as an encoded JS string literal, or `null` when absent. */
    private fun currentContextJson(): String {
        val uniqueId = descriptor.uniqueId?.let(JsStringLiteral::encode) ?: "null"
        return "{\"quizUniqueId\":$uniqueId,\"period\":{\"id\":0,\"epocTime\":null}," +
            "\"client\":${entityJson(context.client)},\"company\":${entityJson(context.company)}," +
            "\"activity\":${entityJson(context.activity)}}"
    }

    /**
     * A client id of 42 gives {"id":42}; a null id gives the bare JSON null.
     */
    private fun entityJson(id: Long?): String = if (id != null) "{\"id\":$id}" else "null"

    /**
     * The stub period is returned as a bare array, so this response root is an array.
     */
    private fun periodsJson(): String =
        "[{\"periodId\":0,\"epocTime\":null,\"bindingId\":null}]"

    /**
     * Exceptions from loading, pruning or the eval scan all collapse into "load failed", dropping
     * their message.
     */
    private suspend fun getQuizData(): QuizCommandResult = try {
        val loaded = repository.loadAnswer(descriptor.quizId, entityRef)
        if (loaded == null) {
            // No stored answer is reported as success with a JSON null, not as a failure.
            QuizCommandResult.success("null")
        } else {
            val pruned = prune(loaded)
            QuizEvalError.detect(pruned)?.let(QuizCommandResult::failure)
                ?: QuizCommandResult.success(pruned)
        }
    } catch (_: Exception) {
        QuizCommandResult.failure("load failed")
    }

    private suspend fun setQuizData(params: String?): QuizCommandResult {
        if (params == null) return QuizCommandResult.failure("missing data")
        // The validated text is only scanned for eval errors; pruning and saving use the original
        // params.
        QuizEvalError.detect(validate(params))?.let { return QuizCommandResult.failure(it) }
        val pruned = prune(params)
        QuizEvalError.detect(pruned)?.let { return QuizCommandResult.failure(it) }
        // Only the save is caught; an exception thrown by validate or prune propagates out of
        // execute.
        return try {
            repository.saveAnswer(descriptor.quizId, entityRef, pruned)
            QuizCommandResult.success(OK_RESPONSE)
        } catch (_: Exception) {
            QuizCommandResult.failure("save failed")
        }
    }

    companion object {
        private const val OK_RESPONSE = "{\"ok\":true}"

        /**
         * Parses the `{"type": <command>, "params": <object|string>}` envelope into a
         * [QuizCommand] and its params JSON (the params value serialized, or a passed-through
         * string). Returns null for a malformed envelope, a non-object root, or an unknown
         * command.
         */
        fun parseEnvelope(json: String): Pair<QuizCommand, String?>? {
            // Strip a leading byte-order mark before parsing.
            val text = if (json.startsWith("\uFEFF")) json.substring(1) else json
            return try {
                val envelope = JSONObject(text)
                val command = QuizCommand.fromRaw(envelope.optString("type", "")) ?: return null
                // An absent key and an explicit JSON null both yield null params.
                val params = if (!envelope.has("params") || envelope.isNull("params")) {
                    null
                } else {
                    // A string value is passed through unquoted; objects, arrays and numbers are
                    // serialized, so {"a":1} becomes the text {"a":1} and 5 becomes "5".
                    when (val value = envelope.get("params")) {
                        is String -> value
                        else -> value.toString()
                    }
                }
                command to params
            } catch (_: Exception) {
                null
            }
        }
    }
}
