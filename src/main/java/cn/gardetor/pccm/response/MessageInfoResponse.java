/*
 * Holds a reply carrying one message record: an int status code, a message string and a single
 * ResBean. ResBean has fourteen string fields, all but id carrying an m_ prefix, and each starts
 * as null. The classes only store values through getters and setters, with no parsing, validation
 * or defaults. Unlike the case-list record, this ResBean does not implement Serializable.
 */
package cn.gardetor.pccm.response;

public class MessageInfoResponse {
    private int code;
    private String msg;
    /**
     * A single object rather than a list; it stays null until setRes is called.
     */
    private ResBean res;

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

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Because it does not implement Serializable, Java serialization of an instance fails with
     * NotSerializableException.
     */
    public static class ResBean {
        private String id;
        private String m_uid;
        private String m_title;
        private String m_centent;
        private String m_download;
        private String m_note;
        /**
         * Kept as a String, so any numeric use needs parsing by the caller.
         */
        private String m_size;
        private String m_type;
        private String m_rwtypev;
        private String m_createuid;
        private String m_fetchtype;
        /**
         * Stored as raw strings; no date parsing happens here.
         */
        private String m_create;
        private String m_update;
        private String m_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getM_uid() {
            return m_uid;
        }

        public void setM_uid(String m_uid) {
            this.m_uid = m_uid;
        }

        public String getM_title() {
            return m_title;
        }

        public void setM_title(String m_title) {
            this.m_title = m_title;
        }

        public String getM_centent() {
            return m_centent;
        }

        public void setM_centent(String m_centent) {
            this.m_centent = m_centent;
        }

        public String getM_download() {
            return m_download;
        }

        public void setM_download(String m_download) {
            this.m_download = m_download;
        }

        public String getM_note() {
            return m_note;
        }

        public void setM_note(String m_note) {
            this.m_note = m_note;
        }

        public String getM_size() {
            return m_size;
        }

        public void setM_size(String m_size) {
            this.m_size = m_size;
        }

        public String getM_type() {
            return m_type;
        }

        public void setM_type(String m_type) {
            this.m_type = m_type;
        }

        public String getM_rwtypev() {
            return m_rwtypev;
        }

        public void setM_rwtypev(String m_rwtypev) {
            this.m_rwtypev = m_rwtypev;
        }

        public String getM_createuid() {
            return m_createuid;
        }

        public void setM_createuid(String m_createuid) {
            this.m_createuid = m_createuid;
        }

        public String getM_fetchtype() {
            return m_fetchtype;
        }

        public void setM_fetchtype(String m_fetchtype) {
            this.m_fetchtype = m_fetchtype;
        }

        public String getM_create() {
            return m_create;
        }

        public void setM_create(String m_create) {
            this.m_create = m_create;
        }

        public String getM_update() {
            return m_update;
        }

        public void setM_update(String m_update) {
            this.m_update = m_update;
        }

        public String getM_status() {
            return m_status;
        }

        public void setM_status(String m_status) {
            this.m_status = m_status;
        }
    }
}
