/*
 * Builds form-parameter maps for the app's server endpoints and posts them, with one static method
 * per endpoint. Each method starts from a base map supplied by MainApplication and adds its own
 * keys. It then sends the map in one of two ways: through requestNetData, which hands it to a
 * NetTool bound to a NetRequest listener, or straight to OkHttpUtils with a typed callback that
 * receives the response. The code, login, password-reset, invitation, registration and
 * base-hospital-list calls start from the common parameters, two detail lookups start from the
 * user-id string parameters, and all the rest start from the user parameters. List methods share a
 * fixed page size of 20, and several read the current base hospital from the saved login info.
 */
package cn.gardetor.pccm.utils;

import android.text.TextUtils;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.bean.RegisterUserBean;
import cn.gardetor.pccm.callback.BaseInfoCallback;
import cn.gardetor.pccm.callback.DoctorListCallback;
import cn.gardetor.pccm.callback.JxcfCallback;
import cn.gardetor.pccm.callback.JxdkListCallback;
import cn.gardetor.pccm.callback.JxdkListCallbackSZ;
import cn.gardetor.pccm.callback.JxdkSignCallback;
import cn.gardetor.pccm.callback.KslzListCallback;
import cn.gardetor.pccm.callback.LcczListCallback;
import cn.gardetor.pccm.callback.MessageListCallback;
import cn.gardetor.pccm.callback.PccmCallback;
import cn.gardetor.pccm.callback.PxjdDetailCallback;
import cn.gardetor.pccm.callback.PxjdListCallback;
import cn.gardetor.pccm.callback.TagCateCallback;
import cn.gardetor.pccm.callback.UpdateUserInfoCallback;
import cn.gardetor.pccm.callback.XstlListCallback;
import cn.gardetor.pccm.itype.NetRequest;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import static cn.gardetor.pccm.MyConstant.*;

public class NetUtil {

    /**
     * Scratch map shared by all methods: each method reassigns it from a MainApplication parameter
     * source before filling it, so its contents only describe the request being built by the
     * latest call.
     */
    private static Map<String, String> params;

    /**
     * Common send path for methods that report through a NetRequest: a new NetTool is created
     * around the listener on every call and posts the map to the given URL, so no NetTool instance
     * is reused between requests.
     */
    private static void requestNetData(String url, Map<String, String> params, NetRequest request) {
        NetTool netTool = new NetTool(request);
        netTool.post(url, params);
    }

    /**
     * get验证码
     *
     * @param use_type
     * @param phone
     */
    public static void sendCode(String use_type, String phone, NetRequest request) {
        // Like login, reset and registration below, this starts from getCommonParams rather than
        // getUserParams, and use_type and phone are added exactly as passed.
        params = MainApplication.getCommonParams();
        params.put("use_type", use_type);
        params.put("phone", phone);
        requestNetData(URL_SEND_CODE, params, request);
    }

    /**
     * 登录
     *
     * @param user_name
     * @param password
     */
    public static void login(String user_name, String password, NetRequest request) {
        // Both values are sent as form fields as given, and the response reaches the caller only
        // through the NetRequest handed to NetTool.
        params = MainApplication.getCommonParams();
        params.put("user_name", user_name);
        params.put("password", password);
        requestNetData(URL_USER_LOGIN, params, request);
    }

    /**
     * 重置密码
     *
     * @param user_name
     * @param password   密码
     * @param regpassword
     * @param phone
     * @param code
     * @param request
     */
    public static void setRetrievePassword(String user_name, String password, String regpassword, String phone, String code, NetRequest request) {
        // password and regpassword are both sent as given, and this method makes no comparison
        // between them.
        params = MainApplication.getCommonParams();
        params.put("user_name", user_name);
        params.put("phone", phone);
        params.put("password", password);
        params.put("regpassword", regpassword);
        params.put("code", code);
        requestNetData(URL_SET_RETRIEVE_PASSWORD, params, request);
    }

