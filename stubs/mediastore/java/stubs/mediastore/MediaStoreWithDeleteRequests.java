/*
 * Stand-in for the media store's delete request (MediaStore.createDeleteRequest, API 30 and up),
 * on top of the media-store stand-in: the system answers the request with the PendingIntent of
 * its confirmation dialog, and the images go only when the user allows it there. Robolectric
 * shows no such dialog: the user's answer is userAnswersRequest, after the app has started the
 * dialog's intent sender for a result.
 */
package stubs.mediastore;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class MediaStoreWithDeleteRequests extends MediaStoreStandIn {

    /** The images of the last delete request, deleted when the user allows it. */
    private List<Uri> pendingDelete = new ArrayList<>();

    /** Registers a fresh, empty media store with delete requests for the running application. */
    public static MediaStoreWithDeleteRequests install() {
        return Robolectric.setupContentProvider(MediaStoreWithDeleteRequests.class, MediaStore.AUTHORITY);
    }

    /**
     * createDeleteRequest calls "create_delete_request" with the images as clip data under
     * "clip_data" and takes the dialog's PendingIntent from "result".
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
        ClipData clip = extras.getParcelable("clip_data");
        pendingDelete = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) pendingDelete.add(clip.getItemAt(i).getUri());
        Intent dialog = new Intent("stubs.mediastore.DELETE_REQUEST");
        dialog.setClipData(clip);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, dialog, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The user answers the system's delete dialog that [activity] started: allowing deletes the
     * images, and either way the activity gets the dialog's result (RESULT_OK or RESULT_CANCELED).
     */
    public void userAnswersRequest(Activity activity, boolean allow) {
        ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(activity).getLastIntentSenderRequest();
        if (allow) {
            for (Uri uri : pendingDelete) delete(uri, null, null);
        }
        pendingDelete = new ArrayList<>();
        Shadows.shadowOf(activity).callOnActivityResult(
            request.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /** Whether the image behind [uri] is still in the store. */
    public boolean contains(Uri uri) {
        try (android.database.Cursor c = query(uri, new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            return c.getCount() > 0;
        }
    }
}
