package ru.taldaza.network.payload

import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharsetEncoder
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest

/**
 * Обёртка UTF-8 [Reader] с опциональным потоковым хешем [digest] по UTF-8 представлению
 * декодированных символов **после** отсечения leading BOM.
 *
 * По окончании чтения [drainRemaining] дочитывает поток до EOF и (при [digest] != null)
 * отдаёт результат `MessageDigest.digest()` через [digestBytes].
 */
internal class NormalizingHashingReader(input: InputStream, private val digest: MessageDigest?) : Reader() {

    /** Читает [InputStream] как UTF-8; необработанные байты — [CodingErrorAction.REPLACE]. */
    private val source: InputStreamReader = InputStreamReader(input, Charsets.UTF_8)

    /**
     * Опциональный инкрементальный хешер + buffer-encoder.
     * null, если digest не нужен — тогда хеширование не выполняется.
     */
    private val encoder: CharsetEncoder? =
        digest?.let {
            // Built only when a digest is wanted. With REPLACE, an unpaired surrogate is hashed as
            // the encoder's replacement bytes instead of throwing.
            Charsets.UTF_8.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
        }

    /**
     * Holds 8192 bytes. 8192 Cyrillic chars encode to 16384 bytes, so one charIn batch takes two
     * encode passes.
     */
    private val encodeBuffer: ByteBuffer? = digest?.let {
        ByteBuffer.allocate(ENCODE_BUFFER_SIZE)
    }

    /** Входной символьный буфер encoder: копим символы, пока он не заполнится или не кончится вход */
    private val charIn: CharBuffer? = digest?.let {
        CharBuffer.allocate(DRAIN_BUFFER_SIZE)
    }

    /**
     * Only the first read that returns data checks for a BOM. A U+FEFF later in the stream is kept
     * and hashed.
     */
    private var bomStripped = false
    private var eof = false
    private var finalized = false
    private var finalDigest: ByteArray? = null


    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (eof) return -1

        // The hash covers UTF-8 re-encoded from the decoded chars. Malformed input bytes therefore
        // count as replacement characters, not as their raw values.
        val n = source.read(cbuf, off, len)
        if (n == -1) {
            markEof()
            return -1
        }

        if (!bomStripped) {
            bomStripped = true
            // Контракт InputStreamReader.read(cbuf, off, len): пишет ровно в [off, off+n) cbuf.
            if (n > 0 && cbuf[off] == BOM_CODE.toChar()) {
                // The chunk held only the BOM, so read again and the caller never gets 0 for len >
                // 0. This recursion happens at most once because bomStripped is already set.
                if (n == 1) return read(cbuf, off, len)
                val kept = n - 1
                // System.arraycopy allows the ranges to overlap. The rest of the chunk shifts left
                // over the BOM.
                System.arraycopy(cbuf, off + 1, cbuf, off, kept)
                if (digest != null) feedDigest(cbuf, off, kept, endOfInput = false)
                return kept
            }
        }

        if (n > 0 && digest != null) {
            feedDigest(cbuf, off, n, endOfInput = false)
        }
        return n
    }

    /**
     * Дочитывает источник до EOF. Повторный вызов после EOF ничего не делает.
     */
    fun drainRemaining() {
        if (eof) return
        val scratch = CharArray(DRAIN_BUFFER_SIZE)
        while (true) {
            if (read(scratch, 0, scratch.size) == -1) break
        }
    }

    /**
     * Результат [digest] по UTF-8 телу **после** BOM-strip.
     * Требует ненулевой [digest] и завершённый [drainRemaining].
     */
    fun digestBytes(): ByteArray {
        check(digest != null) { "NormalizingHashingReader: digest не запрошен (digest == null)" }
        // eof is set only by a read that returned -1, and that read also finalizes the digest.
        check(eof) {
            "NormalizingHashingReader.digestBytes(): поток не исчерпан — вызови drainRemaining() сначала"
        }
        return checkNotNull(finalDigest) { "digest не финализирован" }
    }

    /**
     * Closing does not finalize the digest. digestBytes still needs EOF to be reached first.
     */
    override fun close() = source.close()

    private fun markEof() {
        if (eof) return
        eof = true
        if (digest != null && !finalized) {
            // This empty final call tells the encoder that input has ended. A high surrogate still
            // held in charIn is replaced rather than dropped, and then the encoder is flushed.
            feedDigest(EMPTY_CHARS, 0, 0, endOfInput = true)
            finalized = true
            // digest() resets the MessageDigest, so the result is cached once, and finalized
            // blocks a second call.
            finalDigest = digest.digest()
        }
    }

    /**
     * Подпитывает [digest] UTF-8 байтами символов из [cbuf][start, start+len).
     *
     * [CharsetEncoder] не принимает byte[], только ByteBuffer. Поэтому
     * нужен промежуточный ByteBuffer — стратегия push-by-chunks:
     *  1. Накапливаем символы в [charIn] до его заполнения (или конца входного массива).
     *  2. Прогоняем [charIn] через encoder в [encodeBuffer]; байты из [encodeBuffer] сразу
     *     отдаём [digest] и очищаем.
     *  3. Если ещё остались непрочитанные символы в [cbuf] — циклически повторяем (compact charIn).
     *  4. Когда входной массив исчерпан и это конец ввода, вызываем [flushEncoder], чтобы вытолкнуть
     *     внутреннее состояние CharsetEncoder.
     */
    private fun feedDigest(cbuf: CharArray, start: Int, len: Int, endOfInput: Boolean) {
        val cin = charIn ?: return
        var offset = start
        val end = start + len

        while (true) {
            val charsLeft = end - offset
            val canAppend = charsLeft.coerceAtMost(cin.remaining())
            for (i in 0 until canAppend) {
                cin.put(cbuf[offset + i])
            }
            offset += canAppend
            val reachedEnd = (offset >= end)
            cin.flip()
            // Only the last batch of the final call passes endOfInput = true.
            encodeInputBuffer(cin, endOfInput && reachedEnd)
            // compact keeps chars the encoder did not consume, such as a trailing high surrogate
            // waiting for its low half from the next read.
            cin.compact()
            if (reachedEnd) break
        }

        if (endOfInput) {
            flushEncoder()
        }
    }

    private fun encodeInputBuffer(cin: CharBuffer, endOfInput: Boolean) {
        val enc = encoder ?: return
        val encBuf = encodeBuffer ?: return
        val dig = digest ?: return
        while (true) {
            val result = enc.encode(cin, encBuf, endOfInput)
            if (result.isError) result.throwException()
            encBuf.flip()
            if (encBuf.hasRemaining()) dig.update(encBuf)
            encBuf.clear()
            // Overflow means encBuf filled before cin was used up. The bytes are hashed and the
            // loop encodes the rest.
            if (result.isUnderflow) break
        }
    }

    private fun flushEncoder() {
        val enc = encoder ?: return
        val encBuf = encodeBuffer ?: return
        val dig = digest ?: return
        while (true) {
            val result = enc.flush(encBuf)
            encBuf.flip()
            if (encBuf.hasRemaining()) dig.update(encBuf)
            encBuf.clear()
            if (result.isUnderflow) break
        }
    }

    private companion object {
        const val BOM_CODE: Int = 0xFEFF

        /** Размер буфера символов для drain и для [charIn]. */
        const val DRAIN_BUFFER_SIZE: Int = 8192

        /** Размер байтового буфера encoder ([encodeBuffer]). */
        const val ENCODE_BUFFER_SIZE: Int = 8192

        val EMPTY_CHARS = CharArray(0)
    }
}