    /**
     * 解析二维码
     *
     * @param invitation_code 二维码字符串
     */
    public static void invitationCode(String invitation_code, NetRequest request) {
        params = MainApplication.getCommonParams();
        params.put("invitation_code", invitation_code);
        requestNetData(URL_INVITATION_CODE, params, request);
    }

    public static void getUserBaseInfo(String invitation_code, NetRequest request) {
        // Same base map and single invitation_code key as invitationCode; only the endpoint URL
        // differs.
        params = MainApplication.getCommonParams();
        params.put("invitation_code", invitation_code);
        requestNetData(URL_GETUSER_BASEINFO, params, request);
    }

    /**
     * 注册
     *
     * @param bean
     * @param request
     */
    public static void registerUser(RegisterUserBean bean, NetRequest request) {
        // The first eight fields are copied from the bean unchanged; only name and
        // base_hospital_id depend on a condition.
        params = MainApplication.getCommonParams();
        params.put("type", bean.getType());
        params.put("user_id", bean.getUserId());
        params.put("invitation_code", bean.getInvitationCode());
        params.put("phone", bean.getPhone());
        params.put("user_name", bean.getUserName());
        params.put("password", bean.getPassword());
        params.put("regpassword", bean.getRegpassword());
        params.put("code", bean.getCode());
        // TextUtils.isEmpty treats null and "" alike. With an empty name, both name and
        // base_hospital_id are sent as "", even if the bean holds a hospital id; with any
        // non-empty name, both values come from the bean.
        if (TextUtils.isEmpty(bean.getName())) {
            params.put("name", "");
            params.put("base_hospital_id", "");
        } else {
            params.put("base_hospital_id", bean.getBaseHospitalId());
            params.put("name", bean.getName());
        }
        requestNetData(URL_REGISTER_USER, params, request);
    }

//    ------------------------------------------------------基地医院--------------------------------------------------------

    /**
     * 获取基地医院列表
     *
     * @param request
     */
    public static void getBaseHospital(NetRequest request) {
        // No keys are added, so the list request carries only what getCommonParams provides.
        params = MainApplication.getCommonParams();
        requestNetData(URL_GETBASE_HOSPITAL, params, request);
    }

    /**
     * 获取个人信息
     *
     * @param request
     */
    public static void getBaseInfo(NetRequest request) {
        // Sends the user parameters with no extra keys. appGetBaseInfo below posts to a different
        // URL and reports through a BaseInfoCallback instead of a NetRequest.
        params = MainApplication.getUserParams();
        requestNetData(URL_GETBASEINFO, params, request);
    }
//    ------------------------------------------------------基地医院--------------------------------------------------------

    /**
     * 获取个人信息
     */
    public static void appPersonal(StringCallback callback) {
        // Bypasses NetTool: the map goes straight to OkHttpUtils, and the response string is
        // handed to the caller's StringCallback.
        params = MainApplication.getUserParams();
        OkHttpUtils.post().url(URL_APP_PERSONAL).params(params).build().execute(callback);
    }

    /**
     * 完善个人信息
     *
     * @param sex
     * @param birthday
     * @param academic_id
     * @param duties
     * @param department
     * @param job_number
     * @param education_id
     * @param email
     * @param callback
     */
    public static void updateUserInfo(String sex, String birthday, String academic_id, String duties, String department, String job_number, String education_id, String email, UpdateUserInfoCallback callback) {
        // Each profile field is sent as passed with no checking or defaulting here, and the typed
        // UpdateUserInfoCallback receives the response.
        params = MainApplication.getUserParams();
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("academic_id", academic_id);
        params.put("duties", duties);
        params.put("department", department);
        params.put("job_number", job_number);
        params.put("education_id", education_id);
        params.put("email", email);
        OkHttpUtils.post().url(URL_UPDATE_USERINFO).params(params).build().execute(callback);
    }

