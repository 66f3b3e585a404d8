/*
 * Forwards commit to the last bound client; before any bind, commit returns false.
 */
package ru.taldaza.features.quiz

class QuizCommitHandle {
    private var client: QuizWebViewClient? = null

    internal fun bind(client: QuizWebViewClient) {
        this.client = client
    }

    suspend fun commit(): Boolean = client?.commitAnswer() ?: false
}
