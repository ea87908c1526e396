/*
 * Loads bitmaps for image descriptors, trying first a cache folder under a static base path on
 * external storage, then asset or file URIs decoded on the calling thread. Sources starting with
 * the http prefix are instead queued, and a worker thread downloads them, stores them in the cache
 * and posts each result to the main thread. The queue and the worker thread reference are guarded
 * by the instance monitor, shared by load, stop, nextLoading and continueLoading.
 * setCacheDirectory must run before construction, because each instance fixes its own cache folder
 * from the static base path when it is built.
 */
package com.orange.appsplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.orange.appsplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedList;

/**
 * This class allows managing the download of images.
 * <p/>
 * The images are stored to an external cache folder (if available). And the download is done asynchronously by a
 * separated thread.
 *
 * @see android.os.Environment
 */
public class ImagesLoaderManager {

    /**
     * Matched by load with startsWith, while the asset id is matched with contains anywhere in the
     * source string.
     */
    private static final String FILES_URI_PREFIX = "file://";
    private static final String URL_PREFIX = "http://";
    private static final String ASSETS_FILES_ID = "android_asset/";

    private static final String LOG_TAG = "AppsPlus_Utils";

    /**
     * Delta for time-out checking : 1 sec.
     */
    static final int DELAY_1_SECOND = 1000;

    /**
     * Compression value : 90
     */
    static final int IMAGE_QUALITY = 90;

    /**
     * The base cache path is shared by every instance, and null disables caching. Changing it
     * later does not move instances that were already built.
     */
    private static String sDirName = null;
    /**
     * Either null, the base path, or base/subdir. Code that reads it first checks
     * isExternalStorageReady, which fails while it is null.
     */
    private final String mDirName;
    private final Context mContext;
    private final Handler mHandler;
    /**
     * A single options object reused by every decode. loadFromCache changes inJustDecodeBounds and
     * inSampleSize and then restores them, so decodes must not interleave on it.
     */
    private final BitmapFactory.Options mOpts;

    /**
     * Pending http loads in FIFO order, touched only while holding this instance's monitor.
     */
    private final LinkedList<ImageInfo> mToDoList = new LinkedList<ImageInfo>();
    private final EventLoaderRunner mRunner = new EventLoaderRunner();
    /**
     * Replaced by continueLoading or load once a worker has finished, because a Thread cannot be
     * started twice.
     */
    private Thread mThread;

    public static void setCacheDirectory(final String pName) {
        // An empty or null name resets the base path to null, which turns off every cache
        // operation that follows.
        if (TextUtils.isEmpty(pName)) {
            sDirName = null;
        } else {
            sDirName = pName;
        }
    }

    public static boolean createDir(final String pSubDir) {
        boolean vRes;
        if (sDirName == null) {
            vRes = false;
        } else {
            // Targets the base path alone when pSubDir is empty, else base/pSubDir. The folder is
            // created if absent or emptied if present.
            StringBuilder sb = new StringBuilder(sDirName);
            if (!TextUtils.isEmpty(pSubDir)) {
                sb.append('/').append(pSubDir);
            }
            vRes = MemoryTools.createOrClearExternalDirectory(sb.toString());
        }
        return vRes;
    }

    public static boolean removeDir(final String pSubDir) {
        boolean vRes;
        // An empty subdir is rejected, so this method can never delete the base folder itself.
        if ((sDirName == null) || (TextUtils.isEmpty(pSubDir))) {
            vRes = false;
        } else {
            vRes = MemoryTools.deleteExternalDirectory(sDirName + "/" + pSubDir);
        }
        return vRes;
    }

    public static boolean clearDir(final String pSubDir) {
        boolean vRes;
        if (sDirName == null) {
            vRes = false;
        } else {
            StringBuilder sb = new StringBuilder(sDirName);
            if (!TextUtils.isEmpty(pSubDir)) {
                sb.append('/').append(pSubDir);
            }
            vRes = MemoryTools.clearExternalDirectoryContent(sb.toString());
        }
        return vRes;
    }

    public ImagesLoaderManager(final Context pContext) {
        this(pContext, null);
    }

