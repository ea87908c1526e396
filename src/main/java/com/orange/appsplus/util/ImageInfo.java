/*
 * Describes one image request: the source URL, the callback or view that shows the result, caller
 * data carried along, and a load state. getFilename derives a cache file name from the source.
 */
package com.orange.appsplus.util;

import android.text.TextUtils;
import android.view.View;

/**
 * An image to load: its source URL, who shows it, and the state of its loading.
 */
public class ImageInfo {

    private final ImageDisplayInterface mImageDisplayInterface;
    private final String mSource;
    private final View mDestinationView;
    /**
     * A free slot for the caller, returned as it was set.
     */
    private Object mSupplementaryInfo;
    /** 0 loaded, 1 empty source, 2 download failed */
    private int mState;

    /**
     * @param pCallback told when the image is loaded, may be null
     * @param pSource the image URL
     * @param pDestination the ImageView that shows it when there is no callback, may be null
     */
    public ImageInfo(ImageDisplayInterface pCallback, String pSource, View pDestination) {
        mImageDisplayInterface = pCallback;
        mSource = pSource;
        mDestinationView = pDestination;
    }

    /**
     * @return the name of the cache file of this image, or null without source
     */
    public String getFilename() {
        // The name is the hex of the source's hash code: a hash of 255 gives ff.png, and a
        // negative one such as -1 gives ffffffff.png.
        return TextUtils.isEmpty(mSource) ? null : Integer.toHexString(mSource.hashCode()) + ".png";
    }

    public String getSource() {
        return mSource;
    }

    public ImageDisplayInterface getImageDisplayInterface() {
        return mImageDisplayInterface;
    }

    public View getDestinationView() {
        return mDestinationView;
    }

    public void setState(int pState) {
        mState = pState;
    }

    public Object getSupplementaryInfo() {
        return mSupplementaryInfo;
    }

    public void setSupplementaryInfo(Object pInfo) {
        mSupplementaryInfo = pInfo;
    }
}
