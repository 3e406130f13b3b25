/*
 * Reads a Server-Sent Events stream on an IO coroutine, groups its data lines into events, and
 * turns each event into listener callbacks posted to the main thread. JSON events are routed by
 * their "type" field into per-index response buffers. Non-JSON payloads are treated as raw text
 * and scanned for <suggestion> tags, and each tagged span becomes its own indexed response. All
 * parsing state lives in instance fields that resetSessionState clears at the start of every
 * processStream run, and a new run cancels and waits for the previous one before touching that
 * state. At stream end, finalizeIfNeeded sends one onAllComplete unless a completion or an error
 * was already reported.
 */
package com.cyderel.youyouai.network

import com.cyderel.youyouai.manager.RequestCallback
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONTokener
import timber.log.Timber

/**
 * SSE 流解析器。
 *
 * 它可以处理来自输入流的 SSE 事件，
 * 并回调监听器以启动、流式传输和完成响应。
 */
class SSEStreamProcessor {

    /**
     * 由 SSEStreamProcessor 触发的回调。
     */
    var listener: RequestCallback? = null

    /**
     * 当前会话中响应的缓冲文本，按索引存储。
     */
    private val currentResponses = sortedMapOf<Int, StringBuilder>()

    /**
     * 解析当前会话过程中接收到的完整原始文本。
     */
    private val rawFullText = StringBuilder()

    /**
     * 待处理内容的缓冲区，用于处理跨数据块分割的建议标签。
     */
    private val pendingSuggestionBuffer = StringBuilder()

    /**
     * 已开始响应（发出了 response_start）的索引集合。
     */
    private val startedResponseIndices = mutableSetOf<Int>()

    /**
     * Set once any event is handled as plain text; finalizeIfNeeded then flushes the tag scanner
     * and may fall back to rawFullText as the result.
     */
    private var hasRawTextEvents = false
    /**
     * Set when a start tag is found; from then on the final result comes only from the per-index
     * buffers, even if all of them are blank.
     */
    private var hasSuggestionTag = false
    /**
     * Set by emitAllComplete so that onAllComplete is sent at most once per session.
     */
    private var hasEmittedCompletion = false
    /**
     * Set whenever an error is reported; afterwards emitAllComplete and finalizeIfNeeded do
     * nothing.
     */
    private var hasEmittedError = false

    /**
     * States of the tag scanner: IDLE searches for a start tag and discards text outside tags,
     * while IN_SUGGESTION routes text into the active suggestion until the end tag.
     */
    private enum class SuggestionMode {
        IDLE,
        IN_SUGGESTION
    }

    private var suggestionMode = SuggestionMode.IDLE
    /**
     * Suggestion indices count up from 0 per session and share keys in currentResponses with JSON
     * "index" values.
     */
    private var nextSuggestionIndex = 0
    /**
     * Index that receives text while IN_SUGGESTION; it is null in IDLE.
     */
    private var activeSuggestionIndex: Int? = null

    /**
     * 处理 SSE 数据的任务。
     * 再次调用 [processStream] 时会先取消此任务。
     */
    private var processingJob: Job? = null

    /**
     * AI 响应流解析过程中出现的自定义错误。
     */
    data class StreamError(
        override val message: String,
        val errorCode: String?,
        val raw: String?
    ) : Exception(message)

