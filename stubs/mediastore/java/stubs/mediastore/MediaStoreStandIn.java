/*
 * Stand-in for the phone's media store (the system's MediaStore provider, authority "media"),
 * which Robolectric does not have. It keeps the images of content://media/external/images/media
 * in memory with their files in the app's cache folder, so that the app's gallery code
 * (input/ai/PhotoManager, data/local/ScreenshotRecordRepository) reads them as on a phone:
 * query (newest first, "_id IN (?,...)" / "_id = ?" selections), insert plus openOutputStream
 * (as the camera or the screenshot service writes a picture), openInputStream, the thumbnail
 * that ContentResolver.loadThumbnail asks for, delete, and change notifications.
 */
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {
        MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH,
    };

    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    /** Registers a fresh, empty media store for the running Robolectric application. */
    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File fileOf(long id) {
        File dir = new File(getContext().getCacheDir(), "media-stand-in");
        dir.mkdirs();
        return new File(dir, id + ".img");
    }

    /** The row id a content://media/external/images/media/ID address names, or -1 for the collection. */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        List<Long> ids = new ArrayList<>(rows.keySet());
        long single = idOf(uri);
        if (single >= 0) {
            ids.retainAll(List.of(single));
        }
        if (selection != null && selection.contains(MediaStore.Images.Media._ID) && args != null) {
            List<String> wanted = Arrays.asList(args);
            ids.removeIf(id -> !wanted.contains(String.valueOf(id)));
        }
        // Newest first, as the app asks with "date_added DESC"; a later insert wins a tie.
        ids.sort((a, b) -> {
            int byDate = Long.compare(rows.get(b).getAsLong(MediaStore.Images.Media.DATE_ADDED),
                rows.get(a).getAsLong(MediaStore.Images.Media.DATE_ADDED));
            return byDate != 0 ? byDate : Long.compare(b, a);
        });
        MatrixCursor cursor = new MatrixCursor(columns);
        for (long id : ids) {
            ContentValues row = rows.get(id);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals(MediaStore.Images.Media.SIZE) ? fileOf(id).length() : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media._ID, id);
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        row.put(MediaStore.Images.Media.DATA, fileOf(id).getPath());
        rows.put(id, row);
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        long id = idOf(uri);
        if (id < 0 || rows.remove(id) == null) return 0;
        fileOf(id).delete();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = rows.get(idOf(uri));
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        return row == null ? null : row.getAsString(MediaStore.Images.Media.MIME_TYPE);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idOf(uri);
        if (!rows.containsKey(id)) throw new FileNotFoundException("No such image: " + uri);
        int flags = mode.contains("w")
            ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
            : ParcelFileDescriptor.MODE_READ_ONLY;
        return ParcelFileDescriptor.open(fileOf(id), flags);
    }
}
