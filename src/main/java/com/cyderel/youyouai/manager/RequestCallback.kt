package com.cyderel.youyouai.manager

/**
 * Events of one AI reply request, from AIRequestManager (start, progress, errors before the stream)
 * and from SSEStreamProcessor (the stream's events). All are called on the main thread.
 */
interface RequestCallback {
    fun onRequestStart()

    /** Progress of the preparation, 0.0 to 1.0. */
    fun onProgress(progress: Float)

    /**
     * The request failed: ApiRequestException for a non-2xx answer, SSEStreamProcessor.StreamError
     * for an error event or a broken stream, other exceptions for image or network problems.
     */
    fun onError(error: Exception)

    /** The stream carries the usage id of this request (a "metadata" event). */
    fun onMetadata(usageId: String)

    /** Reply [index] starts; total is the number of replies when the server tells it. */
    fun onResponseStart(index: Int, total: Int?) {}

    /** A piece of text of reply [index]. */
    fun onContent(index: Int, text: String)

    /** Reply [index] is complete with this text. */
    fun onResponseComplete(index: Int, text: String)

    /** The stream has ended; these are all replies in index order. Called at most once. */
    fun onAllComplete(responses: List<String>)
}
