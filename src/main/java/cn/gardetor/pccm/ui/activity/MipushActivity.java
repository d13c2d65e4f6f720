/*
 * Opens a notice screen when the user taps a push notification: onMessage parses the JSON "body"
 * extra into a UMessage and hands it, with the incoming extras, to a Handler, which builds an
 * intent for NoticeCheckActivity, starts it and closes this screen. Keys from the message's extra
 * map go in first and the incoming bundle second, so on a clash the bundle's value wins.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class MipushActivity extends UmengNotifyClickActivity {
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * created the activity, normally the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(MipushActivity.this, NoticeCheckActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addMessageToIntent(intent, (UMessage) msg.obj);
            Bundle bundle = msg.getData();
            if (bundle != null){
                intent.putExtras(bundle);
            }
            startActivity(intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        UMessage uMessage = new Gson().fromJson(body, UMessage.class);
        Message msg = Message.obtain();
        msg.obj = uMessage;
        if (intent.getExtras()!=null){
            msg.setData(intent.getExtras());
        }
        handler.sendMessage(msg);

    }
    /**
     * 将消息参数添加到intent
     */
    private void addMessageToIntent(Intent intent, UMessage uMessage) {
        if ((intent != null) && (uMessage != null)&&uMessage.extra!=null) {
            for (Map.Entry<String,String> entry:uMessage.extra.entrySet()){
                String key=entry.getKey();
                String value = entry.getValue();
                // A null key is skipped; a null value is still put as a null string extra.
                if (key!=null){
                    intent.putExtra( key,value);
                }
            }
        }
    }
}
