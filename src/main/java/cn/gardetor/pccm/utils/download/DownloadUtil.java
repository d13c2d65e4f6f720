/*
 * Wraps one DownloadManager download that can be cancelled: startDownload() enqueues the request
 * built by CreateRequest(), stores its id in requestId and polls it in queryDownloadProgress().
 * Each status goes to mHandler as a Message whose what is the DownloadManager status constant.
 * Because startDownload() does not return until polling stops, it needs a worker thread, and
 * cancelDownload() can be called from another thread to remove the download through the shared
 * requestId. That removal empties the next query and ends the poll with a STATUS_FAILED message.
 * Unlike DownloadRunnable, the request allows mobile data as well as Wi-Fi.
 */
package cn.gardetor.pccm.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

public class DownloadUtil {
    private Context mContext;

    /**
     * volatile so that cancelDownload() on another thread sees the id written by startDownload();
     * until then it holds 0.
     */
    private volatile long requestId;
    private String mUrl;
    private Handler mHandler;
    private String mName;
    /**
     * Fetched once in the constructor, so the context must supply DOWNLOAD_SERVICE at construction
     * time.
     */
    private DownloadManager mManager;

    public DownloadUtil(Context context, String url, Handler handler, String name) {
        mContext = context;
        mUrl = url;
        mHandler = handler;
        mName = name;
        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long startDownload() {
        // The id is stored before polling begins, so a cancel issued during the poll removes this
        // download.
        requestId = mManager.enqueue(CreateRequest(mUrl, mName));
        queryDownloadProgress(requestId, mManager);
        return requestId;
    }

    public int cancelDownload(){
        // Returns the number of downloads removed, as DownloadManager.remove() reports it;
        // removing the running download makes the poll's next query come back empty.
        return mManager.remove(requestId);
    }

    /**
     * The loop ends only on success, failure, removal of the download or an exception. Other
     * statuses are reported again on every pass.
     */
    private void queryDownloadProgress(long downloadId, DownloadManager downloadManager) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        boolean downloading = true;
        while (downloading) {
            try {

                // A fresh query on each pass reads the latest status of the one filtered row.
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {

                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_PAUSED:
                            //下载暂停
                            mHandler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            mHandler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:

                            //当前进度

                            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            long current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // For example, 300 of 1200 bytes gives 25; a total not yet known gives 0.
                            float percent = total > 0 ? (float) current / total * 100 : 0;
                            int progress = (int) percent;
                            // what is STATUS_RUNNING and obj is the boxed Integer percentage; the
                            // other messages carry no obj.
                            mHandler.obtainMessage(DownloadManager.STATUS_RUNNING, progress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //下载完成

                            mHandler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            downloading = false;

                            break;
                        case DownloadManager.STATUS_FAILED:

                            mHandler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            downloading = false;
                            break;
                    }
                } else {
                    // The download was removed (cancelled), so there is nothing left to wait for.
                    mHandler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                    downloading = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // An exception ends polling silently, with no message to the handler.
                e.printStackTrace();
                downloading = false;
            }

        }
    }

    private DownloadManager.Request CreateRequest(String url, String fileName) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The mobile and Wi-Fi flags are ORed, so the download may use either network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }
}
