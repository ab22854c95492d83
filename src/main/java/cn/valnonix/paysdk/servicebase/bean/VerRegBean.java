package cn.valnonix.paysdk.servicebase.bean;

/**
 * Form body whose only field is the mobile number.
 */
public class VerRegBean {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "mobile", mobile);
        return sb;
    }
}
