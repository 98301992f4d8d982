package com.talnotec.app;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's part of showing a picked image file (ImageView.setImageURI of a file:// Uri): Robolectric's legacy
 * graphics leave out SDK 35's decoding from a file descriptor, so the file is decoded from its stream, as the
 * framework itself does when a descriptor can't be read
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    /**
     * Only the descriptor overload is replaced; the rest comes from ShadowImageDecoder.
     */
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        // length is unused: the stream reads from the descriptor's current position to the end,
        // through a 16 KiB buffer.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
