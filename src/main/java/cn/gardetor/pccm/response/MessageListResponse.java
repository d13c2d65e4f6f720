/*
 * Holds the item type for message list replies and adds nothing at the outer level. Each ResBean
 * mixes fields parsed from the server with two flags that exist only for the list screen's edit
 * mode. The read-state setter lets the screen change a message's state locally.
 */
package cn.gardetor.pccm.response;

/** Holds the item type of the messageList reply (parsed by MessageListCallback). */
public class MessageListResponse {
    /** A message; m_rwtypev "1" unread, "2" read. editState and selected are list state. */
    public static class ResBean {
        private String id;
        private String type;
        private String m_title;
        /**
         * The spelling matches the JSON key "m_centent"; Gson needs the exact key, so correcting
         * it would leave the content null.
         */
        private String m_centent;
        private String m_create;
        private String m_rwtypev;
        /**
         * These keys are not in the reply, so both flags start false after parsing and change only
         * through their setters.
         */
        private boolean editState;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getM_title() {
            return m_title;
        }

        public String getM_centent() {
            return m_centent;
        }

        public String getM_create() {
            return m_create;
        }

        public String getM_rwtypev() {
            return m_rwtypev;
        }

        /**
         * Lets the screen set a message to "2" locally after it has been read, without fetching
         * the list again.
         */
        public void setM_rwtypev(String m_rwtypev) {
            this.m_rwtypev = m_rwtypev;
        }

        public boolean isEditState() {
            return editState;
        }

        public void setEditState(boolean editState) {
            this.editState = editState;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
