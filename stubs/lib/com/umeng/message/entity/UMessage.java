// Stand-in for the Umeng push SDK (an outside service no registry serves): the push payload, also parsed by Gson.
package com.umeng.message.entity;

import java.util.Map;

/**
 * 推送消息
 */
public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra;
}
