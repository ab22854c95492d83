/*
 * Holds one of a user's coupons: the user's coupon number, the coupon's name, number and type, its
 * price and recharge limit, counts, flags, group number and terms. Only user_coupon_no, name,
 * recharge_limit and price can be read back; the other fields have setters only.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class CouponBean {

    private String user_id;
    private String user_name;
    private String user_coupon_no;
    /**
     * amount is an int while price and recharge_limit are longs; this class gives none of them a
     * unit.
     */
    private int amount;
    private String create_time;
    /**
     * Booleans left unset here default to false, and numbers to 0.
     */
    private boolean used_status;
    private String game_name;
    private String name;
    private String coupon_no;
    private int coupon_type;
    private long recharge_limit;
    private long price;
    private int count;
    private int remain;
    private boolean binding;
    private String group_no;
    private boolean exclusive;
    private int user_apply_count;
    private boolean time_limit;
    private int term;
    private String use_rage;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_coupon_no() {
        return user_coupon_no;
    }

    public void setUser_coupon_no(String user_coupon_no) {
        this.user_coupon_no = user_coupon_no;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUsed_status(boolean used_status) {
        this.used_status = used_status;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    /**
     * Returned as a long; compared with a float such as subscribeOld's sale_price, it is widened
     * to float first.
     */
    public long getRecharge_limit() {
        return recharge_limit;
    }

    public void setRecharge_limit(long recharge_limit) {
        this.recharge_limit = recharge_limit;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setUser_apply_count(int user_apply_count) {
        this.user_apply_count = user_apply_count;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setUse_rage(String use_rage) {
        this.use_rage = use_rage;
    }
}