    /**
     * @param phone
     * @param base_hospital_id
     * @param request
     */
    public static void appAddTemporaryUser(String phone, String base_hospital_id, NetRequest request) {
        // The phone and hospital id are explicit arguments here, unlike the list methods that read
        // the hospital from the saved login info.
        params = MainApplication.getUserParams();
        params.put("phone", phone);
        params.put("base_hospital_id", base_hospital_id);
        requestNetData(URL_APP_ADDTEMPORARYUSER, params, request);
    }

    public static void appDoctorList(String type, DoctorListCallback callback) {
        params = MainApplication.getUserParams();
        params.put("type", type);
        // base_hospital_id is not an argument: it is read from the login info stored through
        // UserInfoManager, so the request carries whatever hospital that stored record holds at
        // call time.
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        OkHttpUtils.post().url(URL_APP_DOCTORLIST).params(params).build().execute(callback);
    }

    /**
     * 修改密码
     *
     * @param onePassword  旧密码
     * @param password     新密码
     * @param regPassword  重复密码
     * @param request
     */
    public static void appUpPassword(String onePassword, String password, String regPassword, NetRequest request) {
        // The old password goes under "onePassword" and the repeat goes under "regpassword", the
        // same key that registration and reset use for the repeated password.
        params = MainApplication.getUserParams();
        params.put("onePassword", onePassword);
        params.put("password", password);
        params.put("regpassword", regPassword);
        requestNetData(URL_APPUPPASSWORD, params, request);
    }

    /**
     * 获取基地医院信息
     *
     */
    public static void appGetBaseInfo(BaseInfoCallback callback) {
        // Only the user parameters are posted, and the response goes to a BaseInfoCallback rather
        // than through NetTool.
        params = MainApplication.getUserParams();
        OkHttpUtils.post().url(URL_APP_GETBASEINFO).params(params).build().execute(callback);
    }

