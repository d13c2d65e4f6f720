/*
 * Holds the registration form as ten String fields, each with a getter and a setter. A new
 * instance has every field null until its setter is called, and nothing here checks that any field
 * is set.
 */
package cn.gardetor.pccm.bean;

/** Registration form sent by NetUtil.registerUser. */
public class RegisterUserBean {
    /**
     * A String that the class does not interpret.
     */
    private String type;
    private String userId;
    /**
     * Separate from code below; the two must not be swapped.
     */
    private String invitationCode;
    private String phone;
    private String userName;
    private String password;
    /**
     * Kept next to password but never compared with it in this class, so any match check is the
     * caller's job.
     */
    private String regpassword;
    /**
     * Not invitationCode; a separate value with its own setter.
     */
    private String code;
    private String name;
    /**
     * A String, matching the String id in HospitalListResponse.ResBean.
     */
    private String baseHospitalId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegpassword() {
        return regpassword;
    }

    public void setRegpassword(String regpassword) {
        this.regpassword = regpassword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseHospitalId() {
        return baseHospitalId;
    }

    public void setBaseHospitalId(String baseHospitalId) {
        this.baseHospitalId = baseHospitalId;
    }
}
