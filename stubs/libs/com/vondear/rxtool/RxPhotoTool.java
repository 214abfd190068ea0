// Stand-in for RxTool (com.vondear.rxtool.RxPhotoTool): a Uri for a new, not yet written picture file
// in the app's own pictures folder (where a camera app can be told to save its photo).
package com.vondear.rxtool;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class RxPhotoTool {
    public static Uri createImagePathUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // This stub gives a file Uri; RxTool's gives a MediaStore content Uri.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