    /**
     * 上传文件
     *
     * @param url
     * @param type
     * @param callback
     */
    public static void appUploadImg(String url, String type, PccmCallback callback) {
        //根据file的绝对路径 初始化文件
        int lastIndexOf = url.lastIndexOf("/");
        // The path is split at its last '/'. For "/sdcard/a/pic.jpg", lastIndexOf is 9, which
        // gives the name "pic.jpg" and the parent "/sdcard/a". A path with no '/' gives -1, and
        // substring(0, -1) on the next line then throws.
        String fileName = url.substring(lastIndexOf + 1);
        File file = new File(url.substring(0, lastIndexOf), fileName);
        // A missing file ends the call with a toast and sends no request, so the callback is never
        // invoked in that case.
        if (!file.exists()) {
            ToastUtil.showToast(MainApplication.getContext(), "文件不存在，请检查文件路径");
            return;
        }
        // The map is built only after the file check passes, so an early return leaves the shared
        // map as it was.
        params = MainApplication.getUserParams();
        params.put("type", type);
        // The file travels as the multipart part "file" under the extracted name, with type and
        // the user parameters sent as ordinary fields next to it.
        OkHttpUtils.post()
                .addFile("file", fileName, file)
                .url(URL_APP_UPLOADIMG)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取该条教学查房信息
     *
     * @param id
     * @param request
     */
    public static void getAppTeachingMajorInfo(String id, NetRequest request) {
        // One of the two methods that start from getUserIdStrParams instead of getUserParams; the
        // other is appSurgeonRoundRobinInfo.
        params = MainApplication.getUserIdStrParams();
        params.put("id", id);
        requestNetData(URL_GETAPP_TEACHERMAJORINFO, params, request);
    }

    /**
     * 教学查房 批量签字
     *
     * @param teaching_major_id
     * @param img
     */
    public static void appSign(String teaching_major_id, String img, JxdkSignCallback callback) {
        // img is sent as an ordinary string field rather than as a file part, so it reaches the
        // server in the same form the caller passes it.
        params = MainApplication.getUserParams();
        params.put("teaching_major_id", teaching_major_id);
        params.put("img", img);
        OkHttpUtils.post().url(URL_APP_SIGN).params(params).build().execute(callback);
    }

    /**
     * 教学查房列表
     *
     * @param page
     * @param time
     * @param type
     * @param title_id
     * @param callback
     */
    public static void appTeachingMajorLists(int page, String time, String type, String title_id, JxdkListCallback callback) {
        params = MainApplication.getUserParams();
        // Pages are requested 20 at a time, and page is converted to text, so page 3 goes out as
        // "3" with pagenum "20". The hospital id comes from the saved login info, not from an
        // argument.
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("time", time);
        params.put("type", type);
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        params.put("title_id", title_id);
        OkHttpUtils.post().url(URL_APP_TEACHINGMAJORLISTS).params(params).build().execute(callback);
    }

    /**
     * 获取教学查房分类
     *
     * @param request
     */
    public static void appGetTeachingMajorTitle(NetRequest request) {
        // No keys are added beyond the user parameters, and the result comes back through NetTool
        // to the given NetRequest.
        params = MainApplication.getUserParams();
        requestNetData(URL_APP_GETTEACHINGMAJORTITLE, params, request);
    }

    /**
     * 教学查房学生端列表
     *
     * @param page
     * @param time
     * @param type
     * @param callback
     */
    public static void appbaseHospitalList(int page, String time, String type, JxcfCallback callback) {
        // Same paging and saved-hospital lookup as appTeachingMajorLists but without title_id, and
        // the response goes to a JxcfCallback.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("time", time);
        params.put("type", type);
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        OkHttpUtils.post().url(URL_APP_BASEHOSPITALLIST).params(params).build().execute(callback);
    }

    /**
     * 获取教学查房学生端详情
     *
     * @param teaching_rounds_id
     * @param request
     */
    public static void appBaseHospitalInfo(String teaching_rounds_id, NetRequest request) {
        // The single teaching_rounds_id key is added to the user parameters, and the detail
        // arrives through the NetRequest.
        params = MainApplication.getUserParams();
        params.put("teaching_rounds_id", teaching_rounds_id);
        requestNetData(URL_APP_BASEHOSPITALINFO, params, request);
    }

    /**
     * 修改当前基地
     *
     * @param id
     * @param request
     */
    public static void setBaseHospital(String id, NetRequest request) {
        // Sends only the new id; the saved login info that the list methods read is not changed by
        // this method.
        params = MainApplication.getUserParams();
        params.put("id", id);
        requestNetData(URL_SET_BASEHOSPITAL, params, request);
    }

    /**
     * 教学讨论发布
     *
     * @param time
     * @param teacher_name
     * @param title
     * @param request
     */
    public static void appSetAcademicDiscussion(String time, String teacher_name, String title, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("time", time);
        params.put("teacher_name", teacher_name);
        params.put("title", title);
        requestNetData(URL_APP_SETACADEMICDISCUSSION, params, request);
    }

    /**
     * 教学讨论列表
     *
     * @param page
     * @param time
     * @param callback
     */
    public static void appAcademicDiscussionList(int page, String time, XstlListCallback callback) {
        // Paged like the other lists, but sends no base_hospital_id: only page, pagenum and time
        // are added to the user parameters.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("time", time);
        OkHttpUtils.post().url(URL_APP_ACADEMICDISCUSSIONLIST).params(params).build().execute(callback);
    }

    /**
     * 导师教学查房列表
     *
     * @param page
     * @param type
     * @param data_type
     * @param time
     * @param callback
     */
    public static void appteacherTeachingMajor(int page, String type, String data_type, String time, JxdkListCallback callback) {
        // Posts to the same URL with the same keys as appteacherTeachingMajorSZ; the two differ
        // only in the callback type that parses the response.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("type", type);
        params.put("data_type", data_type);
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        params.put("time", time);
        OkHttpUtils.post().url(URL_APP_TEACHERTEACHINGMAJOR).params(params).build().execute(callback);
    }

    /**
     * 教学查房列表
     *
     * @param page
     * @param type
     * @param data_type
     * @param time
     * @param callback
     */
    public static void appteacherTeachingMajorSZ(int page, String type, String data_type, String time, JxdkListCallbackSZ callback) {
        // Mirror of appteacherTeachingMajor for callers that need a JxdkListCallbackSZ; any change
        // to the keys here should be matched there.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("type", type);
        params.put("data_type", data_type);
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        params.put("time", time);
        OkHttpUtils.post().url(URL_APP_TEACHERTEACHINGMAJOR).params(params).build().execute(callback);
    }

    /**
     * 课程团队列表
     *
     * @param page
     * @param uid
     * @param grade
     * @param callback
     */
    public static void appCourseList(int page, String uid, String grade, PxjdListCallback callback) {
        // uid and grade are passed through unchanged, alongside the saved base hospital and the
        // fixed page size of 20.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("uid", uid);
        params.put("base_hospital_id", UserInfoManager.getLoginInfo(MainApplication.mContext).getBase_hospital_id());
        params.put("grade", grade);
        OkHttpUtils.post().url(URL_APP_COURSELIST).params(params).build().execute(callback);
    }

    /**
     * 课程团队详情
     *
     * @param uid
     * @param callback
     */
    public static void appCourseDetail(String uid, PxjdDetailCallback callback) {
        params = MainApplication.getUserParams();
        params.put("uid", uid);
        OkHttpUtils.post().url(URL_APP_COURSEINFO).params(params).build().execute(callback);
    }

    /**
     * 导师临床操作分类列表
     *
     * @param callback
     */
    public static void appGetClinicalOperationCate(TagCateCallback callback) {
        // Takes no arguments beyond the callback. appGetRoundRobinCate below does the same against
        // its own URL with the same callback type.
        params = MainApplication.getUserParams();
        OkHttpUtils.post().url(URL_APP_GETCLINICALOPERATIONCATE).params(params).build().execute(callback);
    }

    /**
     * 临床操作列表
     *
     * @param page
     * @param cate_id
     * @param type
     * @param time
     * @param user_type
     * @param callback
     */
    public static void appGetClinicalOperationList(int page, String cate_id, String type, String time, String user_type, LcczListCallback callback) {
        // No base_hospital_id is sent here; user_type goes along with the category, type and time
        // values, and the page size stays fixed at 20.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("cate_id", cate_id);
        params.put("type", type);
        params.put("time", time);
        params.put("user_type", user_type);
        OkHttpUtils.post().url(URL_APP_GETCLINICALOPERATIONLIST).params(params).build().execute(callback);
    }

    /**
     * 发起临床操作
     *
     * @param cate_id
     * @param time
     * @param name
     * @param admission_number
     * @param content
     * @param director
     * @param teacher_id
     * @param id
     * @param create_time
     * @param request
     */
    public static void appsetToStart(String cate_id, String time, String name, String admission_number, String content, String director, String teacher_id, String id, String create_time, NetRequest request) {
        // All nine arguments are sent unchanged as form fields, and none of them is checked or
        // defaulted before the request.
        params = MainApplication.getUserParams();
        params.put("cate_id", cate_id);
        params.put("time", time);
        params.put("name", name);
        params.put("admission_number", admission_number);
        params.put("content", content);
        params.put("director", director);
        params.put("teacher_id", teacher_id);
        params.put("id", id);
        params.put("create_time", create_time);
        requestNetData(URL_APP_SETTOSTART, params, request);
    }

    /**
     * 获取该天操作和列表
     *
     * @param type
     * @param cate_id
     * @param clinical_operation_id
     * @param request
     */
    public static void getClinicalOperationInfo(String type, String cate_id, String clinical_operation_id, NetRequest request) {
        // Three keys are added to the user parameters, and the result arrives through the
        // NetRequest.
        params = MainApplication.getUserParams();
        params.put("type", type);
        params.put("cate_id", cate_id);
        params.put("clinical_operation_id", clinical_operation_id);
        requestNetData(URL_APP_GETCLINICALOPERATIONINFO, params, request);
    }

    /**
     * 发起临床证明
     *
     * @param quality
     * @param clinical_operation_id
     * @param type
     * @param request
     */
    public static void appSetProve(String quality, String clinical_operation_id, String type, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("quality", quality);
        params.put("clinical_operation_id", clinical_operation_id);
        params.put("type", type);
        requestNetData(URL_APP_SETPROVE, params, request);
    }

    public static void appGetRoundRobinCate(TagCateCallback callback) {
        params = MainApplication.getUserParams();
        OkHttpUtils.post().url(URL_APP_GETROUNDROBINCATE).params(params).build().execute(callback);
    }

    public static void delLccz(String clinical_operation_id, NetRequest request) {
        // Sends only the clinical_operation_id on top of the user parameters, so the server
        // identifies the record from that value alone.
        params = MainApplication.getUserParams();
        params.put("clinical_operation_id", clinical_operation_id);
        requestNetData(URL_LCCZ_DEL, params, request);
    }

    public static void appGetTutorList(String id, String teacher_id, String base_hospital_id, String user_type, NetRequest request) {
        // Unlike the list methods, the hospital id here is taken from the caller, so it may differ
        // from the one in the saved login info.
        params = MainApplication.getUserParams();
        params.put("id", id);
        params.put("teacher_id", teacher_id);
        params.put("base_hospital_id", base_hospital_id);
        params.put("user_type", user_type);
        requestNetData(URL_APP_GETTUTORLIST, params, request);
    }

    public static void appSetRoundRobin(String teacher_id, String cate_id, String id, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("teacher_id", teacher_id);
        params.put("cate_id", cate_id);
        params.put("id", id);
        requestNetData(URL_APP_SETROUNDROBIN, params, request);
    }

    public static void appRoundRobinList(int page, String type, String time, String user_type, String cate_id, KslzListCallback callback) {
        // The map is unordered, so adding pagenum last changes nothing; the page size is still 20.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("type", type);
        params.put("time", time);
        params.put("user_type", user_type);
        params.put("cate_id", cate_id);
        params.put("pagenum", String.valueOf(20));
        OkHttpUtils.post().url(URL_APP_ROUNDROBINLIST).params(params).build().execute(callback);
    }

    public static void appSurgeonRoundRobinInfo(String round_robin_id, NetRequest request) {
        // Starts from getUserIdStrParams, as getAppTeachingMajorInfo does, while appRoundRobinInfo
        // below uses the user parameters with the same round_robin_id key.
        params = MainApplication.getUserIdStrParams();
        params.put("round_robin_id", round_robin_id);
        requestNetData(URL_APP_SURGEONROUNDROBININFO, params, request);
    }

    public static void appRoundRobinInfo(String round_robin_id, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("round_robin_id", round_robin_id);
        requestNetData(URL_APP_ROUNDROBININFO, params, request);
    }

    public static void appTeachersEdit(String round_robin_id, String type, NetRequest request) {
        // round_robin_id and type are the only keys added to the user parameters.
        params = MainApplication.getUserParams();
        params.put("round_robin_id", round_robin_id);
        params.put("type", type);
        requestNetData(URL_APP_TEACHERSEDIT, params, request);
    }

    public static void appScore(String round_robin_id, String type, String content, String opinion, String reason, NetRequest request) {
        // All five values are sent as given; empty opinion or reason strings are passed on rather
        // than dropped.
        params = MainApplication.getUserParams();
        params.put("round_robin_id", round_robin_id);
        params.put("type", type);
        params.put("content", content);
        params.put("opinion", opinion);
        params.put("reason", reason);
        requestNetData(URL_APP_SCORE, params, request);
    }

    public static void appCheckTime(String id, String type, String time, String state, NetRequest request) {
        // All four values, including state, are sent unchanged, and the reply comes back through
        // the NetRequest.
        params = MainApplication.getUserParams();
        params.put("id", id);
        params.put("type", type);
        params.put("time", time);
        params.put("state", state);
        requestNetData(URL_APP_CHECKTIME, params, request);
    }

    public static void messageList(int page, String type, MessageListCallback callback) {
        // Paged with the same fixed size of 20 as the other lists, plus the type value.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("type", type);
        OkHttpUtils.post().url(URL_MESSAGELIST).params(params).build().execute(callback);
    }

    public static void messagInfo(String messageId, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("messageId", messageId);
        requestNetData(URL_MESSAGEINFO, params, request);
    }

    public static void messagDel(String ids, NetRequest request) {
        // ids is sent as one string value; this method does no joining or splitting of it.
        params = MainApplication.getUserParams();
        params.put("ids", ids);
        requestNetData(URL_MESSAGEDEL, params, request);
    }

    public static void feedback(String type, String title, String content, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("type", type);
        params.put("title", title);
        params.put("centent", content);
        requestNetData(URL_FEEDBACK, params, request);
    }

    /**
     * 病例列表
     *
     * @param page
     * @param time
     * @param case_id
     * @param callback
     */
    public static void caseList(int page, String time, String case_id, StringCallback callback) {
        // Returns raw text to a StringCallback, as appPersonal does; case_id goes along with time
        // and the fixed page size.
        params = MainApplication.getUserParams();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(20));
        params.put("time", time);
        params.put("case_id", case_id);
        OkHttpUtils.post().url(URL_CASELIST).params(params).build().execute(callback);
    }

