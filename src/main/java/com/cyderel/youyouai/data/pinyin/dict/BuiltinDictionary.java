package com.cyderel.youyouai.data.pinyin.dict;

import androidx.navigation.compose.NavHostKt$$ExternalSyntheticLambda8;

import java.io.File;

import kotlin.SynchronizedLazyImpl;

/**
 * Dictionary whose LibIMEDictionary is built once, lazily and under synchronization, by the lambda
 * given at construction.
 */
public final class BuiltinDictionary extends PinyinDictionary {
    public final File file;
    public final SynchronizedLazyImpl delegate$delegate;

    public BuiltinDictionary(File file) {
        super();
        this.file = file;
        this.delegate$delegate = new SynchronizedLazyImpl(new NavHostKt$$ExternalSyntheticLambda8(8, this));
    }

    @Override
    public final File getFile() {
        return this.file;
    }

    @Override
    public final LibIMEDictionary toLibIMEDictionary(File dest) {
        // dest is not used. Every call returns the same cached instance created on first access.
        return (LibIMEDictionary) this.delegate$delegate.getValue();
    }
}
