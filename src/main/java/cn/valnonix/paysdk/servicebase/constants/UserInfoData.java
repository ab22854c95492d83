package cn.valnonix.paysdk.servicebase.constants;

import android.text.TextUtils;

import cn.valnonix.paysdk.servicebase.bean.UserInfoBean;

/**
 * The logged-in user's ids and information, kept for the whole process.
 */
public class UserInfoData {

    public static String userId = "";
    public static String fusionUserId = "";
    public static String dataAccountId = "";
    public static String mUploadUserId = "";
    public static String mUploadAccountUserId = "";

    private static UserInfoBean userInfoBean;

    public static void setUserInfoBean(UserInfoBean bean) {
        userInfoBean = bean;
    }

    /**
     * dataAccountId and mUploadAccountUserId are left as they are.
     */
    public static void clearUserInfo() {
        userId = "";
        fusionUserId = "";
        mUploadUserId = "";
        userInfoBean = null;
    }

    /**
     * True while the user's information lacks a real name or an id card number.
     */
    public static boolean isNeedCertification() {
        // False while no bean is set, so nothing asks for certification before login or after
        // clearUserInfo.
        return userInfoBean != null
                && (TextUtils.isEmpty(userInfoBean.getReal_name()) || TextUtils.isEmpty(userInfoBean.getId_card_no()));
    }
}
