package com.orange.appsplus;

/**
 * Listener of the catalog tasks: progress steps, task start and result, and external launches.
 */
public interface StateListener {

    /**
     * A step of the running task.
     * @throws InterruptedException to abort the task
     */
    public void onProgress(int pStep) throws InterruptedException;

    /**
     * A task starts: 1 catalogs initialization, 7 supplementary catalogs loading.
     */
    public void onStartTask(int pTaskCode, String pInfo);

    /**
     * A task ends: 0 ok, 0x1000 ok but not modified, bit 0x20000 set on error.
     */
    public void onTaskResult(int pTaskCode, int pResultCode);

    /**
     * An URI or an application is opened outside.
     */
    public void onExternalLaunch(int pCode, String pUri);
}
