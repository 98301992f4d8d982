/*
 * Declares one callback, onBackPressed, which implementers use to handle the back action
 * themselves.
 */
package com.talnotec.app.main.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.talnotec.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera, or picks an image or a video from the gallery, through their apps.
 * The chosen media is copied to a local file whose Uri is returned as the result data.
 */
public class MediaPickerActivity extends Activity {

    /**
     * Intent extra keys; EXTRA_MEDIA_TYPE holds one of the TYPE_ values below, and EXTRA_ERROR
     * carries the message that finishWithError returns.
     */
    private static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    private static final String EXTRA_CROP_URI = "extra_crop_uri";
    private static final String EXTRA_ERROR = "extra_activity_error_result";
    private static final String KEY_CAMERA_FILE = "camera_file";

    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_CAMERA = 3;
    private static final int TYPE_CROP = 4;

    /**
     * Request codes that let onActivityResult tell a camera capture from a picker result.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * The file the camera app writes into; it is set by takePhoto, or restored from the saved
     * state, and it is read when the capture result arrives.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity restores cameraFile only and starts nothing, so it waits for the
        // pending result instead of opening a second picker or camera.
        if (savedInstanceState != null) {
            String cameraFilePath = savedInstanceState.getString(KEY_CAMERA_FILE);
            cameraFile = cameraFilePath != null ? new File(cameraFilePath) : null;
            return;
        }

        try {
            switch (getMediaType()) {
                case TYPE_VIDEO:
                    pick("video/*");
                    break;
                case TYPE_CAMERA:
                    takePhoto();
                    break;
                case TYPE_CROP:
                    // A missing crop Uri gives a null source, which cropToSquare turns into an
                    // IOException, so the activity ends with an error message.
                    finishWithResult(cropToSquare((Uri) getIntent().getParcelableExtra(EXTRA_CROP_URI)));
                    break;
                // A missing media type extra (see getMediaType), or any unknown value, falls back
                // to an image pick.
                default:
                    pick("image/*");
                    break;
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // When no app can handle the intent, the activity finishes with the localized no-app
            // message rather than the exception's text.
            finishWithError(getString(R.string.media_picker_no_app));
        } catch (IOException e) {
            finishWithError(e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including the user backing out, cancels without an error
        // extra, so a caller can tell a cancellation from a failure by that extra.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        try {
            if (requestCode == REQUEST_CAMERA) {
                // The camera app writes to the EXTRA_OUTPUT Uri, so the result intent is ignored
                // and the prepared file itself is returned.
                finishWithResult(Uri.fromFile(cameraFile));
            } else if (data != null && data.getData() != null) {
                finishWithResult(copyToFile(data.getData()));
            } else {
                finishWithError(getString(R.string.media_picker_failed));
            }
        } catch (IOException | SecurityException e) {
            finishWithError(e.getMessage());
        }
    }

    private int getMediaType() {
        return getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
    }

    private void pick(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits choices to content that can be opened as a stream, which
        // copyToFile needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void takePhoto() throws IOException {
        cameraFile = createMediaFile("jpg");
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and its paths must cover the cache media directory.
        Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // These grants let the camera app write the photo through the content Uri into this app's
        // private file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private Uri copyToFile(Uri source) throws IOException {
        // The extension comes from the content's MIME type, so "image/png" becomes "png". When the
        // type is unknown, a video pick falls back to mp4 and anything else to jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(source));
        if (extension == null) {
            extension = getMediaType() == TYPE_VIDEO ? "mp4" : "jpg";
        }
        File file = createMediaFile(extension);
        InputStream input = getContentResolver().openInputStream(source);
        if (input == null) {
            throw new IOException(getString(R.string.media_picker_failed));
        }
        // try-with-resources closes both the source and file streams whether or not the copy
        // finishes.
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return Uri.fromFile(file);
    }

    private Uri cropToSquare(Uri source) throws IOException {
        Bitmap bitmap = null;
        InputStream input = source != null ? getContentResolver().openInputStream(source) : null;
        if (input != null) {
            try (InputStream in = input) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException(getString(R.string.media_picker_failed));
        }
        // Keeps the centered square of the shorter side. For example, a 400x300 image gives size
        // 300, an x offset of (400-300)/2 = 50 and a y offset of 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        File file = createMediaFile("jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private File createMediaFile(String extension) throws IOException {
        File directory = new File(getCacheDir(), "media");
        // Checking exists first means an existing directory is not treated as a failure of mkdirs.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException(getString(R.string.media_picker_failed));
        }
        // createTempFile adds a unique part to the "media_" name, so repeated picks never
        // overwrite an earlier file.
        return File.createTempFile("media_", "." + extension, directory);
    }

    private void finishWithResult(Uri uri) {
        Intent result = new Intent();
        result.setData(uri);
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError(String error) {
        Intent result = new Intent();
        result.putExtra(EXTRA_ERROR, error);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
