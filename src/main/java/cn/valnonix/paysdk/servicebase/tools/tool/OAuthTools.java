package cn.valnonix.paysdk.servicebase.tools.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.common.Tus;

/**
 * Login through the game-box client app: the client is opened by its deep link and answers with
 * a broadcast that the SDK's receiver takes.
 */
public class OAuthTools {

    public static void startOauth(Context context, String type, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("scheme://%s?jump_type=oauth&type=%s&package_name=%s",
                VersionDataTools.getSchemePayType(), type, packageName)));
        Constants.isToGameBoxLogin = Tools.startOuterIntent(context, intent);
        if (!Constants.isToGameBoxLogin) {
            Tus.s("请先安装" + VersionDataTools.getClientPackageName());
        }
    }
}
