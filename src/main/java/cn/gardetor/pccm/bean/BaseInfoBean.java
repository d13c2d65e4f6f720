/*
 * Holds education choices as id/title pairs and also declares a nested Academic type with only a
 * title. Only getters are declared, so no code outside these classes can set any field through a
 * method.
 */
package cn.gardetor.pccm.bean;

import java.util.List;

/** Profile choices (res of appGetBaseInfo). */
public class BaseInfoBean {
    private List<Education> education;

    public List<Education> getEducation() {
        return education;
    }

    /** An education level. */
    public static class Education {
        /**
         * A String id, so compare it with equals; comparing with == checks identity, not content.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /** An academic title. */
    public static class Academic {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
