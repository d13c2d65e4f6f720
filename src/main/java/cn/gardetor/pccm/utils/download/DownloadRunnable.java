/*
 * Downloads one URL through the system DownloadManager on the thread that runs it, over Wi-Fi
 * only, into the app's external Downloads folder under the given name. run() lowers the thread
 * priority, startDownload() enqueues the request built by CreateRequest(), and
 * queryDownloadProgress() then polls that download's row. Each status is sent to the handler as a
 * Message whose what is the DownloadManager status constant, and only STATUS_RUNNING messages
 * carry a payload, the whole-number percentage as obj. Because run() polls in place, it belongs on
 * a worker thread rather than the main thread.
 */
package cn.gardetor.pccm.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

/**
 * Enqueues one DownloadManager download and reports its status to the handler. run() blocks until
 * the download succeeds, fails, is removed, or a query throws.
 */
public class DownloadRunnable implements Runnable {
    /**
     * Used both to reach DOWNLOAD_SERVICE and as the owner of the external files directory the
     * file is written to.
     */
    private Context mContext;
    private String url;
    private Handler handler;
    /**
     * File name inside the app's external Downloads directory; passed unchanged to
     * CreateRequest().
     */
    private String mName;

    public DownloadRunnable(Context context,String url, Handler handler,String name) {
        mContext = context;
        this.url = url;
        this.handler = handler;
        mName = name;
    }

    @Override
    public void run() {
        // Background priority keeps the polling loop from competing with the UI thread for CPU
        // time.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        startDownload(mName);

    }

    private long startDownload(String name) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue() returns at once with the id of this download's row; the transfer itself
        // happens in the system download service.
        long downloadId = downloadManager.enqueue(CreateRequest(url, name));
        // Polling runs before the return, so the id reaches the caller only after the download has
        // ended, and run() discards it.
        queryDownloadProgress(downloadId,downloadManager);
        return downloadId;
    }
    /**
     * Each pass re-queries the single row for downloadId. Paused, pending and running keep the
     * loop going; an empty cursor means the download was removed and ends it as failed.
     */
    private void queryDownloadProgress(long downloadId,DownloadManager downloadManager) {
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by the one id means the cursor holds at most this download's row.
        query.setFilterById(downloadId);
        boolean downloading = true;
        while (downloading) {
            try {

                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {

                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_PAUSED:
                            //下载暂停
                            handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:

                            //当前进度

                            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            long current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // The percentage is truncated to an int; for example, 512 of 2048
                            // bytes gives 25, and a total not yet known gives 0.
                            float percent = total > 0 ? (float) current / total * 100 : 0;
                            int progress = (int) percent;
                            // The int progress is boxed into Message.obj, so the handler reads it
                            // back as an Integer when what equals STATUS_RUNNING.
                            handler.obtainMessage(DownloadManager.STATUS_RUNNING, progress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //下载完成

                            handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            downloading = false;

                            break;
                        case DownloadManager.STATUS_FAILED:

                            handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            downloading = false;
                            break;
                    }
                } else {
                    // A null cursor also lands here and is reported as a failure in the same way
                    // as a missing row.
                    handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                    downloading = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // An exception ends polling without any message, so the handler hears nothing
                // further about this download.
                e.printStackTrace();
                downloading = false;
            }

        }
    }

    private DownloadManager.Request CreateRequest(String url, String fileName) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Wi-Fi only: on mobile data the download does not proceed, so polling continues while it
        // waits.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // The app's own external files directory under Downloads, which is deleted when the app is
        // uninstalled.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;

    }
}
