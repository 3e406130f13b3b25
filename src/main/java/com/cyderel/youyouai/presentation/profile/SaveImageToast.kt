/*
 * Runs saveImageToGallery on the IO dispatcher, then shows a short toast chosen by its Boolean
 * result, back in the caller's context.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存图片并显示结果
 */
private suspend fun showSaveImageResult(context: Context) {
    val saved = withContext(Dispatchers.IO) {
        saveImageToGallery(context)
    }
    Toast.makeText(
        context,
        if (saved) "图片已保存到相册" else "保存图片失败，请稍后再试",
        Toast.LENGTH_SHORT
    ).show()
}
