/*
 * Runs an AI request from an image Uri to a streamed reply, keeping no UI state of its own.
 * executeRequest validates the image, then encodes it to base64 and hashes it off the main thread.
 * executeApiRequest sends both, with the preset and user settings, and hands a successful response
 * stream to an SSEStreamProcessor. Events reach the caller's RequestCallback through
 * StreamListener. The job, call and processor of the latest request are kept in fields so
 * cancelCurrentRequest can detach and abort them.
 */
package com.cyderel.youyouai.manager

import android.content.Context
import android.net.Uri
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ImagePresetRequest
import com.cyderel.youyouai.data.network.NetworkClient
import com.cyderel.youyouai.image.ImageHashCalculator
import com.cyderel.youyouai.image.ImageProcessor
import com.cyderel.youyouai.network.SSEStreamProcessor
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import timber.log.Timber

/**
 * AI 请求管理器 (Headless Controller)
 * 统一处理所有 AI 功能的请求，不持有任何 UI 状态。
 */
class AIRequestManager(
    private val preferences: YouYouPreferences,
    private val networkClient: NetworkClient,
    private val imageProcessor: ImageProcessor,
    private val imageHashCalculator: ImageHashCalculator
) {

    /**
     * Builds every collaborator from one Context, for callers that don't supply their own.
     */
    constructor(context: Context) : this(
        YouYouPreferences(context),
        NetworkClient(context),
        ImageProcessor(context),
        ImageHashCalculator(context)
    )

    /**
     * Coroutines launched here start on the main thread, so the listener's start, progress and
     * error callbacks run there.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * These three fields hold the parts of the latest request, set at different stages, so
     * cancelCurrentRequest can reach whichever exist at that moment.
     */
    private var currentJob: Job? = null
    private var currentCall: Call<ResponseBody>? = null
    private var currentSseProcessor: SSEStreamProcessor? = null

    /**
     * Reports progress 0.1 after validation, 0.4 after encoding, 0.6 after hashing, 0.8 before the
     * network call and 1.0 once it returns. Each failed step reports onError and ends the job, so
     * later steps never run.
     */
    fun executeRequest(imageUri: Uri, presetId: String, listener: RequestCallback) {
        currentJob = scope.launch {
            try {
                listener.onRequestStart()
                if (!imageProcessor.isValidImage(imageUri)) {
                    listener.onError(Exception("无效的图片文件"))
                    return@launch
                }
                listener.onProgress(0.1f)
                
                val base64Image = withContext(Dispatchers.IO) {
                    imageProcessor.processImage(imageUri)
                }

                if (base64Image == null) {
                    listener.onError(Exception("图片处理失败"))
                    return@launch
                }
                listener.onProgress(0.4f)

                val hash = withContext(Dispatchers.IO) {
                    imageHashCalculator.calculateHash(imageUri)
                }

                if (hash == null) {
                    listener.onError(Exception("哈希计算失败"))
                    return@launch
                }
                listener.onProgress(0.6f)
                
                // Wrapping the caller's listener lets onAllComplete also clear currentCall; every
                // other event passes straight through.
                val sseListener = StreamListener(listener)

                listener.onProgress(0.8f)

                withContext(Dispatchers.IO) {
                    executeApiRequest(presetId, base64Image, hash, sseListener)
                }
                listener.onProgress(1.0f)

            } catch (e: Exception) {
                // When the job was cancelled, for example by cancelCurrentRequest, the resulting
                // exception lands here with isActive false, so nothing is reported to the
                // listener.
                if (!isActive) return@launch
                Timber.e(e, "Request execution failed")
                listener.onError(e)
                // The identity check leaves currentJob alone if a newer request has already
                // replaced it.
                if (currentJob === coroutineContext[Job]) currentJob = null
            }
        }
    }

    /**
     * Failures are thrown rather than reported, so executeRequest's catch is what turns them into
     * onError.
     */
    private suspend fun executeApiRequest(
        presetId: String,
        image: String,
        hash: String,
        listener: RequestCallback
    ) = withContext(Dispatchers.IO) {
        try {
            val streamService = networkClient.getApiServiceForStreaming()
            
            Timber.d("[AIRequestManager] Creating chat-reply-stream request with preset_id: $presetId")

            val prefs = preferences.prefs
            // The device id is only sent once the privacy policy is accepted and the user is signed in
            val deviceId = if (prefs.getInt("privacy_policy_version", 0) >= 1 && preferences.isAuthenticated()) {
                prefs.getString("device_id", null)
            } else {
                null
            }
            
            val request = ImagePresetRequest(
                images = listOf(image),
                image_hashes = listOf(hash),
                preset_id = presetId,
                repeat_count = 1,
                thinking = preferences.getDeepThinkingEnabled(),
                use_sample = prefs.getBoolean("dev_use_sample_response", false),
                platform = "Android",
                build = "107",
                device_id = deviceId
            )
            Timber.d(
                "[AIRequestManager] Request created: preset_id=%s repeat_count=%d thinking=%s",
                request.preset_id,
                request.repeat_count,
                request.thinking
            )
            val authToken = preferences.getAuthToken()
            // A missing token still sends the header, as "Bearer " followed by nothing.
            val call = streamService.generateChatReplyStream("Bearer ${authToken ?: ""}", request)
            // The call is stored before the blocking execute so that cancelCurrentRequest can
            // abort it while it waits.
            currentCall = call
            
            val response = call.execute()

            if (!response.isSuccessful) {
                // The error body is read to a string and then closed, so the connection is
                // released before the exception is thrown.
                val errorBody = response.errorBody()?.let { body ->
                    val text = body.string()
                    body.close()
                    text
                }
                val parsedError = parseErrorResponse(errorBody)
                throw ApiRequestException(
                    parsedError.message,
                    response.code(),
                    response.message()
                )
            }

            // A successful response with no body becomes a plain Exception, which the catch below
            // rethrows unchanged.
            val body = response.body() ?: throw Exception("Empty response body")
            val stream = body.byteStream()
            val sseProcessor = SSEStreamProcessor()
            sseProcessor.listener = listener
            // The processor is stored before streaming begins so that cancelling mid-stream can
            // detach its listener.
            currentSseProcessor = sseProcessor
            sseProcessor.processStream(stream, CoroutineScope(Dispatchers.Main))

        } catch (e: IOException) {
            // I/O failures, including those from a cancelled call, are rethrown with a
            // network-failure message only; the original exception is not attached as a cause.
            throw Exception("网络连接失败: ${e.message}")
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Stops the current request: the stream's listener is detached first, so closing the call
     * reports nothing to the caller.
     */
    fun cancelCurrentRequest() {
        currentSseProcessor?.listener = null
        currentSseProcessor = null
        currentCall?.cancel()
        currentCall = null
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * The stream's listener: passes every event on to the caller's listener and, once all replies
     * are complete, lets go of the finished call.
     */
    private inner class StreamListener(
        private val callback: RequestCallback
    ) : RequestCallback by callback {
        override fun onAllComplete(responses: List<String>) {
            callback.onAllComplete(responses)
            currentCall = null
        }
    }

    data class ParsedError(val message: String?, val errorCode: String?)

    /**
     * A blank body gives a generic message. A JSON body gives its message, or a fallback when the
     * key is missing, plus error_code. Any other text is cut to its first 200 characters: a body
     * of "Bad Gateway" fails to parse and yields ParsedError("Bad Gateway", null).
     */
    private fun parseErrorResponse(errorBody: String?): ParsedError {
        if (errorBody.isNullOrBlank()) return ParsedError("服务器响应错误", null)
        return try {
            val json = JSONObject(errorBody)
            val message = json.optString("message", "服务器错误 (无详情)")
            val errorCode = json.optString("error_code", null)
            ParsedError(message, errorCode)
        } catch (e: Exception) {
            ParsedError(errorBody.take(200), null)
        }
    }
}
