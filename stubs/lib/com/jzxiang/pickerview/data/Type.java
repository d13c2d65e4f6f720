// Stand-in for jzxiang TimePickerDialog (no registry serves it; the app calls a modified build with YEAR).
package com.jzxiang.pickerview.data;

/**
 * 选择的字段：年 月 日 时 分 中的前 fields 个
 */
public enum Type {
    ALL(5), YEAR_MONTH_DAY(3), YEAR_MONTH(2), YEAR(1);

    public final int fields;

    Type(int fields) {
        this.fields = fields;
    }
}
