package com.orange.appsplus.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public final class MemoryTools {

    public static final String ASSETS_LOCATION = "file:///android_asset/";

    // Text manipulation
    private static final String STRING_BLANK = "";

    // Buffer management
    static final int BUFFER_SIZE = 8192;

    private static final String LOG_TAG = "AppsPlus_Utils";

    /**
     * Returns true only when the package has a launch intent and startActivity did not throw.
     */
    public static boolean launchApplication(final Context pContext, final String pPackage) {
        boolean vRet = false;
        if (pContext != null) {
            // Get package manager
            PackageManager vPaMnr = pContext.getPackageManager();
            if (vPaMnr != null) {
                try {
                    Intent vApp = vPaMnr.getLaunchIntentForPackage(pPackage);
                    if (vApp != null) {
                        pContext.startActivity(vApp);
                        vRet = true;
                    }
                    // Application package not found
                } catch (ActivityNotFoundException ignore) {
                    // Ignore
                } catch (NullPointerException ignore) {
                    // Ignore it
                }
            }
        }
        return vRet;
    }

    public static String getTargetActivityPackage(final Context pContext, final Intent pIntent) {
        ComponentName vTarget = pIntent.resolveActivity(pContext.getPackageManager());
        // Returns the package of the resolved activity, or null when nothing handles the intent.
        return vTarget != null ? vTarget.getPackageName() : null;
    }

    public static boolean isApplicationInstalled(final Context pContext, final String pPackage) {
        boolean vRet = false;
        if (pContext != null) {
            // Get package manager
            PackageManager vPaMnr = pContext.getPackageManager();
            // If the package Manager is not null
            if ((vPaMnr != null) && (pPackage != null)) {
                PackageInfo vInfo;
                try {
                    // Flag 0 requests no extra package data, because only existence matters.
                    vInfo = vPaMnr.getPackageInfo(pPackage, 0);
                    if (vInfo != null) {
                        vRet = true;
                    }
                } catch (PackageManager.NameNotFoundException ignore) {
                    // Ignore it
                }
            }
        }
        return vRet;
    }

    /**
     * An existing directory counts as success and is left untouched, unlike
     * createOrClearExternalDirectory.
     */
    public static boolean createExternalDirectory(final String pName) {
        boolean vRet = false;
        // Ensure SD card is mounted & available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.i(LOG_TAG, "MemoryTools class - SD-Card not Mounted");
        } else {
            File dir = new File(pName);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(LOG_TAG, "MemoryTools - Error on directory creation: " + pName);
            } else {
                vRet = true;
            }
        }
        return vRet;
    }

    public static boolean createOrClearExternalDirectory(final String pName) {
        boolean vRet = false;
        // Ensure SD card is mounted & available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.i(LOG_TAG, "MemoryTools class - SD-Card not Mounted");
        } else {
            File dir = new File(pName);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.w(LOG_TAG, "MemoryTools - Error on directory creation: " + pName);
                } else {
                    vRet = true;
                }
            } else if (dir.isDirectory()) {
                // A path that exists but is a plain file returns false and is not modified.
                vRet = clearDirectoryContent(dir);
            }
        }
        return vRet;
    }

    /**
     * Remove files and directories included
     *
     * @param pName path name to clear content
     */
    public static boolean clearExternalDirectoryContent(final String pName) {
        // Returns false when the path is missing or not a directory, so callers cannot tell that
        // case from a failed deletion.
        boolean vRet = false;
        // Ensure SD card is mounted & available
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File vFile = new File(pName);
            if (vFile.exists() && vFile.isDirectory()) {
                vRet = clearDirectoryContent(vFile);
            }
        }
        return vRet;
    }

    public static boolean deleteExternalDirectory(final String pName) {
        boolean vRet = false;
        // Ensure SD card is mounted & available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            vRet = false;
        } else {
            // Starts true, so a path that does not exist reports success. A path that exists as a
            // plain file reports false.
            vRet = true;
            File vFile = new File(pName);
            if (vFile.exists()) {
                if (vFile.isDirectory()) {
                    // The content must be removed first, because File.delete fails on a non-empty
                    // directory.
                    vRet &= clearDirectoryContent(vFile);
                    vRet &= vFile.delete();
                } else {
                    vRet = false;
                }
            }
        }
        return vRet;
    }

    /**
     * Save String to file on the SD-Card
     *
     * @param pPathDir  Directory path
     * @param pFileName File name to create
     * @param pString   String to write in the file
     * @return true if file has been created
     */
    public static boolean saveToSdFile(final Context pApp, final String pPathDir, final String pFileName,
                                       final String pString) {
        boolean vRet = false;
        // Nothing is written unless the target directory exists or can be created.
        if (!createExternalDirectory(pPathDir)) {
            return vRet;
        }
        File vFile = new File(pPathDir, pFileName);
        BufferedWriter vWriter = null;
        try {
            // Append is false, so any existing file is overwritten.
            vWriter = new BufferedWriter(new FileWriter(vFile, false), BUFFER_SIZE);
            vWriter.write(pString);
            vWriter.flush();
            vRet = true;
        } catch (final IOException vError) {
            // Remove the partially written file
            vFile.delete();
            vRet = false;
        }

        if (vWriter != null) {
            try {
                vWriter.close();
            } catch (IOException e) {
            }
        }
        return vRet;
    }

    /**
     * Extract filename content if exists
     *
     * @param pContext  context to use
     * @param pFilename file to extract
     * @return extracted text of the file if exists
     */
    public static String readTextFromAssets(final Context pContext, final String pFilename) {
        String vContent = null;
        if ((pContext != null) && (pFilename != null)) {
            // Fix filename if needed
            String vFilename = pFilename.replace(ASSETS_LOCATION, STRING_BLANK);
            // To store file characters
            StringBuilder vBuffer = new StringBuilder();
            // To read file content
            BufferedReader vDataReader = null;
            try {
                vDataReader = new BufferedReader(
                        new InputStreamReader(pContext.getResources().getAssets().open(vFilename), "UTF-8"));
                String vTmp = vDataReader.readLine();
                while (vTmp != null) {
                    vBuffer.append(vTmp);
                    // Every line, including the last, ends with '\n', so "\r\n" endings come back
                    // as "\n".
                    vBuffer.append('\n');
                    vTmp = vDataReader.readLine();
                }
            } catch (IOException vException) {
                // Free buffer
                vBuffer = null;
                Log.i(LOG_TAG, "MemoryTools.readFromAssets() - File error: " + vException);
            } finally {
                try {
                    if (vDataReader != null) {
                        vDataReader.close();
                    }
                } catch (IOException vException) {
                    // Ignore this error
                }
            }
            if (vBuffer != null) {
                vContent = vBuffer.toString();
            }
        }
        return vContent;
    }

    /**
     * Extract filename image if exists
     *
     * @param pContext  context to use
     * @param pFilename image to extract
     * @return extracted image file if exists
     */
    public static Bitmap readImageFromAssets(final Context pContext, final String pFilename,
                                             final BitmapFactory.Options pOptions) {
        Bitmap vBitmap = null;
        if ((pContext != null) && (pFilename != null)) {
            // Fix filename if needed
            String vFilename = pFilename.replace(ASSETS_LOCATION, STRING_BLANK);
            // Read it
            BufferedInputStream vInputStream = null;
            try {
                vInputStream = new BufferedInputStream(pContext.getResources().getAssets().open(vFilename));
                // The caller's options are used as given, so a bounds-only option would return
                // null here.
                vBitmap = BitmapFactory.decodeStream(vInputStream, null, pOptions);
            } catch (final Exception vExept) {
                Log.d(LOG_TAG, "MemoryTools.readImageFromAssets() - Exception raised: " + vExept);
            } finally {
                if (vInputStream != null) {
                    try {
                        vInputStream.close();
                    } catch (IOException ignore) {
                        // Ignore
                    }
                }
            }
        }
        return vBitmap;
    }

    /**
     * Extract Image from absolute file path
     *
     * @param pUri Absolute file Path
     * @return extracted image file if exists
     */
    public static Bitmap readImageFromFileUri(final URI pUri, final BitmapFactory.Options pOptions) {
        Bitmap vBitmap = null;
        BufferedInputStream vInputStream = null;
        try {
            vInputStream = new BufferedInputStream(new FileInputStream(new File(pUri)));
            vBitmap = BitmapFactory.decodeStream(vInputStream, null, pOptions);
        } catch (final Exception vExept) {
            Log.d(LOG_TAG, "MemoryTools.readImageFromFileUri() - Exception raised: " + vExept);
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

    /**
     * Remove all the files/directories in the given path
     *
     * @param pDir directory to remove
     */
    private static boolean clearDirectoryContent(final File pDir) {
        // Recurses depth first so that each sub directory is empty before its own delete. A
        // failure clears retVal, but the loop still tries every remaining entry.
        boolean retVal = true;
        File[] list = pDir.listFiles();
        int pos;
        for (pos = 0; pos < list.length; ++pos) {
            if (list[pos].isDirectory()) {
                retVal &= clearDirectoryContent(list[pos]);
            }
            retVal &= list[pos].delete();
        }
        return retVal;
    }

    private MemoryTools() {
    }
}
