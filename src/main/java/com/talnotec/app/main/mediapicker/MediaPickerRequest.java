/*
 * Builds and launches the Intent that opens MediaPickerActivity for a result, and reads that
 * activity's reply. The Intent always carries the media type and carries a crop Uri only when one
 * was given. The static helpers read the picked Uri and any error text from the Intent handed back
 * to onActivityResult.
 */
package com.talnotec.app.main.mediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class MediaPickerRequest {

    private final int mediaType;
    private final Uri imageToCropUri;

    public MediaPickerRequest(int mediaType) {
        this.mediaType = mediaType;
        this.imageToCropUri = null;
    }

    /**
     * Crop requests fix the media type at 4 and keep the Uri; createPickIntent adds the crop extra
     * only for requests built this way.
     */
    public MediaPickerRequest(Uri imageToCropUri) {
        this.mediaType = 4;
        this.imageToCropUri = imageToCropUri;
    }

    public void start(FragmentActivity activity, int requestCode) {
        activity.startActivityForResult(createPickIntent(activity), requestCode);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createPickIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        // The Intent uses the fragment's host activity as its context, but the result is delivered
        // to the fragment's own onActivityResult.
        fragment.startActivityForResult(createPickIntent(fragment.getActivity()), requestCode);
    }

    private Intent createPickIntent(Context context) {
        Intent mediaPickerIntent = new Intent(context, MediaPickerActivity.class);
        mediaPickerIntent.putExtra("extra_media_type", this.mediaType);
        if (this.imageToCropUri != null) {
            mediaPickerIntent.putExtra("extra_crop_uri", this.imageToCropUri);
        }
        return mediaPickerIntent;
    }

    /**
     * Both helpers dereference data, so a null result Intent throws NullPointerException.
     */
    public static Uri getResult(Intent data) {
        return data.getData();
    }

    public static String getError(Intent data) {
        return data.getStringExtra("extra_activity_error_result");
    }
}
