// Stand-in for the Umeng push SDK (an outside service no registry serves).
package com.umeng.message.common.inter;

/**
 * 标签操作的结果类型
 */
public interface ITagManager {
    class Result {
    }
}
