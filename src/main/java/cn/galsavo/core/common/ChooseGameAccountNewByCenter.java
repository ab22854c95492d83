/*
 * Fetches the user's game accounts for the app's group through IRequestService and, when the list
 * has entries, shows them by name in a dialog. Tapping one writes its id and name through SpUtil
 * under the keys game_account and game_account_name, then passes the id to the handler's
 * switchAccount. A null or empty list, a failed request or cancelling the dialog only shows a
 * toast or closes the dialog, so the handler gets no call in those cases.
 */
package cn.galsavo.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.valnonix.paysdk.servicebase.bean.AccountBean;
import cn.valnonix.paysdk.servicebase.bean.OnResponseListener;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicedata.service.IRequestService;

/**
 * Lists the user's game accounts in a chooser; the one picked is stored and handed to the
 * caller's switchAccount.
 */
public class ChooseGameAccountNewByCenter {

    private final Context mContext;

    /**
     * The account list comes through IRequestService, so the fusion helper is not needed here.
     */
    public ChooseGameAccountNewByCenter(FusionHttpUtil fusionHttpUtil, Context context) {
        // The context is the dialog's parent too, so it must be able to show an AlertDialog.
        mContext = context;
    }

    public void requestGameAccount(String userId, final SwitchAccountHandler handler) {
        // The group number comes from the context through Tools.getGroupNo and is sent along with
        // the user id.
        IRequestService.getInstance().getGameAccount(userId, Tools.getGroupNo(mContext), new OnResponseListener<List<AccountBean>>() {
            @Override
            public void onSuccess(int code, String msg, List<AccountBean> accounts) {
                // Null and empty lists are treated alike: a toast, then return without calling the
                // handler.
                if (accounts == null || accounts.isEmpty()) {
                    Toast.makeText(mContext, "暂无游戏账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                showChooser(accounts, handler);
            }

            @Override
            public void onFailure(int code, String msg, List<AccountBean> data) {
                // The server's message is shown as is, and the handler hears nothing of the
                // failure.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showChooser(final List<AccountBean> accounts, final SwitchAccountHandler handler) {
        // names[i] matches accounts.get(i), so the dialog's which index picks the same account;
        // tapping the second row gives which 1 and so accounts.get(1).
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getGame_account_name();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择游戏账号")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountBean account = accounts.get(which);
                        // Both values are stored before switchAccount runs, so code it calls can
                        // already read them.
                        SpUtil.write(mContext, "game_account", account.getGame_account());
                        SpUtil.write(mContext, "game_account_name", account.getGame_account_name());
                        handler.switchAccount(account.getGame_account());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
