// Stand-in for the Umeng push SDK (an outside service no registry serves): tags are kept in memory.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 设备标签，保存在内存中
 */
public class TagManager {
    private final Set<String> mTags = new HashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void addTags(TCallBack callBack, String... tags) {
        mTags.addAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        mTags.removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result());
    }
}
