/*
 * Carries a user id, app number, count and pay channel and writes them as a form body in that
 * order. count and pay_channel are ints, so they default to 0 and are written as "0" when never
 * set.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class SubscribePandaBean {

    private String user_id;
    private String app_no;
    private int count;
    private int pay_channel;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "app_no", app_no);
        // String.valueOf gives the int's decimal text, so a count of 3 is passed as the pair
        // count=3.
        FormString.append(sb, "count", String.valueOf(count));
        FormString.append(sb, "pay_channel", String.valueOf(pay_channel));
        return sb;
    }
}
