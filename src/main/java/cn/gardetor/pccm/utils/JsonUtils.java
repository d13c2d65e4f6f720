/*
 * Thin wrappers over the org.json opt getters, which return a default instead of throwing when a
 * key is missing.
 */
package cn.gardetor.pccm.utils;

import org.json.JSONObject;

/**
 * 取JSONObject的值，没有时给默认值
 */
public class JsonUtils {

    /**
     * @return 没有时为0
     */
    public static int getInt(JSONObject object, String key) {
        // optInt also coerces numeric text, so a value of "12" gives 12.
        return object.optInt(key);
    }

    /**
     * @return 没有时为""；对象或数组返回其JSON文本
     */
    public static String getString(JSONObject object, String key) {
        return object.optString(key);
    }
}
