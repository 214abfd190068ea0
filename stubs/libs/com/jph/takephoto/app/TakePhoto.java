// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhoto): the photo-taking calls the app's helpers make.
// The app has no implementation of it; whoever hands one to TakePhotoUtils provides the behaviour.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;

public interface TakePhoto {
    /** Takes a photo with the camera, saved to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    void onPickMultiple(int limit);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);
}