    /**
     * 在输入流上调用以开始处理 SSE 数据。
     */
    fun processStream(stream: InputStream, scope: CoroutineScope) {
        // 如果正在处理其他内容，取消它
        val previousJob = processingJob
        previousJob?.cancel()

        /**
         * The new job joins the cancelled one before resetSessionState runs, so the two jobs do
         * not modify the shared fields at the same time.
         */
        processingJob = scope.launch(Dispatchers.IO) {
            previousJob?.join()
            try {
                resetSessionState()

                val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
                val buffer = StringBuilder()

                // Cancellation is only checked between lines. A readLine that is blocked is not
                // interrupted, and after the loop ends the finalize step runs only if not cancelled.
                while (isActive) {
                    // A null line means the stream ended, which stops the loop.
                    val line = reader.readLine() ?: break

                    // Lines with any other prefix, such as ":" comments or "id:", match no branch
                    // and are ignored.
                    when {
                        line.isEmpty() -> {
                            // 空行标志着当前事件的结束
                            if (buffer.isNotEmpty()) {
                                processEvent(buffer.toString(), scope)
                                buffer.clear()
                            }
                        }
                        line.startsWith("event:") -> {
                            // SSE 事件类型（仅用于调试）
                            val eventType = line.substringAfter("event:").trim()
                            Timber.d("[SSEStreamProcessor] Event type: %s", eventType)
                        }
                        line.startsWith("data:") -> {
                            // 追加数据行内容。
                            // 多个 data: 行表示一个多行载荷，
                            // 使用单个 \n 连接（不增加空格）。
                            val data = line.substringAfter("data:").removePrefix(" ")
                            // Only one leading space is removed, so "data: a" followed by "data:
                            // b" gives the payload "a\n b".
                            if (buffer.isNotEmpty()) {
                                buffer.append('\n')
                            }
                            buffer.append(data)
                        }
                    }
                }

                // A last event with no trailing blank line is still processed.
                if (buffer.isNotEmpty()) {
                    processEvent(buffer.toString(), scope)
                }

                if (isActive) {
                    finalizeIfNeeded(scope)
                }
            } catch (e: Exception) {
                // Marking the error before reporting it turns any later completion attempt into a
                // no-op; the error carries the stack trace as raw and a null errorCode.
                hasEmittedError = true
                Timber.e(e, "[SSEStreamProcessor] Error processing stream")
                scope.launch(Dispatchers.Main) {
                    listener?.onError(
                        StreamError(
                            e.message ?: "流式解析失败",
                            null,
                            e.stackTraceToString()
                        )
                    )
                }
            }
        }
    }