    public ImagesLoaderManager(final Context pContext, final String pSubDir) {
        // Keeps the application context instead of the passed one. The handler on its main looper
        // makes posted display work run on the UI thread.
        this.mContext = pContext.getApplicationContext();
        this.mThread = new Thread(this.mRunner);
        this.mHandler = new Handler(this.mContext.getMainLooper());
        this.mOpts = new BitmapFactory.Options();
        // Options default value: purgeable bitmaps
        this.mOpts.inPurgeable = true;
        this.mOpts.inInputShareable = true;
        // Define cache directory
        if (sDirName == null) {
            this.mDirName = null;
        } else if (TextUtils.isEmpty(pSubDir)) {
            this.mDirName = sDirName;
        } else {
            String vDir = sDirName + '/' + pSubDir;
            // If the subfolder cannot be created, for example because storage is unmounted, the
            // base path is used as a fallback.
            if (MemoryTools.createExternalDirectory(vDir)) {
                this.mDirName = vDir;
            } else {
                this.mDirName = sDirName;
            }
        }
    }

    public synchronized boolean hasPendingLoading() {
        return !this.mToDoList.isEmpty();
    }

    synchronized ImageInfo nextLoading() {
        return this.mToDoList.poll();
    }

    /**
     * The runner's check for more work. On an empty queue a fresh thread takes the runner's place,
     * under the same lock as load, so the next http load starts it.
     */
    synchronized boolean continueLoading() {
        if (this.mToDoList.isEmpty()) {
            this.mThread = new Thread(this.mRunner);
            return false;
        }
        return true;
    }

    /**
     * Returns a bitmap at once for cache, asset or file sources. For http sources it returns null,
     * and the result arrives later through displayImage.
     */
    public Bitmap load(final ImageInfo pImage) {
        Bitmap vBitmap = null;
        if (pImage != null) {
            // Load it from cache
            if (pImage.getFilename() != null) {
                // A cache hit skips every source type, including http downloads.
                vBitmap = loadFromCache(pImage.getFilename());
            }
            // Download it from network
            if (vBitmap == null) {
                // Source is http
                if (pImage.getSource().startsWith(URL_PREFIX)) {
                    // Locks the same monitor as continueLoading and nextLoading, because the
                    // runner thread polls this list and retires under this lock.
                    synchronized (ImagesLoaderManager.this) {
                        this.mToDoList.addLast(pImage);
                        // Start Thread if need
                        if (this.mThread.getState() == Thread.State.NEW) {
                            this.mThread.start();
                        } else if (this.mThread.getState() == Thread.State.TERMINATED) {
                            this.mThread = new Thread(this.mRunner);
                            this.mThread.start();
                        }
                    }
                }
                // Source is from Android Asset
                else if (pImage.getSource().contains(ASSETS_FILES_ID)) {
                    vBitmap = MemoryTools.readImageFromAssets(this.mContext, pImage.getSource(), this.mOpts);
                }
                // Source is from file Uri
                else if (pImage.getSource().startsWith(FILES_URI_PREFIX)) {
                    try {
                        // A malformed URI just yields null.
                        vBitmap = MemoryTools.readImageFromFileUri(new URI(pImage.getSource()), this.mOpts);
                    }
                    catch (URISyntaxException ignore) {
                        // Ignore error
                    }
                }
            }
        }
        return vBitmap;
    }

