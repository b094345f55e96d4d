package com.telnono.editorphotos;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Lets MediaStore.Images.Media.getBitmap run Android's own code, which decodes the Uri's stream,
 * in place of Robolectric's blank 100x100 stand-in. Registered in robolectric.properties.
 * Android's resolver refuses a Uri without a scheme (a bare path) with FileNotFoundException,
 * where Robolectric's hands back a stream that fails on read; this refuses it as Android does.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        if (uri.getScheme() == null)
            throw new FileNotFoundException("No content provider: " + uri);
        return reflector(Media.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
