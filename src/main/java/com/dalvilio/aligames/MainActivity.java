/*
 * Demo host activity that builds its screen in code: a result line on top and six buttons, each
 * wired by id to one PandaSDK call, with every outcome logged and shown on the result line. It
 * creates the SDK once in onCreate with a switch-account handler and keeps the logged-in user id
 * for role reporting. It also forwards each lifecycle callback, activity result, permission
 * result, new intent, back press and configuration change to the SDK.
 */
package com.dalvilio.aligames;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.core.PandaSDK;

/**
 * The game's start: a button for each SDK job and a line that shows the last result.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    private PandaSDK sdk;
    private TextView resultView;
    /**
     * Empty until a login succeeds, and reset to empty when the SDK reports a logout. Role reports
     * send whatever it holds, so a report made before login carries an empty user.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        resultView = new TextView(this);
        root.addView(resultView);
        // Buttons take their ids from R.id so onClick can tell them apart; the result line is
        // added first and stays above them.
        addButton(root, R.id.loginBtn, "登录");
        addButton(root, R.id.payBtn, "支付");
        addButton(root, R.id.gameBtn, "角色");
        addButton(root, R.id.infoBtn, "用户中心");
        addButton(root, R.id.logoutBtn, "注销");
        addButton(root, R.id.exitBtn, "退出");
        setContentView(root);

        // The SDK is created after setContentView, so resultView already exists when the
        // switch-account callbacks call show.
        sdk = new PandaSDK(this, new SwitchAccountHandler() {
            @Override
            public void switchAccount(String gameAccount) {
                show("切换账号 " + gameAccount);
            }

            @Override
            public void logout() {
                userId = "";
                show("已注销");
            }
        });
        sdk.onCreate(this);
    }

    private void addButton(LinearLayout root, int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        root.addView(button);
    }

    /**
     * Writes to both the log and the screen. resultView has to exist first, and onCreate sets it
     * up before any button or SDK callback can fire.
     */
    private void show(String result) {
        Log.i(TAG, result);
        resultView.setText(result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtn) {
            sdk.CallLogin(this, new LoginHandler() {
                @Override
                public void onResultSuccess(String resultDesc, String fusionUserId) {
                    userId = fusionUserId;
                    show(resultDesc + " " + fusionUserId);
                }

                @Override
                public void onResultFail(String resultCode, String resultDesc) {
                    show(resultCode + " " + resultDesc);
                }
            });
        } else if (id == R.id.payBtn) {
            // The order id is T followed by the current time in epoch milliseconds, giving each
            // tap its own id unless two land in the same millisecond; the purchase is one item at
            // price 6.
            sdk.CallPayItem(this, "T" + System.currentTimeMillis(), "宝石", "60 宝石", 1, 6f, new SubscribeHandler() {
                @Override
                public void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo) {
                    show(resultCode + " " + resultDesc.trim() + " " + outTradeNo);
                }
            });
        } else if (id == R.id.gameBtn) {
            // The clock is cut to whole seconds, and the same value fills both time slots of the
            // role report.
            long now = System.currentTimeMillis() / 1000;
            sdk.SubmitGameRoleData("1", "一区", userId, "勇者", "1", now, now, 1, new SubmitGameRoleDataHandler() {
                @Override
                public void onResultSuccess() {
                    show("角色已上报");
                }

                @Override
                public void onResultFail() {
                    show("角色上报失败");
                }
            });
        } else if (id == R.id.infoBtn) {
            sdk.CallShowCenter(this);
        } else if (id == R.id.logoutBtn) {
            sdk.CallLogout(this);
        } else if (id == R.id.exitBtn) {
            sdk.CallExitGame(this, new ExitHandler() {
                @Override
                public void success() {
                    show("退出游戏");
                }

                @Override
                public void fail() {
                    show("退出失败");
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // Start, resume and restart call super first and then the SDK, while pause, stop and
        // destroy tell the SDK before super. The SDK therefore runs its part after the activity is
        // up on the way in, and before it is torn down on the way out.
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The SDK hears the back press before super, whose default finishes the activity.
        sdk.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
