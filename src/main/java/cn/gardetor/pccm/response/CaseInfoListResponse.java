/*
 * Holds a list-style reply: an int status code, a message string and a list of ResBean case
 * records. Each ResBean is a flat set of string fields: creation time, id, case number, a
 * three-level case type, patient, a change flag and three visit timestamps. The types only store
 * values through getters and setters, with no validation or conversion. Field and accessor names
 * keep their snake_case spelling, so renaming a field also renames its getter and setter.
 */
package cn.gardetor.pccm.response;

import java.io.Serializable;
import java.util.List;

public class CaseInfoListResponse {
    private int code;
    private String msg;
    /**
     * Stays null until setRes is called, so getRes can return null rather than an empty list.
     */
    private List<ResBean> res;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResBean> getRes() {
        return res;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    /**
     * Implementing Serializable lets each record go through Java serialization on its own; the
     * outer response class does not implement it.
     */
    public static class ResBean implements Serializable{
        private String create_time;
        private String id;
        private String case_number;
        private String case_type_1st;
        private String case_type_sec;
        private String case_type_3rd;
        private String patient;
        /**
         * Kept as a String; nothing here parses it into a boolean.
         */
        private String is_change;
        /**
         * 一诊 时间日期。
         */
        private String first_info = "";
        /**
         * 二诊 时间日期。
         */
        private String second_info = "";
        /**
         * 三诊 时间日期。
         */
        private String third_info = "";

        public String getIs_change() {
            return is_change;
        }

        public void setIs_change(String is_change) {
            this.is_change = is_change;
        }

        /**
         * Returns "" rather than null until a setter stores null, because the three visit fields
         * start empty while every other string field starts as null.
         */
        public String getFirst_info() {
            return first_info;
        }

        /**
         * Accepts null, which replaces the empty-string default, so callers that rely on a
         * non-null visit value must not pass null.
         */
        public void setFirst_info(String first_info) {
            this.first_info = first_info;
        }

        public String getSecond_info() {
            return second_info;
        }

        public void setSecond_info(String second_info) {
            this.second_info = second_info;
        }

        public String getThird_info() {
            return third_info;
        }

        public void setThird_info(String third_info) {
            this.third_info = third_info;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPatient() {
            return patient;
        }

        public void setPatient(String patient) {
            this.patient = patient;
        }


        public String getCase_number() {
            return case_number;
        }

        public void setCase_number(String case_number) {
            this.case_number = case_number;
        }

        public String getCase_type_1st() {
            return case_type_1st;
        }

        public void setCase_type_1st(String case_type_1st) {
            this.case_type_1st = case_type_1st;
        }

        public String getCase_type_sec() {
            return case_type_sec;
        }

        public void setCase_type_sec(String case_type_sec) {
            this.case_type_sec = case_type_sec;
        }

        public String getCase_type_3rd() {
            return case_type_3rd;
        }

        public void setCase_type_3rd(String case_type_3rd) {
            this.case_type_3rd = case_type_3rd;
        }
    }
}
