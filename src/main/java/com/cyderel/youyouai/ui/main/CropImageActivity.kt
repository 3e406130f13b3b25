/*
 * Runs an image pick-and-crop round trip inside its own short-lived activity. A caller launches it
 * through CropContract, and onCreate opens the system content picker once. The picker callback
 * either finishes at once with RESULT_CANCELED when nothing was picked, or crops on the IO
 * dispatcher and finishes with RESULT_OK and an intent carrying either the JPEG bytes or an error
 * text. CropContract turns that result back into a CropResult.
 */
package com.cyderel.youyouai.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.R
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks an image and crops it to its centre square (at most 640 px a side), handing the JPEG bytes
 * back. Cancelling the picker ends with neither bytes nor an error.
 */
class CropImageActivity : ComponentActivity() {

    /**
     * After a pick, exactly one of the two is set; both are null when the picker was cancelled or
     * the result came back without data.
     */
    class CropResult(val outputBytes: ByteArray?, val error: String?)

    class CropContract : ActivityResultContract<Unit, CropResult>() {
        override fun createIntent(context: Context, input: Unit): Intent =
            Intent(context, CropImageActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?): CropResult =
            if (resultCode == Activity.RESULT_OK && intent != null) {
                CropResult(intent.getByteArrayExtra(EXTRA_OUTPUT_BYTES), intent.getStringExtra(EXTRA_ERROR))
            } else {
                CropResult(null, null)
            }
    }

    /**
     * The launcher is registered as a field initializer because registration has to happen before
     * the activity reaches STARTED, so it cannot wait for a click or a later callback.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return@registerForActivityResult
        }
        lifecycleScope.launch {
            // runCatching turns any throwable from decoding or scaling into null, the same as
            // cropToSquare's own null, so every failure ends in the error extra.
            val bytes = withContext(Dispatchers.IO) { runCatching { cropToSquare(uri) }.getOrNull() }
            val data = if (bytes != null) {
                Intent().putExtra(EXTRA_OUTPUT_BYTES, bytes)
            } else {
                Intent().putExtra(EXTRA_ERROR, getString(R.string.crop_image_failed))
            }
            // Failures also report RESULT_OK, so the contract reads the error extra;
            // RESULT_CANCELED is left for a cancelled pick.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker opens only on first creation. After recreation, the pending result is
        // delivered to the launcher registered again in the field.
        if (savedInstanceState == null) {
            pickImage.launch("image/*")
        }
    }

    private fun cropToSquare(uri: Uri): ByteArray? {
        // A URI that cannot be opened, or bytes that BitmapFactory cannot decode, both give null.
        val source = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val side = minOf(source.width, source.height)
        // The crop is centred on the longer axis. A 1200×800 image gives side 800 and a left
        // offset of (1200−800)/2 = 200, with a top offset of 0.
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        // That 800 square is larger than 640, so it is scaled to 640×640; a 500×300 image keeps
        // its 300 square unscaled.
        val output = if (side > MAX_SIDE) Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) else square
        return ByteArrayOutputStream().use { stream ->
            output.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.toByteArray()
        }
    }

    companion object {
        /**
         * The extra keys are private, so only CropContract, inside this class, reads what the
         * activity writes.
         */
        private const val EXTRA_OUTPUT_BYTES = "output_bytes"
        private const val EXTRA_ERROR = "error"
        private const val MAX_SIDE = 640
    }
}
