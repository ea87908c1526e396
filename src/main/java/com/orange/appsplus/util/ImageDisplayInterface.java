package com.orange.appsplus.util;

import android.graphics.Bitmap;

/**
 * Receives an image loaded by the {@link ImagesLoaderManager}, on the UI thread.
 */
public interface ImageDisplayInterface {

    /**
     * @param pBitmap the image, or null when it could not be loaded
     */
    public void displayImage(ImageInfo pImage, Bitmap pBitmap);
}
