package cn.valnonix.paysdk.servicebase.tools;

/**
 * The SDK's version data: static values of this build.
 */
public class VersionDataTools {

    private static final String CLIENT_PACKAGE_NAME = "cn.valnonix.gamebox";
    private static final String SCHEME_PAY_TYPE = "gamebox";
    private static final String ICON_DEFAULT_AVATAR = "http://cdn.example/image/default_avatar.png";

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
