package cn.valnonix.paysdk.servicebase.tools;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.galsavo.core.common.DialogInfo;
import cn.valnonix.paysdk.core.PandaSDK;
import cn.valnonix.paysdk.servicebase.bean.LoginInfoBean;

public class CommonTools {

    /**
     * The one instance, which holds the activity that setActivity gives.
     */
    private static final CommonTools INSTANCE = new CommonTools();

    /**
     * The channel's login config as the server gave it, once fetched.
     */
    public static String LoginConfigInfo;

    private Activity activity;

    public static CommonTools getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The user logged in to the game-box client app, as its content provider gives it; a bean
     * without a user id when the client gives none.
     */
    public static LoginInfoBean getClientUserId() {
        LoginInfoBean bean = new LoginInfoBean();
        // The static call reads the singleton's activity. Before setActivity, it returns the empty
        // bean without any query.
        Activity activity = INSTANCE.activity;
        if (activity == null) {
            return bean;
        }
        Uri uri = Uri.parse("content://" + VersionDataTools.getClientPackageName() + ".provider/user");
        // try-with-resources closes the cursor. Only the userId column of the first row is read.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"userId"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                bean.setUser_id(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // the client is not installed or refuses the query
        }
        return bean;
    }

    /**
     * Brings the game back to the front.
     */
    public static void setTopApp(Activity activity) {
        PandaSDK.setTopApp(activity);
    }

    /**
     * A click on a dialog's title shows the "关于我们" dialog.
     */
    public static void setTitleClickListener(TextView title) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo().showInfo(v.getContext());
            }
        });
    }
}