    Bitmap loadFromCache(final String pFilename) {
        Bitmap vBitmap = null;
        // If mDirName is null the path starts with "null/", but the readiness check below then
        // fails before any read.
        String vPathName = this.mDirName + '/' + pFilename;
        if (isExternalStorageReady() && new File(vPathName).exists()) {
            try {
                // Check Image size to avoid outofmemory
                this.mOpts.inJustDecodeBounds = true;
                // While bounds-only decoding is on, this fills outWidth without building pixels.
                vBitmap = BitmapFactory.decodeFile(vPathName, this.mOpts);
                int imageWidth = this.mOpts.outWidth;
                WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                int dWidth;
                // The SDK string is compared with API 13; below it the older Display width getter
                // is used.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // deprecated as of API 13
                    dWidth = display.getWidth();
                } else {
                    Point size = new Point();
                    display.getSize(size);
                    dWidth = size.x;
                }
                int scale = 1;
                // Example: a width of 2000 on a 480 display gives halfWidth 1000. 1000/1 > 480
                // makes scale 2, 500 > 480 makes scale 4, and 250 stops the loop, so the image is
                // decoded about 500 wide.
                if (imageWidth > dWidth) {
                    int halfWidth = imageWidth / 2;
                    // Find the correct scale value. It should be the power of 2.
                    while ((halfWidth / scale) > dWidth) {
                        scale *= 2;
                    }
                }

                // Then read the image/
                this.mOpts.inJustDecodeBounds = false;
                Log.v(LOG_TAG, "inSampleSize" + scale);
                this.mOpts.inSampleSize = scale;
                vBitmap = BitmapFactory.decodeFile(vPathName, this.mOpts);
                // Restores full-size decoding so later asset or file decodes that share mOpts are
                // not subsampled.
                this.mOpts.inSampleSize = 1;
            } catch (final Exception vException) {
                Log.d(LOG_TAG, "Cannot read image - " + vException);
            }
        }
        return vBitmap;
    }

    Bitmap loadFromFileUri(final URI pUri) {
        Bitmap vBitmap = null;
        BufferedInputStream vInputStream = null;
        try {
            vInputStream = new BufferedInputStream(new FileInputStream(new File(pUri)));
            vBitmap = BitmapFactory.decodeStream(vInputStream, null, this.mOpts);
        } catch (final Exception vExept) {
            Log.d(LOG_TAG, "ImagesLoaderManager.loadFromFileUri() - Exception raised: " + vExept);
        } finally {
            if (vInputStream != null) {
                try {
                    vInputStream.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }
        return vBitmap;
    }

    public void stop() {
        synchronized (ImagesLoaderManager.this) {
            // The worker finishes its current image, then leaves at the next continueLoading check
            // because the list is empty.
            this.mToDoList.clear();
        }
        this.mThread.interrupt();
    }

    public void purge(final int pTimeOut) {
        if (isExternalStorageReady()) {
            // Purge the local cache-directory
            File vDir = new File(this.mDirName);
            if (vDir.isDirectory()) {
                long vDate = (new Date()).getTime();
                File vFiles[] = vDir.listFiles();
                for (File vFile : vFiles) {
                    // Remove the element
                    long vLimit = vFile.lastModified() + (pTimeOut * (long) DELAY_1_SECOND);
                    if (vLimit < vDate) {
                        vFile.delete();
                    }
                }
            }
        }
    }

    void displayImage(final ImageInfo pImage, final Bitmap pBitmap) {
        final ImageDisplayInterface imageDisplayInterface = pImage.getImageDisplayInterface();
        // A display callback takes priority over the destination view and also receives null
        // bitmaps.
        if (imageDisplayInterface != null) {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageDisplayInterface.displayImage(pImage, pBitmap);
                }
            });
        } else {
            try {
                // A destination that is not an ImageView throws ClassCastException, which is
                // caught below, so nothing is shown.
                final ImageView view = (ImageView) pImage.getDestinationView();
                if (view != null) {
                    this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On the view path a failed download leaves the view's current image
                            // unchanged.
                            if (pBitmap != null) {
                                view.setImageBitmap(pBitmap);
                            }
                        }
                    });
                }
            } catch (ClassCastException e) {

            }
        }
    }

    boolean storeImage(final String pFileName, final Bitmap pBitmap) {
        boolean retVal = false;

        if (isExternalStorageReady()) {
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(
                        new FileOutputStream(new File(this.mDirName, pFileName)));
                // PNG is lossless, so the quality argument has no effect on the output. The result
                // reports whether compression succeeded.
                retVal = pBitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, os);

                os.flush();
                os.close();
            } catch (Exception vException) {
                Log.d(LOG_TAG, "Cannot save image - " + vException);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignore) {
                        // Ignore
                    }
                }
            }
        }

        return retVal;
    }

    Bitmap replaceNullBitmap(final Bitmap pBitmap) {
        Bitmap vBitmap;
        if (pBitmap == null) {
            // A null bitmap is replaced by a decode of a bundled drawable resource.
            vBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.appsplus_preview_not_available);
        } else {
            vBitmap = pBitmap;
        }
        return vBitmap;
    }

    boolean isExternalStorageReady() {
        // Needs both a configured cache folder and mounted external storage.
        return (this.mDirName != null) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    class EventLoaderRunner implements Runnable {
        @Override
        public void run() {
            // The loop exits and the thread ends once continueLoading finds the queue empty.
            while (continueLoading()) {
                ImageInfo vImage = nextLoading();
                // Check the next image
                if (vImage != null) {
                    // Check file availability
                    String vSrc = vImage.getSource();
                    // An empty source is not fetched. State 1 is set and the display step receives
                    // a null bitmap.
                    if (TextUtils.isEmpty(vSrc)) {
                        vImage.setState(1);
                        displayImage(vImage, null);
                    } else {
                        // Download file
                        Bitmap vBitmap = NetworkTools.downloadImage(vSrc);
                        if (vBitmap != null) {
                            // Only successful downloads are cached, under the descriptor's
                            // filename. The state is then 0 on success and 2 on failure, and both
                            // outcomes are displayed.
                            storeImage(vImage.getFilename(), vBitmap);
                            vImage.setState(0);
                        } else {
                            vImage.setState(2);
                        }
                        displayImage(vImage, vBitmap);
                    }
                }
            }
        }
    }
}
