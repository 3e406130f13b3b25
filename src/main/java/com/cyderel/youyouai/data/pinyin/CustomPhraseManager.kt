/*
 * Exposes native JNI load and save of pinyin custom phrases; the native library must be loaded
 * before either is called, or the call throws UnsatisfiedLinkError.
 */
package com.cyderel.youyouai.data.pinyin

import com.cyderel.youyouai.data.pinyin.customphrase.PinyinCustomPhrase

/**
 * 自定义短语管理器
 */
abstract class CustomPhraseManager {
    
    companion object {
        /**
         * Native 方法：加载自定义短语
         */
        @JvmStatic
        @Suppress("KotlinJniMissingFunction")
        external fun load(): Array<PinyinCustomPhrase>
        
        /**
         * Native 方法：保存自定义短语
         */
        @JvmStatic
        @Suppress("KotlinJniMissingFunction")
        external fun save(items: Array<PinyinCustomPhrase>)
    }
}
