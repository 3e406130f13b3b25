/*
 * Wraps a table-based input method defined by an INI file. The constructor parses the file and
 * rejects it when parsing fails. The display name is computed lazily, and the table file name
 * comes from the config's Table/File entry.
 */
package com.cyderel.youyouai.data.table;

import androidx.navigation.compose.NavHostKt$$ExternalSyntheticLambda8;

import com.cyderel.youyouai.R;
import com.cyderel.youyouai.core.RawConfig;
import com.cyderel.youyouai.data.table.dict.LibIMEDictionary;
import com.cyderel.youyouai.utils.Ini;

import java.io.File;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;
import kotlin.text.StringsKt;

/**
 * 基于码表的输入法
 *
 * 封装码表文件和对应的词库
 */
public final class TableBasedInputMethod {
    public final File file;
    public final RawConfig ini;
    /**
     * Evaluated once, on the first getName call; SynchronizedLazyImpl holds a lock during that
     * first computation.
     */
    public final SynchronizedLazyImpl nameLazy;

    public LibIMEDictionary table;

    public TableBasedInputMethod(File file) {
        this.file = file;
        RawConfig ini1 = Ini.readFromIni(file.getPath());
        if (ini1 == null) ini1 = null;
        if (ini1 == null) {
            // Reports invalid_im with the file's name when its INI content cannot be read.
            ResultKt.errorRuntime(R.string.invalid_im, file.getName());
            throw null;
        }
        this.ini = ini1;
        this.nameLazy = new SynchronizedLazyImpl(new NavHostKt$$ExternalSyntheticLambda8(9, this));
    }

    /**
     * 获取输入法名称
     */
    public final String getName() {
        return (String) nameLazy.getValue();
    }

    /**
     * 获取码表文件名
     */
    public final String getTableFileName() {
        String value = null;
        String[] sections = {"Table", "File"};
        RawConfig rawConfig = Ini.get_23B5j3g(this.ini, sections);
        if (rawConfig != null) {
            value = rawConfig.getValue();
        }
        if (value != null) {
            // Keeps only the last path segment, or the whole value when it has no '/'.
            // "tables/wubi.txt" gives "wubi.txt", and "wubi.txt" is returned unchanged.
            return StringsKt.substringAfterLast(value, '/', value);
        }

        ResultKt.errorRuntime(R.string.invalid_im, "missing [Table] section or 'File' key");
        throw null;
    }
}
