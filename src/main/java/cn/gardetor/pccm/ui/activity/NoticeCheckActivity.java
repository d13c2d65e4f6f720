/*
 * Shows one notice and lets the user download its attachment or delete it. With a MESSAGE_ID
 * extra, requestNetData fetches title, time, body, attachment path and file name from the server;
 * without one, the title and text extras are shown as they are and deletion is hidden. A download
 * runs DownloadRunnable on a new thread, which reports back through mHandler using DownloadManager
 * status constants as message codes. A confirmed deletion calls the server and, on code 200,
 * returns result code 1 and closes the screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.gardetor.pccm.MyConstant;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.MessageInfoResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.download.DownloadDialog;
import cn.gardetor.pccm.utils.download.DownloadRunnable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCheckActivity extends BaseActivity implements View.OnClickListener {

    private String mMessageId;
    /**
     * Server-relative path of the attachment; it stays empty until a successful fetch, and whether
     * it is empty decides if the download link is shown.
     */
    private String mUrl = "";
    private DownloadDialog mDownloadDialog;
    private TextView tvdelete;
    private TextView tvtitle;
    private TextView tvtime;
    private TextView tvdownload;
    private TextView tvNoticeCheckContent;
    Dialog dialog;

    /**
     * Attachment file name taken from m_note, passed to DownloadRunnable and used in the
     * saved-path toast.
     */
    private String mEnclosure = "";
    /**
     * Created on the main thread with the activity, so the download thread's messages reach the
     * dialog and views only through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The download outlives a screen that was recreated, for example on rotation, and
            // the dialog of the old screen is gone with its window.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case DownloadManager.STATUS_PENDING: // download started
                    // download() has already shown the dialog; showDialog does not show it again
                    // while it is up.
                    showDialog();
                    break;
                case DownloadManager.STATUS_RUNNING: // download progress
                    // msg.obj must be an Integer progress value here, or the cast fails.
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: // download finished
                    mDownloadDialog.setProgress(100);
                    canceledDialog();
                    // The path shown is the app's external files folder plus Download/ and the
                    // attachment name, for example .../files/Download/report.pdf when mEnclosure
                    // is report.pdf.
                    String saveFileStr = getExternalFilesDir("")+"/"+"Download/"+mEnclosure;
                    ToastUtil.showToast(NoticeCheckActivity.this,"附件下载完成，保存路径: "+saveFileStr);
                    break;
                case DownloadManager.STATUS_FAILED: // download failed
                    canceledDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls rely on the views and mMessageId that initView and getIntent set during
        // super.onCreate, as onCreate itself sets neither.
        handleUserInput();
        requestNetData();//请求网络数据
    }

    @Override
    public void initView(View view) {
        tvdelete = findViewById(R.id.tv_noticecheck_delete);
        tvtitle = findViewById(R.id.tv_title);
        tvtime = findViewById(R.id.tv_time);
        tvdownload = findViewById(R.id.tv_noticecheck_download);
        tvNoticeCheckContent = findViewById(R.id.tv_noticecheck_content);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notice_check;
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Callers must start this screen with extras, because bundle is used without a null check.
        mMessageId = bundle.getString("MESSAGE_ID");
        // Without MESSAGE_ID nothing is requested (requestNetData returns early), so the extras
        // are the only content shown, and there is no id to delete.
        if (mMessageId == null){
            String title = bundle.getString("title");
            String text = bundle.getString("text");
            tvtitle.setText(title);
            tvNoticeCheckContent.setText(text);
            tvdelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
        setTopTitle(true,"通知查看");
    }

    private void handleUserInput() {
        tvdownload.setOnClickListener(this);
        tvdelete.setOnClickListener(this);
    }

    private void requestNetData() {
        if (mMessageId == null)
            return;
        NetUtil.messagInfo(mMessageId, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                MessageInfoResponse informationInfoResponse;
                try{
                    // Malformed JSON is reported to analytics and shown as a toast, and the fields
                    // keep what they held before.
                    informationInfoResponse = new Gson().fromJson(result,MessageInfoResponse.class);
                }catch (JsonParseException e){
                    MobclickAgent.reportError(NoticeCheckActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(NoticeCheckActivity.this, "后台数据有变动，解析失败");//返回错误
                    return;
                }
                int codeInt = informationInfoResponse.getCode();
                // Only code 200 fills the screen; any other code shows the server's msg and leaves
                // the download link as it was.
                if (codeInt == 200) {
                    tvtitle.setText(informationInfoResponse.getRes().getM_title());//赋值
                    tvtime.setText(informationInfoResponse.getRes().getM_create());
                    tvNoticeCheckContent.setText(informationInfoResponse.getRes().getM_centent());
                    mUrl = informationInfoResponse.getRes().getM_download();
                    mEnclosure = informationInfoResponse.getRes().getM_note();
                    // An empty or null download path hides the link; for example, an m_download of
                    // "" gives GONE.
                    tvdownload.setVisibility(TextUtils.isEmpty(mUrl) ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.showToast(NoticeCheckActivity.this, informationInfoResponse.getMsg());//返回错误
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_noticecheck_download) {
            download();
        }
        if (view.getId() == R.id.tv_noticecheck_delete) {
            dialog = ToastUtil.getDialog(this, "确定删除这条通知吗？", new ToastUtil.DialogListener() {
                @Override
                public void onResult(int btn) {
                    dialog.cancel();
                    // Only button index 0 sends the delete request; any other index just closes
                    // the dialog.
                    if (btn == 0) {
                        NetUtil.messagDel(mMessageId, new NetRequest() {
                            @Override
                            public void onSuccess(String result, int code) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int resCode = jsonObject.getInt("code");
                                    if (resCode == 200) {
                                        ToastUtil.showToast(NoticeCheckActivity.this, "删除成功");
                                        // Result code 1 tells a caller that started this screen
                                        // for a result that the notice was deleted.
                                        setResult(1);
                                        finish();
                                    } else {
                                        // The failure toast shows the raw response followed by its
                                        // msg field.
                                        ToastUtil.showToast(NoticeCheckActivity.this, result + "\n" + jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    MobclickAgent.reportError(NoticeCheckActivity.this,e);
                                    e.printStackTrace();
                                    ToastUtil.showToast(NoticeCheckActivity.this, "后台数据有变动，解析失败");//返回错误
                                }
                            }
                        });
                    }
                }
            });
            dialog.show();
        }
    }

    private void download() {
        // The dialog must exist before the thread starts, because the STATUS_RUNNING case updates
        // mDownloadDialog without creating it; the full URL is URL_PRE_DEV followed by the
        // relative path in mUrl.
        showDialog();
        new Thread(new DownloadRunnable(this, MyConstant.URL_PRE_DEV + mUrl, mHandler,mEnclosure)).start();
    }

    /**
     * Creates the dialog once and reuses it; calling this while the dialog is showing does
     * nothing.
     */
    private void showDialog() {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(this);
        }
        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists yet or it is already dismissed, so a failure reported
     * before any progress causes no error.
     */
    private void canceledDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }
}
