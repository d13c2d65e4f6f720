/*
 * Defines every server endpoint as a string built from BASE_URL. BASE_URL comes from a method
 * call, so it and every constant built from it are not compile-time constants: they are computed
 * once, when this class is first initialized, and are not inlined into other classes. Setting the
 * pccm.server property after that point has no effect. The endpoint constants are sorted by
 * constant name rather than grouped by feature, which is the order to keep when adding one.
 */
package cn.gardetor.pccm;

/**
 * 服务器地址。BASE_URL 取系统属性 pccm.server，默认本机的替身服务器。
 */
public class MyConstant {

    /**
     * Each path below starts with a slash and is joined with plain concatenation, so the property
     * value should have no trailing slash: for a server root H, URL_CASELIST is H followed by
     * "/caselist", and H ending in "/" would give a double slash.
     */
    public static final String BASE_URL = System.getProperty("pccm.server", "http://127.0.0.1:8765");

    /**
     * 服务器返回的相对文件路径（头像、图片、附件）前缀
     */
    public static final String URL_PRE_DEV = BASE_URL;

    /**
     * Sorts ahead of the URL_APP_ names because the letter U comes before the underscore in ASCII.
     */
    public static final String URL_APPUPPASSWORD = BASE_URL + "/appuppassword";
    /**
     * URL_APP_ constants all share the "/app/" path segment; the rest sit directly under BASE_URL.
     */
    public static final String URL_APP_ACADEMICDISCUSSIONLIST = BASE_URL + "/app/academicdiscussionlist";
    public static final String URL_APP_ADDTEMPORARYUSER = BASE_URL + "/app/addtemporaryuser";
    public static final String URL_APP_BASEHOSPITALINFO = BASE_URL + "/app/basehospitalinfo";
    public static final String URL_APP_BASEHOSPITALLIST = BASE_URL + "/app/basehospitallist";
    public static final String URL_APP_CHECKTIME = BASE_URL + "/app/checktime";
    public static final String URL_APP_COURSEINFO = BASE_URL + "/app/courseinfo";
    public static final String URL_APP_COURSELIST = BASE_URL + "/app/courselist";
    public static final String URL_APP_DOCTORLIST = BASE_URL + "/app/doctorlist";
    /**
     * Not the same path as URL_GETBASEINFO further down: this one carries the "/app" segment, so
     * swapping the two constants changes which endpoint is called.
     */
    public static final String URL_APP_GETBASEINFO = BASE_URL + "/app/getbaseinfo";
    public static final String URL_APP_GETCLINICALOPERATIONCATE = BASE_URL + "/app/getclinicaloperationcate";
    public static final String URL_APP_GETCLINICALOPERATIONINFO = BASE_URL + "/app/getclinicaloperationinfo";
    /**
     * The clinical-operation trio (cate, info, list) differ only in the last path segment.
     */
    public static final String URL_APP_GETCLINICALOPERATIONLIST = BASE_URL + "/app/getclinicaloperationlist";
    public static final String URL_APP_GETROUNDROBINCATE = BASE_URL + "/app/getroundrobincate";
    public static final String URL_APP_GETTEACHINGMAJORTITLE = BASE_URL + "/app/getteachingmajortitle";
    public static final String URL_APP_GETTUTORLIST = BASE_URL + "/app/gettutorlist";
    public static final String URL_APP_PERSONAL = BASE_URL + "/app/personal";
    public static final String URL_APP_ROUNDROBININFO = BASE_URL + "/app/roundrobininfo";
    public static final String URL_APP_ROUNDROBINLIST = BASE_URL + "/app/roundrobinlist";
    public static final String URL_APP_SCORE = BASE_URL + "/app/score";
    public static final String URL_APP_SETACADEMICDISCUSSION = BASE_URL + "/app/setacademicdiscussion";
    public static final String URL_APP_SETPROVE = BASE_URL + "/app/setprove";
    public static final String URL_APP_SETROUNDROBIN = BASE_URL + "/app/setroundrobin";
    public static final String URL_APP_SETTOSTART = BASE_URL + "/app/settostart";
    public static final String URL_APP_SIGN = BASE_URL + "/app/sign";
    public static final String URL_APP_SURGEONROUNDROBININFO = BASE_URL + "/app/surgeonroundrobininfo";
    public static final String URL_APP_TEACHERSEDIT = BASE_URL + "/app/teachersedit";
    public static final String URL_APP_TEACHERTEACHINGMAJOR = BASE_URL + "/app/teacherteachingmajor";
    public static final String URL_APP_TEACHINGMAJORLISTS = BASE_URL + "/app/teachingmajorlists";
    /**
     * Sits under "/app" like the other URL_APP_ paths; its reply type is not declared here.
     */
    public static final String URL_APP_UPLOADIMG = BASE_URL + "/app/uploadimg";
    public static final String URL_CASEDEL = BASE_URL + "/casedel";
    public static final String URL_CASEEDIT = BASE_URL + "/caseedit";
    public static final String URL_CASELIST = BASE_URL + "/caselist";
    /**
     * Path has two segments, "/create" then "/data".
     */
    public static final String URL_CREATE_DATA = BASE_URL + "/create/data";
    public static final String URL_FEEDBACK = BASE_URL + "/feedback";
    public static final String URL_GETAPP_TEACHERMAJORINFO = BASE_URL + "/getapp/teachermajorinfo";
    /**
     * Root-level counterpart of URL_APP_GETBASEINFO; see the note there.
     */
    public static final String URL_GETBASEINFO = BASE_URL + "/getbaseinfo";
    /**
     * Written with an underscore after GETBASE, so it sorts after URL_GETBASEINFO.
     */
    public static final String URL_GETBASE_HOSPITAL = BASE_URL + "/getbase/hospital";
    public static final String URL_GETCASE = BASE_URL + "/getcase";
    public static final String URL_GETUSER_BASEINFO = BASE_URL + "/getuser/baseinfo";
    public static final String URL_INVITATION_CODE = BASE_URL + "/invitation/code";
    public static final String URL_LCCZ_DEL = BASE_URL + "/lccz/del";
    /**
     * URL_LOGINPUSH and URL_LOGOUTPUSH sit next to each other only because of name order.
     */
    public static final String URL_LOGINPUSH = BASE_URL + "/loginpush";
    public static final String URL_LOGOUTPUSH = BASE_URL + "/logoutpush";
    public static final String URL_MESSAGEDEL = BASE_URL + "/messagedel";
    public static final String URL_MESSAGEINFO = BASE_URL + "/messageinfo";
    public static final String URL_MESSAGELIST = BASE_URL + "/messagelist";
    /**
     * Two path segments, "/register" then "/user".
     */
    public static final String URL_REGISTER_USER = BASE_URL + "/register/user";
    public static final String URL_SEND_CODE = BASE_URL + "/send/code";
    public static final String URL_SET_BASEHOSPITAL = BASE_URL + "/set/basehospital";
    /**
     * Three path segments under BASE_URL.
     */
    public static final String URL_SET_RETRIEVE_PASSWORD = BASE_URL + "/set/retrieve/password";
    public static final String URL_TYPELIST = BASE_URL + "/typelist";
    public static final String URL_UPDATE_USERINFO = BASE_URL + "/update/userinfo";
    /**
     * Last in name order; a new constant whose name sorts after URL_USER_LOGIN goes below it.
     */
    public static final String URL_USER_LOGIN = BASE_URL + "/user/login";
}
