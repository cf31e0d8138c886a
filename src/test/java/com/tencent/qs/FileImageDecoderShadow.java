/*
 * A Robolectric shadow that reroutes ImageDecoder's file-descriptor creation to the stream-based
 * creation, so images written through MediaStore.insertImage can be decoded.
 */
package com.tencent.qs;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy graphics (the mode that runs on Arm and x86 alike) decodes images from
 * streams but not from an Android 15 file descriptor, which MediaStore.insertImage uses: this
 * reads the file as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) throws IOException {
        // The FileInputStream reads from the descriptor's current position, and length is not
        // used. The 8192-byte array is the scratch buffer the stream path takes.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