    /**
     * 处理单个 SSE 数据事件。
     */
    private fun processEvent(data: String, scope: CoroutineScope) {
        try {
            val trimmed = data.trim()
            if (data.isEmpty()) {
                return
            }

            // The tokener returns whatever value the text starts with; a JSON string is parsed a
            // second time as an object so double-encoded payloads work, and any other value yields
            // null.
            val parsed = runCatching { JSONTokener(trimmed).nextValue() }.getOrNull()
            val json = when (parsed) {
                is JSONObject -> parsed
                is String -> runCatching { JSONObject(parsed) }.getOrNull()
                else -> null
            }

            if (json == null) {
                // 非 JSON 数据按纯文本内容处理
                if (data.isNotEmpty()) {
                    // The text goes both to rawFullText, the fallback result, and to the tag
                    // scanner's buffer.
                    hasRawTextEvents = true
                    rawFullText.append(data)
                    pendingSuggestionBuffer.append(data)
                    processSuggestionPending(scope, isFlush = false)
                }
                return
            }

            // A missing type gives "", which falls through to the else branch.
            val eventType = json.optString("type", "")

            when (eventType) {
                "metadata" -> {
                    // 收到请求元数据，包含 usageId
                    val usageId = json.optString("usage_id", "")

                    // An empty usage_id is ignored. Otherwise the listener gets it on the main
                    // thread (it starts the usage feedback session).
                    if (usageId.isNotEmpty()) {
                        scope.launch(Dispatchers.Main) {
                            val currentListener = listener ?: return@launch
                            Timber.d("Request metadata received: $usageId")
                            currentListener.onMetadata(usageId)
                        }
                    }

                }
                "all_complete" -> {
                    // A "responses" array is trimmed and blank entries are dropped, so ["a ", "",
                    // " b"] gives ["a", "b"]; without the array the accumulated buffers are used.
                    val responses = json.optJSONArray("responses")?.let { array ->
                        MutableList(array.length()) { index ->
                            array.optString(index, "").trim()
                        }.filter { it.isNotEmpty() }
                    } ?: collectCurrentResponses()
                    emitAllComplete(responses, scope)
                }
                "completion" -> {
                    // A completion event without done=true is ignored.
                    if (json.optBoolean("done", false)) {
                        emitAllComplete(collectCurrentResponses(), scope)
                    }
                }
                "response_start" -> {
                    // Index defaults to -1; a negative index gets no slot and is not de-duplicated
                    // by emitResponseStart. A total of zero or less is passed on as null.
                    val index = json.optInt("index", -1)
                    val total = json.optInt("total", -1).takeIf { it > 0 }
                    if (index >= 0) {
                        ensureResponseSlot(index)
                    }
                    emitResponseStart(index, total, scope)
                }
                "content" -> {
                    val text = json.optString("text", "")
                    // The index comes from "index", then "response_index", then 0; negatives are
                    // clamped, so {"index":-3} appends to response 0.
                    var index = json.optInt("index", json.optInt("response_index", 0))
                    if (index < 0) index = 0
                    // Empty text returns before any slot is created or any start is sent.
                    if (text.isEmpty()) {
                        return
                    }
                    ensureResponseSlot(index)
                    currentResponses.getValue(index).append(text)
                    // Sends onResponseStart the first time an index gets content, even when no
                    // response_start event arrived.
                    emitResponseStart(index, null, scope)
                    scope.launch(Dispatchers.Main) {
                        listener?.onContent(index, text)
                    }
                }
                "response_complete" -> {
                    // The index is not de-duplicated here, and an index that received no text gets
                    // onResponseComplete with "".
                    var index = json.optInt("index", json.optInt("response_index", 0))
                    if (index < 0) index = 0
                    ensureResponseSlot(index)
                    emitResponseComplete(index, scope)
                }
                "error" -> {
                    handleStructuredError(json, scope)
                }
                else -> {
                    // 其他类型：包含 text 字段时按内容处理
                    if (json.has("text")) {
                        // Untyped or unknown events that carry "text" follow the same path as
                        // "content".
                        val text = json.optString("text", "")
                        var index = json.optInt("index", json.optInt("response_index", 0))
                        if (index < 0) index = 0
                        if (text.isNotEmpty()) {
                            ensureResponseSlot(index)
                            currentResponses.getValue(index).append(text)
                            emitResponseStart(index, null, scope)
                            scope.launch(Dispatchers.Main) {
                                listener?.onContent(index, text)
                            }
                        }
                    } else if (json.has("error") || json.has("message")) {
                        // Objects with no known type but with "error" or "message" are reported as
                        // structured errors.
                        handleStructuredError(json, scope)
                    } else {
                        Timber.d(
                            "[SSEStreamProcessor] Unknown SSE event type=%s raw=%s",
                            eventType,
                            trimmed.take(120)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // When handling an event throws, its raw data goes down the plain text path, the same
            // as non-JSON input.
            Timber.e(e, "[SSEStreamProcessor] Error processing event: %s", data.take(120))
            if (data.isNotEmpty()) {
                hasRawTextEvents = true
                rawFullText.append(data)
                pendingSuggestionBuffer.append(data)
                processSuggestionPending(scope, isFlush = false)
            }
        }
    }

    /**
     * Clears only per-session parsing state; listener and processingJob are kept.
     */
    private fun resetSessionState() {
        currentResponses.clear()
        rawFullText.setLength(0)
        pendingSuggestionBuffer.setLength(0)
        startedResponseIndices.clear()
        hasRawTextEvents = false
        hasSuggestionTag = false
        hasEmittedCompletion = false
        hasEmittedError = false
        suggestionMode = SuggestionMode.IDLE
        nextSuggestionIndex = 0
        activeSuggestionIndex = null
    }

    /**
     * The loop reruns after each consumed tag, so one buffer can open and close several
     * suggestions. With isFlush false, a tail that could begin a split tag is held back for the
     * next chunk.
     */
    private fun processSuggestionPending(scope: CoroutineScope, isFlush: Boolean) {
        var progressed = true
        while (progressed) {
            progressed = false
            when (suggestionMode) {
                SuggestionMode.IDLE -> {
                    val content = pendingSuggestionBuffer.toString()
                    val startIdx = content.indexOf(SUGGESTION_START_TAG)
                    if (startIdx >= 0) {
                        // Everything up to and including the start tag is dropped, so text before
                        // it never reaches onContent.
                        pendingSuggestionBuffer.delete(0, startIdx + SUGGESTION_START_TAG.length)
                        val index = nextSuggestionIndex++
                        hasSuggestionTag = true
                        activeSuggestionIndex = index
                        suggestionMode = SuggestionMode.IN_SUGGESTION
                        ensureResponseSlot(index)
                        emitResponseStart(index, null, scope)
                        progressed = true
                        continue
                    }

                    // Example: buffer "abc<sugg" gives keepLen 5, drainLen 3, leaving "<sugg" so a
                    // next chunk "estion>" completes the tag.
                    val keepLen = partialSuffixLength(content, SUGGESTION_START_TAG)
                    if (keepLen > 0 && !isFlush) {
                        val drainLen = pendingSuggestionBuffer.length - keepLen
                        if (drainLen > 0) {
                            pendingSuggestionBuffer.delete(0, drainLen)
                        }
                    } else {
                        // With no partial tag, or on flush, the whole IDLE buffer is discarded.
                        pendingSuggestionBuffer.setLength(0)
                    }
                }
                SuggestionMode.IN_SUGGESTION -> {
                    val content = pendingSuggestionBuffer.toString()
                    val endIdx = content.indexOf(SUGGESTION_END_TAG)
                    // Example: "Hi</suggestion>x" appends "Hi", completes the suggestion and
                    // returns to IDLE with "x" left for the next pass.
                    if (endIdx >= 0) {
                        val beforeEnd = content.substring(0, endIdx)
                        appendSuggestionContent(beforeEnd, scope)
                        pendingSuggestionBuffer.delete(0, endIdx + SUGGESTION_END_TAG.length)

                        val index = activeSuggestionIndex
                        if (index != null) {
                            emitResponseComplete(index, scope)
                            activeSuggestionIndex = null
                            suggestionMode = SuggestionMode.IDLE
                        }
                        progressed = true
                        continue
                    }

                    // Text that cannot begin the end tag is streamed at once; "Hello</s" sends
                    // "Hello" and keeps "</s".
                    val keepLen = partialSuffixLength(content, SUGGESTION_END_TAG)
                    if (keepLen > 0 && !isFlush) {
                        val drainLen = pendingSuggestionBuffer.length - keepLen
                        if (drainLen > 0) {
                            appendSuggestionContent(pendingSuggestionBuffer.substring(0, drainLen), scope)
                            pendingSuggestionBuffer.delete(0, drainLen)
                        }
                    } else {
                        // On flush a held tag prefix is emitted as ordinary suggestion text.
                        appendSuggestionContent(pendingSuggestionBuffer.toString(), scope)
                        pendingSuggestionBuffer.setLength(0)
                    }
                }
            }
        }
    }

    /**
     * Called only when the read loop ended without cancellation.
     */
    private fun finalizeIfNeeded(scope: CoroutineScope) {
        if (hasEmittedError || hasEmittedCompletion) {
            return
        }

        // 流结束时处理残留的解析内容并补发完成事件
        if (hasRawTextEvents) {
            processSuggestionPending(scope, isFlush = true)

            // A suggestion left open at stream end is completed with whatever text it has.
            if (suggestionMode == SuggestionMode.IN_SUGGESTION) {
                activeSuggestionIndex?.let { index ->
                    emitResponseComplete(index, scope)
                    activeSuggestionIndex = null
                    suggestionMode = SuggestionMode.IDLE
                }
            }
        }

        val collected = collectCurrentResponses()
        // Untagged plain text never reaches currentResponses, so in that case the joined raw text
        // becomes the single response. Chunks are appended as received and with no separator:
        // "Hello" then " world" gives ["Hello world"].
        val finalResponses = if (hasSuggestionTag || collected.isNotEmpty()) {
            collected
        } else if (hasRawTextEvents) {
            rawFullText.toString()
                .trim()
                .takeIf { it.isNotEmpty() }
                ?.let { listOf(it) }
                ?: emptyList()
        } else {
            emptyList()
        }

        emitAllComplete(finalResponses, scope)
    }

    private fun ensureResponseSlot(index: Int) {
        // getOrPut keeps an existing builder, so later getValue calls on this index find an entry.
        currentResponses.getOrPut(index) { StringBuilder() }
    }

    private fun appendSuggestionContent(content: String, scope: CoroutineScope) {
        // Empty text and IDLE state, where the index is null, produce no content.
        if (content.isEmpty()) {
            return
        }
        val index = activeSuggestionIndex ?: return
        ensureResponseSlot(index)
        currentResponses.getValue(index).append(content)
        scope.launch(Dispatchers.Main) {
            listener?.onContent(index, content)
        }
    }

    private fun emitResponseStart(index: Int, total: Int?, scope: CoroutineScope) {
        // Set.add returns false for a repeat, so each non-negative index gets one onResponseStart
        // per session, while negative indices are sent every time.
        if (index >= 0 && !startedResponseIndices.add(index)) {
            return
        }
        scope.launch(Dispatchers.Main) {
            val currentListener = listener ?: return@launch
            currentListener.onResponseStart(index, total)
        }
    }

    private fun emitResponseComplete(index: Int, scope: CoroutineScope) {
        ensureResponseSlot(index)
        // The text is read before the launch, so the listener gets the buffer as it was at this
        // call.
        val text = currentResponses.getValue(index).toString()
        scope.launch(Dispatchers.Main) {
            val currentListener = listener ?: return@launch
            Timber.d("Response $index complete: ${text.take(50)}...")
            currentListener.onResponseComplete(index, text)
        }
    }

    private fun emitAllComplete(responses: List<String>, scope: CoroutineScope) {
        if (hasEmittedCompletion || hasEmittedError) {
            return
        }
        hasEmittedCompletion = true
        scope.launch(Dispatchers.Main) {
            val currentListener = listener ?: return@launch
            Timber.d("All responses complete: ${responses.size} responses")
            currentListener.onAllComplete(responses)
        }
    }

    private fun collectCurrentResponses(): MutableList<String> {
        // The sorted map yields buffers in ascending index order; blank entries are dropped, so
        // {0:" a ", 1:"", 3:"b"} gives ["a", "b"] and list positions can differ from indices.
        return currentResponses.values
            .mapNotNull { builder ->
                builder.toString().trim().takeIf { it.isNotEmpty() }
            }
            .toMutableList()
    }

    private fun handleStructuredError(json: JSONObject, scope: CoroutineScope) {
        // Setting the flag first suppresses any later onAllComplete for this session.
        hasEmittedError = true
        val detail = json.optJSONObject("detail")
        // The first non-blank value wins, in the order message, error, payload, detail.message,
        // detail.detail.
        val message = sequenceOf(
            json.optString("message", "").takeIf { it.isNotBlank() },
            json.optString("error", "").takeIf { it.isNotBlank() },
            json.optString("payload", "").takeIf { it.isNotBlank() },
            detail?.optString("message")?.takeIf { it.isNotBlank() },
            detail?.optString("detail")?.takeIf { it.isNotBlank() }
        ).firstOrNull { !it.isNullOrBlank() } ?: "未知错误"
        // A top-level error_code takes precedence over detail.error_code; with neither, errorCode
        // is null.
        val errorCode = sequenceOf(
            json.optString("error_code", "").takeIf { it.isNotBlank() },
            detail?.optString("error_code")?.takeIf { it.isNotBlank() }
        ).firstOrNull { !it.isNullOrBlank() }
        scope.launch(Dispatchers.Main) {
            listener?.onError(
                StreamError(
                    message = message,
                    errorCode = errorCode,
                    raw = json.toString()
                )
            )
        }
    }
    
    companion object {
        private const val SUGGESTION_START_TAG = "<suggestion>"
        private const val SUGGESTION_END_TAG = "</suggestion>"

        /**
         * Returns the length of the longest suffix of content that is also a prefix of token,
         * trying longer lengths first; "ab</sug" with "</suggestion>" returns 5, and no overlap
         * returns 0.
         */
        private fun partialSuffixLength(content: String, token: String): Int {
            val maxLen = minOf(content.length, token.length)
            for (len in maxLen downTo 1) {
                if (token.startsWith(content.takeLast(len))) {
                    return len
                }
            }
            return 0
        }
    }
}
