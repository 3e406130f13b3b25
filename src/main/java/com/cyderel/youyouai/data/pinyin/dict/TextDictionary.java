/*
 * Turns a pinyin dictionary into a LibIMEDictionary. kind 0 wraps an existing .txt file and
 * converts it straight to a .dict through PinyinDictManager. kind 1 first runs the scel2org5
 * executable to produce a sibling .txt, then converts that through a temporary kind-0 instance and
 * deletes the intermediate file. Conversion needs a destination ending in .dict in both paths.
 */
package com.cyderel.youyouai.data.pinyin.dict;

import com.cyderel.youyouai.R;
import com.cyderel.youyouai.data.pinyin.PinyinDictManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class TextDictionary extends PinyinDictionary {
    // 0: text dictionary, 1: dictionary that is first converted to text with scel2org5
    public final int kind;
    public File file;

    public TextDictionary() {
        super();
        this.kind = 1;
    }

    public TextDictionary(File file) {
        super();
        this.kind = 0;
        this.file = file;
        // Runs before the extension check, and a name not ending in "txt" is rejected with a
        // localized error naming the file.
        ensureFileExists();
        if (!FilesKt.getExtension(file).equals("txt")) {
            ResultKt.errorArg(R.string.exception_text_dict_filename, file.getName());
            throw null;
        }
    }

    @Override
    public final File getFile() {
        return this.file;
    }

    @Override
    public final LibIMEDictionary toLibIMEDictionary(File dest) throws IOException, InterruptedException {
        switch (this.kind) {
            case 0: {
                // The destination is deleted first so the converter writes a fresh file rather
                // than meeting a stale one.
                if (FilesKt.getExtension(dest).equals("dict")) {
                    dest.delete();
                    PinyinDictManager.pinyinDictConv(this.file.getAbsolutePath(), dest.getAbsolutePath(), false);
                    return new LibIMEDictionary(dest);
                }
                throw new IllegalArgumentException("Dest file name must end with .dict");
            }
            default: {
                // The intermediate text file sits next to the source, named getName() plus ".txt".
                File sibling = FilesKt.resolveSibling(this.file, getName().concat(".txt"));
                if (FilesKt.getExtension(sibling).equals("txt")) {
                    sibling.delete();
                    File file = PinyinDictManager.pinyinDicDir;
                    String absolutePath = this.file.getAbsolutePath();
                    String absolutePath2 = sibling.getAbsolutePath();
                    // Runs the tool as "scel2org5 -o <txt> <source>". The environment holds only
                    // LD_LIBRARY_PATH, pointed at the native library directory so the executable
                    // can find its shared libraries.
                    Process exec = Runtime.getRuntime().exec(new String[]{((File) PinyinDictManager.scel2org5$delegate.getValue()).getAbsolutePath(), "-o", absolutePath2, absolutePath}, new String[]{"LD_LIBRARY_PATH=" + PinyinDictManager.nativeDir.getAbsolutePath()});
                    // Closing stdin gives the tool end-of-input in case it reads from it.
                    exec.getOutputStream().close();
                    Thread outDrain = new Thread(() -> {
                        try (InputStream in = exec.getInputStream()) {
                            byte[] buf = new byte[8192];
                            while (in.read(buf) != -1) {
                            }
                        } catch (IOException ignored) {
                        }
                    });
                    outDrain.start();
                    String errorText;
                    try (BufferedReader errorReader = new BufferedReader(new InputStreamReader(exec.getErrorStream(), Charsets.UTF_8), 8192)) {
                        // Stderr is read to the end on this thread while outDrain empties stdout.
                        // Neither pipe can fill up and stall the process.
                        errorText = TuplesKt.readText(errorReader);
                    }
                    exec.waitFor();
                    outDrain.join();
                    // Both output streams are drained while the process runs. A nonzero exit code
                    // becomes an IOException carrying the error stream text.
                    if (exec.exitValue() != 0) {
                        throw new IOException(errorText);
                    }
                    // Reuses the kind-0 path, which validates the .txt and requires dest to end in
                    // .dict.
                    TextDictionary textDictionary = new TextDictionary(sibling);
                    LibIMEDictionary result = textDictionary.toLibIMEDictionary(dest);
                    // The intermediate text is removed only after a successful conversion.
                    textDictionary.file.delete();
                    return result;
                }
                throw new IllegalArgumentException("Dest file name must end with .txt");
            }
        }
    }
}
