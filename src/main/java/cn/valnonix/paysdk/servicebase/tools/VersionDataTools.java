package cn.valnonix.paysdk.servicebase.tools;

import cn.valnonix.paysdk.servicebase.tools.listener.OnDataListener;

/**
 * The SDK's version data: static values of this build.
 */
public class VersionDataTools {

    private static final String CLIENT_PACKAGE_NAME = "cn.valnonix.gamebox";
    private static final String SCHEME_PAY_TYPE = "gamebox";
    private static final String SDK_NAME = "游戏盒";
    private static final String IC_LOGO = "http://cdn.example/image/ic_logo.png";
    private static final String ICON_DEFAULT_AVATAR = "http://cdn.example/image/default_avatar.png";

    /**
     * The version data is part of this build, so it is ready at once.
     */
    public static void initData(OnDataListener listener) {
        // Calls the listener at once on the caller's thread, always with success and the SDK name
        // as desc.
        listener.onResult(true, SDK_NAME);
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    public static String getIcLogo() {
        return IC_LOGO;
    }

    /**
     * The game-box client app's package.
     */
    public static String getClientPackageName() {
        return CLIENT_PACKAGE_NAME;
    }

    /**
     * The host of the game-box client's deep links (scheme://host?jump_type=...).
     */
    public static String getSchemePayType() {
        return SCHEME_PAY_TYPE;
    }

    public static String getIconDefaultAvatar() {
        return ICON_DEFAULT_AVATAR;
    }
}
