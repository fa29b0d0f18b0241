package com.Renrivo.android.slitte.data;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the files that the site's content is downloaded into.
 */
public class FileManager {

    public enum eImageTypes {
        BackgroundImage
    }

    /**
     * Absolute path of the file in the app's own folder for the type (app_BackgroundImage, say).
     */
    public static String getImagePath(Context _context, eImageTypes _type, String _fileName) {
        return new File(_context.getDir(_type.name(), Context.MODE_PRIVATE), _fileName).getAbsolutePath();
    }

}