    /**
     * 获取病例
     *
     * @param request
     */
    public static void getCase(NetRequest request) {
        params = MainApplication.getUserParams();
        requestNetData(URL_GETCASE, params, request);
    }

    /**
     * 编辑病例
     *
     * @param id
     * @param create_time
     * @param patient
     * @param case_number
     * @param case_type_1st
     * @param case_type_sec
     * @param case_type_3rd
     * @param request
     */
    public static void caseEdit(String id, String create_time, String patient, String case_number, String case_type_1st, String case_type_sec, String case_type_3rd, NetRequest request) {
        // All seven values are sent unchanged, with the three case_type levels as separate keys.
        params = MainApplication.getUserParams();
        params.put("id", id);
        params.put("create_time", create_time);
        params.put("patient", patient);
        params.put("case_number", case_number);
        params.put("case_type_1st", case_type_1st);
        params.put("case_type_sec", case_type_sec);
        params.put("case_type_3rd", case_type_3rd);
        requestNetData(URL_CASEEDIT, params, request);
    }

    /**
     * 删除病例
     *
     * @param id
     * @param request
     */
    public static void caseDel(String id, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("id", id);
        requestNetData(URL_CASEDEL, params, request);
    }

    public static void typeList(NetRequest request) {
        // Sends only the user parameters to the type-list URL.
        params = MainApplication.getUserParams();
        requestNetData(URL_TYPELIST, params, request);
    }

    public static void createData(String cate_id, String data_type, String teacher, String title, String token, NetRequest request) {
        // token is added explicitly here; if the user parameters already carry a "token" key,
        // Map.put replaces it with this argument.
        params = MainApplication.getUserParams();
        params.put("cate_id", cate_id);
        params.put("data_type", data_type);
        params.put("teacher", teacher);
        params.put("title", title);
        params.put("token", token);
        requestNetData(URL_CREATE_DATA, params, request);
    }

    public static void uploadAlias(String alias, String type, String token, NetRequest request) {
        // Sends the alias with a type and token to the push-login URL, while unbindAlias sends
        // only the token to a separate URL.
        params = MainApplication.getUserParams();
        params.put("alias", alias);
        params.put("type", type);
        params.put("token", token);
        requestNetData(URL_LOGINPUSH, params, request);
    }

    public static void unbindAlias(String token, NetRequest request) {
        params = MainApplication.getUserParams();
        params.put("token", token);
        requestNetData(URL_LOGOUTPUSH, params, request);
    }
}
