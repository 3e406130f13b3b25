/*
 * Handles content-change notifications in one of four ways, chosen by the kind given at
 * construction, and casts the stored target to the type that kind needs. Kind 0 queries MediaStore
 * for images newer than the owning ScreenshotObserver's last seen id. It moves that id forward and
 * passes the first screenshot-like name to that observer's callback. Kind 1 pushes Unit into a
 * channel, and kinds 2 and 3 ask an activity to refresh its input-method state. The Uri overload
 * serves kinds 0 and 1 and the boolean overload serves kinds 2 and 3, while any other pairing
 * falls through to the ContentObserver default.
 */
package com.cyderel.youyouai.input.ai;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity;
import com.cyderel.youyouai.ui.settings.SimplifiedKeyboardSettingsActivity;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.text.StringsKt;

import kotlinx.coroutines.channels.BufferedChannel;

import timber.log.Timber;

/**
 * Content observer shared by several owners; {@code kind} selects what a change does:
 * 0 checks MediaStore for a new screenshot, 1 signals a channel,
 * 2 refreshes the onboarding IME states, 3 refreshes the keyboard settings IME state.
 */
public final class ScreenshotContentObserver extends ContentObserver {
    /**
     * Must agree with target: 0 needs a ScreenshotObserver, 1 a BufferedChannel, 2 an
     * OnboardingActivity and 3 a SimplifiedKeyboardSettingsActivity, or the first change throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * The handler goes to ContentObserver, which uses it to pick the thread onChange runs on.
     */
    public ScreenshotContentObserver(Object target, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (kind) {
            case 2: {
                // The change is not inspected; every notification, self changes included, triggers
                // a refresh.
                OnboardingActivity activity = (OnboardingActivity) target;
                activity.updateImeStates();
                return;
            }
            case 3: {
                super.onChange(selfChange);
                SimplifiedKeyboardSettingsActivity activity = (SimplifiedKeyboardSettingsActivity) target;
                activity.updateImeState();
                return;
            }
            default:
                super.onChange(selfChange);
                return;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (kind) {
            case 0: {
                super.onChange(selfChange, uri);
                Timber.Forest.d("[ScreenshotObserver] MediaStore changed, uri=" + uri);
                ScreenshotObserver observer = (ScreenshotObserver) target;
                Timber.Forest.d("[ScreenshotObserver] Checking for new screenshot, lastId="
                        + observer.lastScreenshotId);
                String[] projection = {"_id", "_display_name", "date_added"};
                long lastId = observer.lastScreenshotId;
                // With no id seen yet (-1) there is no filter and all images come back newest
                // first, while a lastId of 500 asks only for ids above 500.
                String selection = lastId > 0L ? "_id > ?" : null;
                String[] selectionArgs = lastId > 0L ? new String[]{String.valueOf(lastId)} : null;
                try (Cursor cursor = observer.context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                                "_id DESC")) {
                    if (cursor != null) {
                        Timber.Forest.d("[ScreenshotObserver] Query returned " + cursor.getCount() + " results");
                        // Newest first; at most 10 rows are looked at
                        for (int i = 0; cursor.moveToNext() && i < 10; i++) {
                            // getColumnIndexOrThrow throws IllegalArgumentException if a requested
                            // column is absent from the cursor.
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                            if (name == null) {
                                name = "";
                            }
                            Timber.Forest.d("[ScreenshotObserver] Found new image: id=" + id + ", name=" + name);
                            // Rows come newest first and are compared with the id from before this
                            // query, so older new rows are still checked. Without a filter only the
                            // newest row passes.
                            if (id > (lastId > 0L ? lastId : observer.lastScreenshotId)) {
                                // The checks are case-insensitive substring or prefix tests, plus
                                // a full match for names that begin with four digits, a dash, two
                                // digits, a dash and two digits.
                                if (StringsKt.contains(name, "Screenshot", true)
                                        || StringsKt.contains(name, "\u622a\u56fe", true)
                                        || StringsKt.contains(name, "\u622a\u5c4f", true)
                                        || StringsKt.contains(name, "Screen", true)
                                        || StringsKt.startsWith(name, "IMG_", true)
                                        || Pattern.compile("\\d{4}-\\d{2}-\\d{2}.*").matcher(name).matches()) {
                                    // Math.max keeps the stored id from moving backwards when rows
                                    // are processed out of order.
                                    observer.lastScreenshotId = Math.max(observer.lastScreenshotId, id);
                                    Timber.Forest.d("[ScreenshotObserver] New screenshot detected: " + name);
                                    // Break stops the scan after the first screenshot, so each
                                    // change produces at most one callback.
                                    observer.onScreenshotDetected.invoke(name);
                                    break;
                                }
                                // Plain images also move the id forward, so later changes do not
                                // re-examine them.
                                observer.lastScreenshotId = Math.max(observer.lastScreenshotId, id);
                                Timber.Forest.d("[ScreenshotObserver] New image but not a screenshot: " + name);
                            }
                        }
                    }
                }
                return;
            }
            case 1:
                ((BufferedChannel) target).trySend_JP2dKIU(Unit.INSTANCE);
                return;
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }
}
