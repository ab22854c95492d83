package cn.valnonix.paysdk.servicebase.tools.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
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

    /**
     * The action of the client's answer, addressed to this game's package.
     */
    private static String action(Context context) {
        // For a game package com.example.game, the action is com.example.game.OAUTH_LOGIN.
        return context.getPackageName() + ".OAUTH_LOGIN";
    }

    public static void registerOauthReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(action(context));
        // From API 33, a receiver of non-system broadcasts must state whether it is exported. It
        // is exported because the answer comes from another app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregistOauthReceiver(Context context, BroadcastReceiver receiver) {
        // Throws IllegalArgumentException if the receiver is not registered, so each registration
        // allows one call.
        context.unregisterReceiver(receiver);
    }

    /**
     * Whether the game-box client app is installed.
     */
    public static boolean checkGameBox(Context context, String packageName) {
        return Tools.isInstalled(context, packageName);
    }

    public static void startOauth(Context context, String type, String packageName) {
        // type and packageName go into the link as they are, so they must need no escaping.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("scheme://%s?jump_type=oauth&type=%s&package_name=%s",
                VersionDataTools.getSchemePayType(), type, packageName)));
        // false means no app took the deep link, and the toast below asks for the client.
        Constants.isToGameBoxLogin = Tools.startOuterIntent(context, intent);
        if (!Constants.isToGameBoxLogin) {
            Tus.s("请先安装" + VersionDataTools.getClientPackageName());
        }
    }
}
