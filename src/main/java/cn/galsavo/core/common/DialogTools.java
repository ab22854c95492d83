/*
 * Builds the login, OAuth, sign-up, password-reset and real-name certification dialogs in code and
 * sends their forms to the server through the MyHttpClient passed to the constructor. Button
 * listeners check the input, fill a request bean and post it as a Message to one Handler. The
 * Handler calls the matching net* method, and that method's response callbacks post more Messages.
 * Those messages show toasts, show or hide a spinner, drive the 60-second verification-code
 * countdowns, switch dialogs or report to the LoginHandler. Every flow shares the context and
 * loginHandler fields, which login, oauthDialog, loginPhoneDialog or certification must set first.
 * Login results and profile fields are kept with SpUtil, and a remembered password is stored
 * sealed under an AES key in the Android keystore.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.bean.AccountRegistBean;
import cn.valnonix.paysdk.servicebase.bean.LoginParamBean;
import cn.valnonix.paysdk.servicebase.bean.RegistBean;
import cn.valnonix.paysdk.servicebase.bean.ResetBean;
import cn.valnonix.paysdk.servicebase.bean.VerRegBean;
import cn.valnonix.paysdk.servicebase.constants.Code;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicebase.listener.IListener;
import cn.valnonix.paysdk.servicebase.tools.CommonTools;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.tool.IMEITool;
import cn.valnonix.paysdk.servicebase.tools.tool.JIdCardUtils;
import cn.valnonix.paysdk.servicebase.tools.tool.MacTools;
import cn.valnonix.paysdk.servicebase.tools.tool.OAuthTools;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.LoginPhoneDialog;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.handler.LoginHandler;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * One instance holds one set of dialog and widget fields per flow, so opening a flow again
 * replaces the earlier references. The Handler below is where every UI change caused by network
 * callbacks and timers is applied.
 */
@SuppressLint("NewApi")
public class DialogTools {
    /**
     * Width and height in pixels of the close ImageButton at the top right of each dialog that has
     * one.
     */
    final int CLOSE_BUTTON_SIZE = 60;
    /**
     * Verification-code cooldown in seconds. It sets both the first countdown label and the
     * timers' length, 60 × 1000 = 60000 ms, ticking every 1000 ms.
     */
    final int verCodeTime = 60;

    /**
     * Colour of button fills, input borders and dividers; Color.parseColor parses it again at each
     * use.
     */
    private final String GREEN = "#66dec3";
    /**
     * Text size in scaled pixels, since TextView.setTextSize(float) takes sp.
     */
    private final float fontSize = 15;

    /**
     * Client given to the constructor. While it is null, every net* and verification-code method
     * returns at once, without showing the spinner or sending anything.
     */
    private MyHttpClient client = null;

    /**
     * Context for toasts, dialogs and SpUtil reads and writes. Each public entry point replaces
     * it, so the Handler uses the context of the most recent caller.
     */
    private Context context;

    /**
     * Only stores the client. No dialog can be shown until a public entry point also supplies a
     * context and a LoginHandler.
     */
    public DialogTools(MyHttpClient mMyHttpClient) {
        client = mMyHttpClient;
    }

    /**
     * Receives onResultSuccess after login or certification, and onResultFail with Code.CANCEL's
     * name when a close button is pressed. It must be set before any of those messages are
     * handled.
     */
    private LoginHandler loginHandler;

    // ----------------------------------------- login
    private Dialog loginDialog;

    /**
     * Widgets of the login dialog, looked up by tag after loginDialog builds it. setLoginDialog
     * and the login button read them, so they always point at the most recently built login
     * dialog.
     */
    private CheckBox login_checkbox;
    private EditText login_userName;
    private EditText login_passWord;

    // ----------------------------------------- oauth
    private Dialog oauthDialog;

    // ------------------------------------------ certification
    private Dialog certificationDialog;
    /**
     * Inputs and submit button of the certification dialog. commitIdCard reads the two fields, and
     * after a successful submission their text is written to SpUtil.
     */
    private EditText addCertificationId;
    private EditText addCertificationRealName;
    private Button addCertificationBtn;

    // ----------------------------------------- regist
    private Dialog registDialog;
    /**
     * Widgets of the phone sign-up dialog. regist_verifyPassWord is bound only when
     * Constants.IS_INVITED is false, and regist_invitedCode only when it is true.
     */
    private EditText regist_userName;
    private EditText regist_passWord;
    private EditText regist_verifyPassWord;
    private EditText regist_verifyCodeEditText;
    private Button regist_verifyCodeButton;
    /**
     * user_id from the last successful sign-up code request, sent back with the sign-up form. It
     * keeps its value across dialogs until another code request succeeds.
     */
    private String regist_user_id;
    private EditText regist_invitedCode;

    // ----------------------------------------- regist with account
    private Dialog registAccountDialog;
    /**
     * Widgets of the account sign-up dialog, bound the same way as the phone sign-up ones: one of
     * the last two stays unset, depending on Constants.IS_INVITED.
     */
    private EditText registAccount_userName;
    private EditText registAccount_passWord;
    private EditText registAccount_verifyPassWord;
    private EditText registAccount_invitedCode;

    // ----------------------------------------- forget password
    private Dialog forgetDialog;

    /**
     * Widgets of the password-reset dialog, bound by tag or built directly in
     * forgetPasswordDialog.
     */
    private EditText forget_userName;
    private EditText forget_passWord;
    private EditText forget_verifyPassWord;
    private EditText forget_verifyCodeEditText;
    private Button forget_verifyCodeButton;
    /**
     * user_id from the last successful reset-code request, sent with the reset form.
     */
    private String forget_user_id;

    /**
     * Message.what codes handled by the Handler. arg1 and arg2 carry flags and counts, as each
     * case below shows, and obj carries a request bean or text.
     */
    private final int HANDLER_LOGIN = 0;
    private final int HANDLER_VERREG = 1;

    private final int HANDLER_SHOW_LOG = 5;
    private final int HANDLER_SHOW_PROGRESS = 6;
    private final int HANDLER_FINISH_LOGIN = 7;
    private final int HANDLER_CHECK = 8;
    private final int HANDLER_FINISH_RECORD_ID = 9;
    private final int HANDLER_OAUTH_LOGIN = 10;

    /**
     * Sign-up codes. REGIST and REGIST_ACCOUNT send a form, UPDATECOUNT drives the code button,
     * and the two BACK codes close a sign-up dialog and reopen login.
     */
    private final int HANDLER_REGIST = 30;
    private final int HANDLER_REGIST_UPDATECOUNT = 31;
    private final int HANDLER_REGIST_BACK = 32;
    private final int HANDLER_REGIST_ACCOUNT_BACK = 33;
    private final int HANDLER_REGIST_ACCOUNT = 34;

    /**
     * Reset codes, laid out like the sign-up ones: back, countdown, code request and reset form.
     */
    private final int HANDLER_FORGET_BACK = 50;
    private final int HANDLER_FORGET_UPDATECOUNT = 51;

    private final int HANDLER_FORGET_VER = 52;
    private final int HANDLER_FORGET = 53;

    /**
     * The single spinner dialog; each HANDLER_SHOW_PROGRESS message rebuilds it.
     */
    private ProgressDialog progressDialog;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * this object. Network callbacks and timers post here instead of touching views, and the order
     * in which messages are posted is the order in which their UI changes happen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                // Form codes go straight to the matching net* method with the bean the click
                // listener built. The cast must match the bean type posted with that code.
                case HANDLER_LOGIN:
                    netLogin((LoginParamBean) msg.obj);
                    break;

                case HANDLER_VERREG:
                    getVerReg((VerRegBean) msg.obj);

                    break;

                // Toast text comes from obj and is centred on screen, so context must already be
                // set.
                case HANDLER_SHOW_LOG:
                    Toast toast = Toast.makeText(context, msg.obj.toString(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    break;

                // Any spinner on screen is dismissed and a new one built before arg1 is read. A
                // hide message (arg1 0) therefore builds a fresh dialog and dismisses it, and a
                // show message (arg1 1) never stacks a second spinner over the first.
                case HANDLER_SHOW_PROGRESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条风格，风格为圆形，旋转的
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("加载中，请稍等..."); // 设置提示消息
                    }

                    if (msg.arg1 == 1) {
                        progressDialog.show();
                    } else {
                        progressDialog.dismiss();
                    }
                    break;

                // Ends a login attempt. Both the login and OAuth dialogs close first. With arg1 1,
                // onResultSuccess gets obj's text and the stored user_id. With arg1 0, which the
                // close buttons send, onResultFail gets Code.CANCEL's name and no data.
                case HANDLER_FINISH_LOGIN:

                    if (loginDialog != null)
                        loginDialog.dismiss();

                    if (oauthDialog != null)
                        oauthDialog.dismiss();
                    if (msg.arg1 == 1) {
                        loginHandler.onResultSuccess(msg.obj.toString(), SpUtil.read(context, "user_id"));
                    } else {
                        loginHandler.onResultFail(Code.CANCEL.name(), null);
                    }

                    break;

                // Posted after a login that lacks real-name data, or by needCertification; obj
                // holds the server's resultDesc.
                case HANDLER_CHECK:

                    checkRealName(msg.obj.toString());

                    break;

                // Result of commitIdCard. arg1 0 closes the certification dialog and reports
                // success with obj and the stored user_id. arg1 1 only toasts obj, leaving the
                // dialog open for another try.
                case HANDLER_FINISH_RECORD_ID:

                    if (msg.arg1 == 0) {
                        certificationDialog.dismiss();
                        loginHandler.onResultSuccess(msg.obj.toString(), SpUtil.read(context, "user_id"));

                    } else {
                        showLog(msg.obj.toString());
                    }

                    break;

                // Closes the OAuth dialog before handing off to OAuthTools with the host app's
                // package name.
                case HANDLER_OAUTH_LOGIN:
                    if (oauthDialog != null) {
                        oauthDialog.dismiss();
                    }
                    OAuthTools.startOauth(context, "1", Tools.getPackageName(context));
                    break;

                case HANDLER_REGIST:
                    netRegist((RegistBean) msg.obj);
                    break;

                // Button state for the sign-up code. arg1 1 disables the button, shows the full
                // 60-second label and starts the timer. arg1 2 shows arg2 seconds left. arg1 3
                // (timer done) and arg1 4 (request failed) both re-enable the button and restore
                // its label.
                case HANDLER_REGIST_UPDATECOUNT:
                    if (msg.arg1 == 1) {
                        regist_verifyCodeButton.setEnabled(false);
                        regist_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
                        timerForRegist.start();
                    } else if (msg.arg1 == 2) {

                        // arg2 is the whole seconds left from onTick, for example 59 when 59500 ms
                        // remain.
                        regist_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
                    } else if (msg.arg1 == 3) {

                        regist_verifyCodeButton.setEnabled(true);
                        regist_verifyCodeButton.setText("获取验证码");
                    } else if (msg.arg1 == 4) {// fail

                        regist_verifyCodeButton.setEnabled(true);
                        regist_verifyCodeButton.setText("获取验证码");

                    }
                    break;

                // Closes phone sign-up, stops its countdown and reopens login. With arg1 1, obj is
                // the newly registered phone number, and it goes into the account field with an
                // empty password. Otherwise the remembered credentials are loaded.
                case HANDLER_REGIST_BACK:
                    registDialog.dismiss();
                    finishRegCount();
                    // loginDialog must run before setLoginDialog, because it binds the login_*
                    // fields that setLoginDialog fills.
                    loginDialog(context);
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null);
                    break;

                // Same as the phone case, with no countdown to stop, since the account sign-up
                // dialog has none.
                case HANDLER_REGIST_ACCOUNT_BACK:
                    registAccountDialog.dismiss();
                    loginDialog(context);
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null);
                    break;

                case HANDLER_REGIST_ACCOUNT:
                    netRegistAccount((AccountRegistBean) msg.obj);
                    break;

                // Closes the reset dialog, stops its countdown and reopens login. After a
                // successful reset, obj carries the account so it is prefilled.
                case HANDLER_FORGET_BACK:
                    forgetDialog.dismiss();
                    loginDialog(context);
                    finishForgetCount();
                    setLoginDialog(context, msg.arg1 == 1 ? msg.obj.toString() : null);
                    break;

                // Same countdown states as the sign-up button, applied to the reset dialog's
                // button and timer.
                case HANDLER_FORGET_UPDATECOUNT:

                    if (msg.arg1 == 1) {
                        forget_verifyCodeButton.setEnabled(false);
                        forget_verifyCodeButton.setText(verCodeTime + "秒后重新获取");
                        timerForForget.start();
                    } else if (msg.arg1 == 2) {

                        forget_verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
                    } else if (msg.arg1 == 3) {

                        forget_verifyCodeButton.setEnabled(true);
                        forget_verifyCodeButton.setText("获取验证码");
                    } else if (msg.arg1 == 4) {// fail

                        forget_verifyCodeButton.setEnabled(true);
                        forget_verifyCodeButton.setText("获取验证码");

                    }
                    break;

                // Reset codes pass their beans to getVerForget for a code and to netRest for the
                // reset itself.
                case HANDLER_FORGET_VER:
                    getVerForget((VerRegBean) msg.obj);
                    break;

                case HANDLER_FORGET:
                    netRest((ResetBean) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Public entry for account login. It stores the context and result handler used by every later
     * message, builds the login dialog and fills it from saved preferences.
     */
    public void login(Context mContext, LoginHandler mLoginHandler) {
        context = mContext;
        loginHandler = mLoginHandler;

        // If a login dialog is already showing, loginDialog returns early, so setLoginDialog
        // refills the existing fields instead.
        loginDialog(mContext);
        setLoginDialog(mContext, null);
    }

    /**
     * Fills the login form. A non-null account, passed after sign-up or reset, goes into the
     * account field with the password cleared. With null, the saved account and decrypted password
     * are loaded, but only when the remember flag reads "true". The checkbox follows the flag in
     * both cases.
     */
    private void setLoginDialog(final Context mContext, String account) {
        final boolean[] is_remember = {false};

        String remember = SpUtil.read(mContext, "app_is_remember");
        // Writes "true" when the remember flag has never been stored, so a first login starts with
        // the box ticked.
        if (remember == null || remember.length() < 1) {
            SpUtil.write(mContext, "app_is_remember", "true");
        }

        if (account != null) {
            login_userName.setText(account);
            login_passWord.setText("");

            is_remember[0] = SpUtil.read(mContext, "app_is_remember").equals("true");
            login_checkbox.setChecked(is_remember[0]);
            return;
        } else {
            is_remember[0] = SpUtil.read(mContext, "app_is_remember").equals("true");
            login_checkbox.setChecked(is_remember[0]);
            if (is_remember[0]) {
                login_userName.setText(SpUtil.read(mContext, "app_account"));
                // decryptPassword returns "" for a missing, empty or unreadable value, so the
                // field is then left empty.
                login_passWord.setText(decryptPassword(SpUtil.read(mContext, "app_password")));
            }
        }

    }

    // --------------------------------- oauthDialog
    public void oauthDialog(Context mContext, LoginHandler mLoginHandler) {
        // Public entry for the one-button OAuth dialog. Context and handler are replaced even when
        // the dialog is already showing and the call returns early. Its button hands off to
        // OAuthTools, the close button cancels the login, and the text link switches to account
        // login.
        context = mContext;
        loginHandler = mLoginHandler;

        // Prevents a second overlapping copy. Once dismissed, the dialog is rebuilt from scratch
        // on the next call.
        if (oauthDialog != null && oauthDialog.isShowing())
            return;

        // Content width from ScreenCoefficient; the root layout is given exactly this width.
        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        oauthDialog = new Dialog(mContext);
        // No title bar and a transparent window, so only the rounded white card drawn below is
        // visible. setCancelable(false) keeps the back key from closing it.
        oauthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oauthDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        oauthDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        // White fill, 30 px corners and a 1 px green border give the card look shared by every
        // dialog here.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        // 1 is LinearLayout.VERTICAL.
        rootLayout.setOrientation(1);

        // login title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 5);
        ImageButton backBtn;
        {
            TextView title = new TextView(mContext);
            title.setText("游戏登录");
            title.setTextSize(20);
            title.setTextColor(Color.BLACK);

            iconLayout.addView(title);

            CommonTools.setTitleClickListener(title);

            // addView must come first: it gives the title RelativeLayout params, and before that
            // getLayoutParams returns null.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 20, 0, 10);

            // close Button
            backBtn = new ImageButton(mContext);
            backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            backBtn.setPadding(5, 5, 5, 5);

            iconLayout.addView(backBtn);

            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) backBtn
                    .getLayoutParams();
            backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backBtnLayoutParams.height = CLOSE_BUTTON_SIZE;
            backBtnLayoutParams.width = CLOSE_BUTTON_SIZE;

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the
            // content.
            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        // A full-width child 1 px tall with a gray background is the divider under the title.
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 2, 10, 2);

        // oauth button
        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(1);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        {
            addButton(mContext, inputLayout, "oauthBtn", VersionDataTools.getClientPackageName() + "登录");
        }
        // addButton tags the button rather than returning it, so it is found again by that tag.
        final Button loginBtn = (Button) inputLayout.findViewWithTag("oauthBtn");

        // The button area has a fixed height of 300 px, with 20 px side margins set on the params
        // added here.
        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, 300));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 0, 20, 0);

        // other login
        final TextView jumpToOtherLogin = new TextView(mContext);
        {
            jumpToOtherLogin.setText("其他登录>>>");
            jumpToOtherLogin.setTextSize(18);
            jumpToOtherLogin.setTextColor(Color.parseColor(GREEN));
            jumpToOtherLogin.setGravity(Gravity.CENTER);
        }
        rootLayout.addView(jumpToOtherLogin, new LinearLayout.LayoutParams(-1, -2));

        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));

        oauthDialog.setContentView(rootView);
        oauthDialog.show();

        // onclick ----------------------------------------------------------------

        // back Button
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Goes through HANDLER_FINISH_LOGIN like a real result, so both dialogs close
                // before onResultFail is called.
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_FINISH_LOGIN;
                msg.arg1 = 0; // back without doing anything
                msg.sendToTarget();
            }
        });

        // login
        loginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_OAUTH_LOGIN;
                msg.sendToTarget();
            }
        });

        jumpToOtherLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismisses this dialog before login builds the account dialog with the same
                // stored context and handler.
                oauthDialog.dismiss();
                login(context, loginHandler);
            }
        });
    }

    // --------------------------------- login
    private void loginDialog(final Context mContext) {

        // Builds, shows and wires the account login dialog. It returns early when one is already
        // showing, which leaves the existing widgets bound.
        if (loginDialog != null && loginDialog.isShowing())
            return;

        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        loginDialog = new Dialog(mContext);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        loginDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(1);

        // login title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 5);
        ImageButton backBtn;
        {
            TextView title = new TextView(mContext);
            title.setText("游戏登录");
            title.setTextSize(20);
            title.setTextColor(Color.BLACK);

            iconLayout.addView(title);

            CommonTools.setTitleClickListener(title);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 20, 0, 10);

            // close Button
            backBtn = new ImageButton(mContext);
            backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            backBtn.setPadding(5, 5, 5, 5);

            iconLayout.addView(backBtn);

            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) backBtn
                    .getLayoutParams();
            backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backBtnLayoutParams.height = CLOSE_BUTTON_SIZE;
            backBtnLayoutParams.width = CLOSE_BUTTON_SIZE;

            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 2, 10, 2);

        // login userName
        LinearLayout inputLayout = new LinearLayout(mContext);
        // The tags "userName" and "passWord" are what the findViewWithTag calls below look up, so
        // both sides must match.
        inputLayout.setOrientation(1);
        {
            addEditTextView(mContext, inputLayout, "userName", "输入账号",
                    android.R.drawable.ic_menu_call, false);
            addEditTextView(mContext, inputLayout, "passWord", "输入密码",
                    android.R.drawable.ic_lock_idle_lock, true);
        }
        login_userName = (EditText) inputLayout.findViewWithTag("userName");
        login_passWord = (EditText) inputLayout.findViewWithTag("passWord");

        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 0, 20, 0);

        // remember passWord
        RelativeLayout checkBoxLayout = new RelativeLayout(mContext);

        login_checkbox = new CheckBox(mContext);
        {
            login_checkbox.setText("记住密码");
            login_checkbox.setTextColor(Color.BLACK);
            login_checkbox.setTextSize(fontSize);
            // Scaling draws the checkbox at 70% size without changing the space it is measured to
            // take.
            login_checkbox.setScaleX(0.7f);
            login_checkbox.setScaleY(0.7f);
        }
        checkBoxLayout.addView(login_checkbox);

        checkBoxLayout.setPadding(0, 0, 0, 0);

        rootLayout.addView(checkBoxLayout, new LinearLayout.LayoutParams(-1, -2));

        RelativeLayout.LayoutParams checkBoxRp = (RelativeLayout.LayoutParams) login_checkbox.getLayoutParams();
        checkBoxRp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative top margin pulls the checkbox up 20 px toward the inputs.
        checkBoxRp.setMargins(0, -20, 0, 0);

        int checkBoxHeight = login_checkbox.getHeight();

        // button to login
        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(1);
        {
            addButton(mContext, btnLayout, "loginBtn", "登录游戏");
            addButton(mContext, btnLayout, "registBtn", "手机注册");
        }
        Button loginBtn = (Button) btnLayout.findViewWithTag("loginBtn");
        Button registBtn = (Button) btnLayout.findViewWithTag("registBtn");

        LinearLayout textButtonLayout = new LinearLayout(mContext);
        // 0 is HORIZONTAL, so the two text links sit in one row.
        textButtonLayout.setOrientation(0);
        textButtonLayout.setPadding(20, 10, 20, 10);
        {
            // quick game
            TextView quickGame = new TextView(mContext);
            quickGame.setText("账号注册");
            quickGame.setTextSize(fontSize);
            quickGame.setTextColor(Color.parseColor("#0019e2"));
            quickGame.setPadding(5, 5, 5, 5);

            textButtonLayout.addView(quickGame);

            // An empty child with weight 1 takes all the spare width, pushing the first link to
            // the left edge and the second to the right.
            LinearLayout space = new LinearLayout(mContext);
            textButtonLayout.addView(space);

            LinearLayout.LayoutParams spaceLp = (LinearLayout.LayoutParams) space.getLayoutParams();
            spaceLp.weight = 1;

            // forget password
            TextView forgetPassword = new TextView(mContext);
            forgetPassword.setText("忘记密码");
            forgetPassword.setTextSize(fontSize);
            forgetPassword.setTextColor(Color.parseColor("#0019e2"));
            forgetPassword.setPadding(5, 5, 5, 5);

            textButtonLayout.addView(forgetPassword);

            forgetPassword.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each link dismisses the login dialog before opening the next one, so only
                    // one card shows at a time.
                    loginDialog.dismiss();
                    forgetPasswordDialog(mContext);
                }
            });

            quickGame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    loginDialog.dismiss();
                    registDialogWithAccount(mContext);
                }
            });
        }

        btnLayout.addView(textButtonLayout, new LinearLayout.LayoutParams(-1, -2));

        rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(-1, -2));

        ((LinearLayout.LayoutParams) btnLayout.getLayoutParams()).setMargins(0, -20, 0, 0);

        // The ScrollView lets the form scroll when it is taller than the window, for example while
        // the keyboard is open.
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        rootView.addView(scrollView, new LinearLayout.LayoutParams(dialog_w, -2));

        loginDialog.setContentView(rootView);
        loginDialog.show();

        // onclick ----------------------------------------------------------------

        // back Button
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_FINISH_LOGIN;
                msg.arg1 = 0; // back without doing anything
                msg.sendToTarget();
            }
        });

        // regist

        registBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loginDialog.dismiss();
                registDialog(mContext);
            }
        });

        // login
        loginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hiding the keyboard is best effort: any exception is swallowed and the login
                // goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(login_passWord
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                String mobileStr = login_userName.getText().toString();

                String passwordStr = login_passWord.getText().toString();

                if (TextUtils.isEmpty(mobileStr)) {
                    showLog("账号有误");
                    return;
                }

                // Passwords of 3 characters or fewer are refused: "abc" fails and "abcd" passes.
                if (passwordStr == null || passwordStr.length() <= 3) {
                    showLog("密码有误");
                    return;
                }

                // The request carries the app number, login type 0, the typed account and
                // password, and five device identifiers from IMEITool and MacTools.
                String appno = Tools.getAppNo(mContext);
                LoginParamBean loginParamBean = new LoginParamBean();
                {
                    loginParamBean.setApp_no(appno);
                    loginParamBean.setLogin_type(0);
                    loginParamBean.setMobile(mobileStr);
                    loginParamBean.setPassword(passwordStr);

                    loginParamBean.setDevice_id1(IMEITool.getMD5IMEI1(mContext));
                    loginParamBean.setDevice_id2(IMEITool.getMD5AndroidId(mContext));
                    loginParamBean.setDevice_id3(IMEITool.getMD5IMEI2(mContext));
                    loginParamBean.setDevice_id4(IMEITool.getOAID(mContext));
                    loginParamBean.setDevice_id5(MacTools.getMacForAll(mContext));
                }

                // Preferences are written before the request is sent, so they change even if the
                // login then fails. The account is always stored. The password is stored sealed
                // when the box is ticked and cleared to "" otherwise, and encryptPassword itself
                // yields "" when the keystore cannot seal it.
                boolean is_remember = login_checkbox.isChecked();

                SpUtil.write(mContext, "app_is_remember",
                        is_remember ? "true" : "false");
                SpUtil.write(mContext, "app_account", mobileStr);
                SpUtil.write(mContext, "app_password", is_remember ? encryptPassword(passwordStr) : "");

                // Posting HANDLER_LOGIN instead of calling netLogin here runs the request as a
                // later step on the Handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_LOGIN;
                msg.obj = loginParamBean;
                handler.sendMessage(msg);

            }
        });

        // Toggling writes the flag at once, so unticking affects the next dialog even without a
        // login. The stored password itself changes only on a login click.
        login_checkbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        SpUtil.write(mContext, "app_is_remember",
                                isChecked ? "true" : "false");
                    }
                });
    }


    /**
     * 注册
     *
     * @param mContext
     */
    private void registDialogWithAccount(final Context mContext) {
        // Builds the account (nickname) sign-up dialog. There is no check for a copy already
        // showing, so each call builds a new one and replaces registAccountDialog. A successful
        // sign-up reopens login with the new account filled in.
        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        registAccountDialog = new Dialog(mContext);
        registAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registAccountDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        registAccountDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(1);

        // title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);
        ImageButton backBtn;
        {
            TextView title = new TextView(mContext);
            title.setText("账号注册");
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);

            iconLayout.addView(title);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 20, 0, 10);

            // close Button
            backBtn = new ImageButton(mContext);
            backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            backBtn.setPadding(5, 5, 5, 5);

            iconLayout.addView(backBtn);

            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) backBtn
                    .getLayoutParams();
            backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backBtnLayoutParams.height = CLOSE_BUTTON_SIZE;
            backBtnLayoutParams.width = CLOSE_BUTTON_SIZE;

            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 10, 10, 10);

        // regist account user name

        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(1);
        {
            addEditTextView(mContext, inputLayout, "userName", "账号名称",
                    android.R.drawable.ic_menu_call, false);
            addEditTextView(mContext, inputLayout, "passWord", "输入密码",
                    android.R.drawable.ic_lock_idle_lock, true);
            // Constants.IS_INVITED picks the third field: either a plain invite-code box without
            // an icon or a masked password confirmation. The submit check below follows the same
            // switch.
            if (Constants.IS_INVITED) {
                addEditTextView(mContext, inputLayout, "invitedCode", "邀请码");
            } else {
                addEditTextView(mContext, inputLayout, "verifyPassWord", "确认密码",
                        android.R.drawable.ic_lock_idle_lock, true);
            }
        }
        registAccount_userName = (EditText) inputLayout.findViewWithTag("userName");
        registAccount_passWord = (EditText) inputLayout.findViewWithTag("passWord");

        if (Constants.IS_INVITED) {
            registAccount_invitedCode = (EditText) inputLayout.findViewWithTag("invitedCode");
        } else {
            registAccount_verifyPassWord = (EditText) inputLayout.findViewWithTag("verifyPassWord");
        }
        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 20);

        // verify
        LinearLayout verifyLayout = new LinearLayout(mContext);
        verifyLayout.setOrientation(0);
        rootLayout.addView(verifyLayout, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams verifyLayoutLp = (LinearLayout.LayoutParams) verifyLayout.getLayoutParams();
        verifyLayoutLp.setMargins(20, 20, 20, 20);

        // button to regist
        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(1);
        {
            addButton(mContext, btnLayout, "registBtn", "注册");
        }
        Button registBtn = (Button) btnLayout.findViewWithTag("registBtn");

        rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) btnLayout.getLayoutParams()).setMargins(0, 0, 0, 0);

        // tip
        TextView tip = new TextView(mContext);
        tip.setText("建议绑定手机，以方便找回账户");
        tip.setTextColor(Color.RED);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(10);

        rootLayout.addView(tip, new LinearLayout.LayoutParams(-1, -2));
        tip.getLayoutParams();
        // Replaces the 20 px margins set earlier on the same params object, leaving only a 20 px
        // top margin on the empty row.
        verifyLayoutLp.setMargins(0, 20, 0, 0);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        rootView.addView(scrollView, new LinearLayout.LayoutParams(dialog_w, -2));
        registAccountDialog.setContentView(rootView);
        registAccountDialog.show();

        // back Button
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                backFromRegistAccount(null);
            }
        });

        // regist

        registBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(registAccount_userName
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } catch (Exception e) {
                }

                String nickname = registAccount_userName.getText().toString();
                String password;
                String psd2 = "";
                String invitedCode = "";

                // 判断账号是否为空
                if (TextUtils.isEmpty(nickname)) {
                    showLog("手机号有误");
                    return;
                }

                // With invite codes on, only a non-empty password and a non-empty invite code are
                // required. With them off, both password fields must be non-empty and equal, so
                // "abc" against "abd" is refused.
                if (Constants.IS_INVITED) {
                    password = registAccount_passWord.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        showLog("密码有误");
                        return;
                    }
                    invitedCode = registAccount_invitedCode.getText().toString();
                    if (TextUtils.isEmpty(invitedCode)) {
                        showLog("请正确输入邀请码");
                        return;
                    }
                } else {
                    password = registAccount_passWord.getText().toString();
                    psd2 = registAccount_verifyPassWord.getText().toString();

                    if (password == null || password.length() <= 0) {
                        showLog("密码有误");
                        return;
                    }

                    if (psd2 == null || psd2.length() <= 0) {
                        showLog("确认密码有误");
                        return;
                    }

                    if (!password.equals(psd2)) {
                        showLog("输入的密码和确认密码不一致");
                        return;
                    }
                }

                String appno = Tools.getAppNo(mContext);
                AccountRegistBean registAccountBean = new AccountRegistBean();
                {
                    registAccountBean.setApp_no(appno);
                    registAccountBean.setPassword(password);
                    registAccountBean.setNickname(nickname);

                    registAccountBean.setDevice_id1(IMEITool
                            .getMD5IMEI1(mContext));
                    registAccountBean.setDevice_id2(IMEITool
                            .getMD5AndroidId(mContext));
                    registAccountBean.setDevice_id3(IMEITool
                            .getMD5IMEI2(mContext));
                    registAccountBean.setDevice_id4(IMEITool
                            .getOAID(mContext));
                    registAccountBean.setDevice_id5(MacTools
                            .getMacForAll(mContext));

                    // The invite code is set only when it was typed, which can happen only with
                    // IS_INVITED on; otherwise the bean leaves it unset.
                    if (!TextUtils.isEmpty(invitedCode))
                        registAccountBean.setInvite_code(invitedCode);
                }

                // HANDLER_REGIST_ACCOUNT hands this bean to netRegistAccount.
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_REGIST_ACCOUNT;
                msg.obj = registAccountBean;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * 注册
     *
     * @param mContext
     */
    private void registDialog(final Context mContext) {
        // Builds the phone sign-up dialog, which needs a verification code. The code button
        // requests one and starts a 60-second cooldown. The submit button sends phone, password,
        // code and the user_id returned by that code request.
        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        registDialog = new Dialog(mContext);
        registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        registDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(1);

        // title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);
        ImageButton backBtn;
        {
            TextView title = new TextView(mContext);
            title.setText("游戏注册");
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);

            iconLayout.addView(title);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 20, 0, 10);

            // close Button
            backBtn = new ImageButton(mContext);
            backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            backBtn.setPadding(5, 5, 5, 5);

            iconLayout.addView(backBtn);

            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) backBtn
                    .getLayoutParams();
            backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backBtnLayoutParams.height = CLOSE_BUTTON_SIZE;
            backBtnLayoutParams.width = CLOSE_BUTTON_SIZE;

            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 10, 10, 10);

        // regist mobile and password

        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(1);
        {
            addEditTextView(mContext, inputLayout, "userName", "你的手机号",
                    android.R.drawable.ic_menu_call, false);
            addEditTextView(mContext, inputLayout, "passWord", "输入密码",
                    android.R.drawable.ic_lock_idle_lock, true);
            if (Constants.IS_INVITED) {
                addEditTextView(mContext, inputLayout, "invitedCode", "邀请码");
            } else {
                addEditTextView(mContext, inputLayout, "verifyPassWord", "确认密码",
                        android.R.drawable.ic_lock_idle_lock, true);
            }
        }
        regist_userName = (EditText) inputLayout.findViewWithTag("userName");
        regist_passWord = (EditText) inputLayout.findViewWithTag("passWord");

        if (Constants.IS_INVITED) {
            regist_invitedCode = (EditText) inputLayout.findViewWithTag("invitedCode");
        } else {
            regist_verifyPassWord = (EditText) inputLayout.findViewWithTag("verifyPassWord");
        }
        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 20);

        // verify
        LinearLayout verifyLayout = new LinearLayout(mContext);
        verifyLayout.setOrientation(0);
        {
            regist_verifyCodeEditText = new EditText(mContext);
            regist_verifyCodeEditText.setSingleLine(true);
            regist_verifyCodeEditText.setPadding(15, 15, 15, 15);
            regist_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
            regist_verifyCodeEditText.setHint("验证码");
            regist_verifyCodeEditText.setHintTextColor(Color.GRAY);
            regist_verifyCodeEditText.setTextSize(fontSize);
            regist_verifyCodeEditText.setTextColor(Color.BLACK);
            regist_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);

            // Width 0 with weight 1 on both the code field and the button splits the row equally
            // between them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
            lp.weight = 1;
            lp.setMargins(20, 0, 20, 0);
            verifyLayout.addView(regist_verifyCodeEditText, lp);

            // set background
            GradientDrawable gd_ = new GradientDrawable();
            gd_.setColor(Color.TRANSPARENT);
            gd_.setCornerRadius(30);
            gd_.setStroke(1, Color.parseColor(GREEN));
            regist_verifyCodeEditText.setBackgroundDrawable(gd_);

            regist_verifyCodeButton = new Button(mContext);
            regist_verifyCodeButton.setText("获取验证码");
            regist_verifyCodeButton.setTextSize(fontSize);
            regist_verifyCodeButton.setPadding(0, 5, 0, 5);
            GradientDrawable gd__ = new GradientDrawable();
            gd__.setColor(Color.parseColor(GREEN));
            gd__.setCornerRadius(30);
            gd__.setStroke(1, Color.parseColor(GREEN));
            regist_verifyCodeButton.setBackgroundDrawable(gd__);

            LinearLayout.LayoutParams lp_ = new LinearLayout.LayoutParams(0, -2);
            lp_.setMargins(0, 0, 20, 0);
            // The button gets a fixed height of 90 px, while the field wraps its text.
            lp_.height = 90;
            lp_.weight = 1;
            verifyLayout.addView(regist_verifyCodeButton, lp_);
        }
        rootLayout.addView(verifyLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) verifyLayout.getLayoutParams()).setMargins(20, 20, 20, 20);

        // button to regist
        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(1);
        {
            addButton(mContext, btnLayout, "registBtn", "注册");
        }
        Button registBtn = (Button) btnLayout.findViewWithTag("registBtn");

        rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) btnLayout.getLayoutParams()).setMargins(0, 0, 0, 0);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        rootView.addView(scrollView, new LinearLayout.LayoutParams(dialog_w, -2));
        registDialog.setContentView(rootView);
        registDialog.show();

        // back Button
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                backFromRegist(null);
            }
        });

        // regist verify btn
        regist_verifyCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(regist_userName
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                String mobile = regist_userName.getText().toString();

                // The number must pass isMobileNO before a code is requested, so the countdown
                // never starts for a malformed number.
                if (mobile == null || !isMobileNO(mobile)) {
                    showLog("手机号有误");
                    return;
                }

                VerRegBean verRegBean = new VerRegBean();
                verRegBean.setMobile(mobile);

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_VERREG;
                msg.obj = verRegBean;
                handler.sendMessage(msg);

            }
        });

        // regist
        registBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(regist_userName
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } catch (Exception e) {
                }

                String mobile = regist_userName.getText().toString();
                String password;
                String psd2 = "";
                String invitedCode = "";
                // 判断手机号是否有效
                if (mobile == null || !isMobileNO(mobile)) {
                    showLog("手机号有误");
                    return;
                }

                // Same password and invite-code rules as account sign-up.
                if (Constants.IS_INVITED) {
                    password = regist_passWord.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        showLog("密码有误");
                        return;
                    }
                    invitedCode = regist_invitedCode.getText().toString();
                    if (TextUtils.isEmpty(invitedCode)) {
                        showLog("请输入邀请码");
                        return;
                    }
                } else {
                    password = regist_passWord.getText().toString();

                    psd2 = regist_verifyPassWord.getText().toString();

                    if (password == null || password.length() <= 0) {
                        showLog("密码有误");
                        return;
                    }

                    if (psd2 == null || psd2.length() <= 0) {
                        showLog("确认密码有误");
                        return;
                    }
                    if (!password.equals(psd2)) {
                        showLog("输入的密码和确认密码不一致");
                        return;
                    }
                }

                String vercode = regist_verifyCodeEditText.getText().toString();
                // The code must have at least 2 characters: "5" is refused and "52" passes.
                if (vercode == null || vercode.length() <= 1) {
                    showLog("验证码有误");
                    return;
                }

                String appno = Tools.getAppNo(mContext);
                RegistBean registBean = new RegistBean();
                {
                    registBean.setApp_no(appno);
                    registBean.setMobile(mobile);
                    registBean.setPassword(password);
                    // regist_user_id comes from the last successful code request, and it is null
                    // if none has succeeded yet in this object.
                    registBean.setUser_id(regist_user_id);
                    registBean.setVer_code(vercode);

                    registBean.setDevice_id1(IMEITool
                            .getMD5IMEI1(mContext));
                    registBean.setDevice_id2(IMEITool
                            .getMD5AndroidId(mContext));
                    registBean.setDevice_id3(IMEITool
                            .getMD5IMEI2(mContext));
                    registBean.setDevice_id4(IMEITool
                            .getOAID(mContext));
                    registBean.setDevice_id5(MacTools
                            .getMacForAll(mContext));
                    if (!TextUtils.isEmpty(invitedCode))
                        registBean.setInvite_code(invitedCode);
                }

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_REGIST;
                msg.obj = registBean;
                handler.sendMessage(msg);

            }
        });
    }

    // --------------------------------- forget password

    public void forgetPasswordDialog(final Context mContext) {
        // Builds the password-reset dialog: account, new password entered twice, and a code. The
        // code button requests a code for the typed account; the reset button sends those four
        // values plus forget_user_id. This method is public but sets neither context nor
        // loginHandler, so an entry point must have run first.
        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        forgetDialog = new Dialog(mContext);
        forgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgetDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        forgetDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(1);

        // title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);
        ImageButton backBtn;
        {
            TextView title = new TextView(mContext);
            title.setText("忘记密码");
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);

            iconLayout.addView(title);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.setMargins(0, 20, 0, 10);

            // close Button
            backBtn = new ImageButton(mContext);
            backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            backBtn.setPadding(5, 5, 5, 5);

            iconLayout.addView(backBtn);

            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) backBtn
                    .getLayoutParams();
            backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backBtnLayoutParams.height = CLOSE_BUTTON_SIZE;
            backBtnLayoutParams.width = CLOSE_BUTTON_SIZE;

            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 10, 10, 10);

        // account and new password

        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(1);
        {
            addEditTextView(mContext, inputLayout, "userName", "你的账号",
                    android.R.drawable.ic_menu_call, false);
            addEditTextView(mContext, inputLayout, "passWord", "新密码",
                    android.R.drawable.ic_lock_idle_lock, true);
            addEditTextView(mContext, inputLayout, "verifyPassWord", "确认密码",
                    android.R.drawable.ic_lock_idle_lock, true);
        }
        forget_userName = (EditText) inputLayout.findViewWithTag("userName");
        forget_passWord = (EditText) inputLayout.findViewWithTag("passWord");
        forget_verifyPassWord = (EditText) inputLayout.findViewWithTag("verifyPassWord");

        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 20);

        // verify
        LinearLayout verifyLayout = new LinearLayout(mContext);
        verifyLayout.setOrientation(0);
        {
            forget_verifyCodeEditText = new EditText(mContext);
            forget_verifyCodeEditText.setSingleLine(true);
            forget_verifyCodeEditText.setPadding(15, 15, 15, 15);
            forget_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
            forget_verifyCodeEditText.setHint("验证码");
            forget_verifyCodeEditText.setHintTextColor(Color.GRAY);
            forget_verifyCodeEditText.setTextSize(fontSize);
            forget_verifyCodeEditText.setTextColor(Color.BLACK);
            forget_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
            lp.weight = 1;
            lp.setMargins(20, 0, 20, 0);
            verifyLayout.addView(forget_verifyCodeEditText, lp);

            // set background
            GradientDrawable gd_ = new GradientDrawable();
            gd_.setColor(Color.TRANSPARENT);
            gd_.setCornerRadius(30);
            gd_.setStroke(1, Color.parseColor(GREEN));
            forget_verifyCodeEditText.setBackgroundDrawable(gd_);

            forget_verifyCodeButton = new Button(mContext);
            forget_verifyCodeButton.setText("获取验证码");
            forget_verifyCodeButton.setTextSize(fontSize);
            forget_verifyCodeButton.setPadding(0, 5, 0, 5);
            GradientDrawable gd__ = new GradientDrawable();
            gd__.setColor(Color.parseColor(GREEN));
            gd__.setCornerRadius(30);
            gd__.setStroke(1, Color.parseColor(GREEN));
            forget_verifyCodeButton.setBackgroundDrawable(gd__);

            LinearLayout.LayoutParams lp_ = new LinearLayout.LayoutParams(0, -2);
            lp_.setMargins(0, 0, 20, 0);
            lp_.height = 90;
            lp_.weight = 1;
            verifyLayout.addView(forget_verifyCodeButton, lp_);
        }
        rootLayout.addView(verifyLayout, new LinearLayout.LayoutParams(-1, -2));
        // The params are kept in a local because the margin is set a second time after the tip is
        // added.
        LinearLayout.LayoutParams verifyLayoutLp = (LinearLayout.LayoutParams) verifyLayout.getLayoutParams();
        verifyLayoutLp.setMargins(20, 20, 20, 20);

        // button to reset password
        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(1);
        {
            addButton(mContext, btnLayout, "resetPasswordBtn", "重置密码");
        }
        Button resetPasswordBtn = (Button) btnLayout.findViewWithTag("resetPasswordBtn");

        rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) btnLayout.getLayoutParams()).setMargins(0, 10, 0, 0);

        // tip
        TextView tip = new TextView(mContext);
        tip.setText("验证码会发送至您绑定的手机号码");
        tip.setTextColor(Color.parseColor(GREEN));
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(10);

        rootLayout.addView(tip, new LinearLayout.LayoutParams(-1, -2));
        tip.getLayoutParams();
        // Replaces the 20 px margins on the verification row with a single 20 px top margin.
        verifyLayoutLp.setMargins(0, 20, 0, 0);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        rootView.addView(scrollView, new LinearLayout.LayoutParams(dialog_w, -2));

        forgetDialog.setContentView(rootView);
        forgetDialog.show();

        // onclick ----------------------------------------------------------------

        // back Button
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backFromForget(null);
            }
        });

        // forget verify btn
        forget_verifyCodeButton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(forget_userName
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                String mobile = forget_userName.getText().toString();

                // 判断手机号 是否为空
                if (TextUtils.isEmpty(mobile)) {
                    showLog("手机号有误");
                    return;
                }

                VerRegBean verRegBean = new VerRegBean();
                verRegBean.setMobile(mobile);

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_FORGET_VER;
                msg.obj = verRegBean;
                handler.sendMessage(msg);

            }
        });

        // reset password
        resetPasswordBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(forget_userName
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                String mobile = forget_userName.getText().toString();

                // 判断手机号 是否为空
                if (TextUtils.isEmpty(mobile)) {
                    showLog("手机号有误");
                    return;
                }

                String password = forget_passWord.getText().toString();

                String psd2 = forget_verifyPassWord.getText().toString();

                // Both new-password fields must be non-empty and identical.
                if (password == null || password.length() <= 0) {
                    showLog("密码有误");
                    return;
                }

                if (psd2 == null || psd2.length() <= 0) {
                    showLog("确认密码有误");
                    return;
                }
                if (!password.equals(psd2)) {
                    showLog("输入的密码和确认密码不一致");
                    return;
                }

                // Same 2-character minimum for the code as in phone sign-up.
                String vercode = forget_verifyCodeEditText.getText().toString();
                if (vercode == null || vercode.length() <= 1) {
                    showLog("验证码有误");
                    return;
                }

                // A reset sends only these four fields, with no app number or device identifiers.
                ResetBean resetBean = new ResetBean();
                {
                    resetBean.setMobile(mobile);
                    resetBean.setNew_password(password);
                    resetBean.setUser_id(forget_user_id);
                    resetBean.setVer_code(vercode);
                }

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_FORGET;
                msg.obj = resetBean;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Adds a full-width green rounded button, 75 px tall with 40 px side margins and a 10 px
     * bottom margin, and tags it so the caller can find it with findViewWithTag.
     */
    private void addButton(Context mContext, LinearLayout layout, String tag, String text) {

        Button button = new Button(mContext);
        button.setText(text);
        button.setTextSize(fontSize);
        button.setTag(tag);
        button.setPadding(0, 5, 0, 5);
        GradientDrawable  gd = new GradientDrawable();
        gd.setColor(Color.parseColor(GREEN));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        button.setBackgroundDrawable(gd);
        layout.addView(button, new LinearLayout.LayoutParams(-1, 75));

        ((LinearLayout.LayoutParams) button.getLayoutParams()).setMargins(40, 0, 40, 10);
    }

    /**
     * Builds a row of two equal buttons tagged "loginBtn" and "registBtn". Each is 0 px wide with
     * weight 1, so they split the width; each is 80 px tall, with 40 px outer and 5 px inner
     * margins.
     */
    private void addButtonLogin(Context mContext, LinearLayout layout) {

        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(0);

        // login
        Button login = new Button(mContext);
        login.setText("登录游戏");
        login.setTextSize(fontSize);
        login.setTag("loginBtn");
        login.setPadding(0, 5, 0, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(GREEN));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        login.setBackgroundDrawable(gd);

        btnLayout.addView(login, new LinearLayout.LayoutParams(0, 80));

        LinearLayout.LayoutParams loginLp = (LinearLayout.LayoutParams) login.getLayoutParams();
        loginLp.setMargins(40, 0, 5, 5);
        loginLp.weight = 1;

        // regist
        Button regist = new Button(mContext);
        regist.setText("手机注册");
        regist.setTextSize(fontSize);
        regist.setTag("registBtn");
        regist.setPadding(0, 5, 0, 5);
        GradientDrawable gd__ = new GradientDrawable();
        gd__.setColor(Color.parseColor(GREEN));
        gd__.setCornerRadius(30);
        gd__.setStroke(1, Color.parseColor(GREEN));
        regist.setBackgroundDrawable(gd__);

        btnLayout.addView(regist, new LinearLayout.LayoutParams(0, 80));

        LinearLayout.LayoutParams lp__ = (LinearLayout.LayoutParams) regist.getLayoutParams();
        lp__.setMargins(5, 0, 40, 5);
        lp__.weight = 1;

        layout.addView(btnLayout, new LinearLayout.LayoutParams(-1, 80));
    }
    /**
     * Adds a rounded gray input row with an icon loaded from a URL on the left and a tagged
     * EditText; the certification dialog builds its two inputs with it.
     */
    private void addInputView(Context context, LinearLayout content, String hint, String url, String tag) {

        LinearLayout nameView = new LinearLayout(context);
        nameView.setOrientation(LinearLayout.HORIZONTAL);
        nameView.setPadding(10, 3, 10, 3);

        GradientDrawable nameViewGd = new GradientDrawable();
        nameViewGd.setCornerRadius(120);
        nameViewGd.setColor(Color.parseColor("#eeeeee"));
        nameView.setBackgroundDrawable(nameViewGd);

        ImageView nameIcon = new ImageView(context);
        LinearLayout.LayoutParams nameIconLp = new LinearLayout.LayoutParams(50, 50);
        nameIconLp.gravity = Gravity.CENTER_VERTICAL;
        nameIconLp.leftMargin = 30;
        nameView.addView(nameIcon, nameIconLp);
        // Picasso loads the image asynchronously, so the icon stays blank until it arrives, and
        // also if loading fails.
        Picasso.with(context).load(url).into(nameIcon);

        EditText nameEdit = new EditText(context);
        nameEdit.setTag(tag);
        nameEdit.setTextColor(Color.BLACK);
        nameEdit.setHint(hint);
        nameEdit.setTextSize(fontSize);
        nameEdit.setMaxLines(1);
        // Alpha 00 makes the EditText's own background fully transparent, so the gray row shows
        // through.
        nameEdit.setBackgroundColor(Color.parseColor("#00eeeeee"));
        nameView.addView(nameEdit, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout.LayoutParams nameViewLp = new LinearLayout.LayoutParams(-1, -2);
        nameViewLp.bottomMargin = 30;
        nameViewLp.leftMargin = 50;
        nameViewLp.rightMargin = 50;
        content.addView(nameView, nameViewLp);
    }


    /**
     * Adds a rounded, green-bordered input row: a 60 px icon, a thin green divider and a tagged
     * single-line EditText. isPassword adds the password variation, which masks the typed text.
     */
    public void addEditTextView(Context mContext, LinearLayout layout,
                                String tag, String hint, int iconId, boolean isPassword) {

        LinearLayout userNameLayout = new LinearLayout(mContext);
        userNameLayout.setOrientation(0);
        userNameLayout.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        userNameLayout.setBackgroundDrawable(gd);

        ImageView iconImg = new ImageView(mContext);
        iconImg.setBackgroundResource(iconId);
        iconImg.setPadding(10, 10, 10, 10);

        userNameLayout.addView(iconImg);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconImg
                .getLayoutParams();
        lp.setMargins(30, 10, 20, 10);
        lp.width = 60;
        lp.height = 60;

        // add line
        LinearLayout lineLayout = new LinearLayout(mContext);
        // A child 1 px wide and full height is the vertical divider between icon and text, inset
        // 15 px at top and bottom.
        userNameLayout.addView(lineLayout, new LinearLayout.LayoutParams(1, -1));
        lineLayout.setBackgroundColor(Color.parseColor(GREEN));
        ((LinearLayout.LayoutParams) lineLayout.getLayoutParams()).setMargins(0, 15, 20, 15);

        EditText editText = new EditText(mContext);
        editText.setSingleLine(true);
        editText.setPadding(15, 15, 15, 15);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setHintTextColor(Color.GRAY);
        editText.setTextSize(fontSize);
        editText.setTextColor(Color.BLACK);
        editText.setInputType(isPassword ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                : InputType.TYPE_CLASS_TEXT);
        userNameLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));

        layout.addView(userNameLayout, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout.LayoutParams userLp = (LinearLayout.LayoutParams) userNameLayout
                .getLayoutParams();
        userLp.setMargins(10, 10, 10, 0);
    }

    /**
     * Variant without an icon, with plain text input; the sign-up dialogs use it for the
     * invite-code box.
     */
    public void addEditTextView(Context mContext, LinearLayout layout,
                                String tag, String hint) {

        LinearLayout userNameLayout = new LinearLayout(mContext);
        userNameLayout.setOrientation(0);
        userNameLayout.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        userNameLayout.setBackgroundDrawable(gd);

        EditText editText = new EditText(mContext);
        editText.setSingleLine(true);
        editText.setPadding(15, 15, 15, 15);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setHintTextColor(Color.GRAY);
        editText.setTextSize(fontSize);
        editText.setTextColor(Color.BLACK);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        userNameLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));

        layout.addView(userNameLayout, new LinearLayout.LayoutParams(-1, -2));

        ((LinearLayout.LayoutParams) userNameLayout.getLayoutParams()).setMargins(10, 10, 10, 0);
    }

    /**
     * Converts dp to pixels, rounding to nearest for positive values: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px: 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, truncated to 10 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // --------------------------------- net
    public void netLogin(final LoginParamBean loginParamBean) {
        // Sends the login form and turns the response into saved profile data and the next step. A
        // login missing real-name data goes to certification through HANDLER_CHECK; otherwise
        // HANDLER_FINISH_LOGIN reports success. A resultCode other than 100 toasts resultDesc and
        // leaves the login dialog open.
        if (client == null)
            return;

        showLoading(true);
        client.postForm(1, Constants.getApiLogin(), loginParamBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // The spinner is hidden before parsing, so it goes away even when the code below
                // throws.
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    // 100 is the success code that every request in this class checks.
                    if (resultCode == 100) {
                        // optJSONObject returns null when data is absent, and the call on it then
                        // throws. The catch only prints the trace, so no message is posted in that
                        // case.
                        String user_id = jo.optJSONObject("data").optString("user_id");

                        if (user_id != null && user_id.length() > 0) {
                            String saveId = SpUtil.read(context, "user_id");
                            // When a different user_id from the stored one logs in, is_bind is
                            // cleared so the previous user's value is not carried over.
                            if (!TextUtils.isEmpty(saveId) && !saveId.equals(user_id))
                                SpUtil.write(context, "is_bind", "");

                            SpUtil.write(context, "user_id", user_id);
                            String mobile = jo.optJSONObject("data").optString("mobile");
                            // optString turns a JSON null into the text "null", so that text
                            // counts as no mobile and bind_number is cleared.
                            if (!TextUtils.isEmpty(mobile) && !mobile.contains("null"))
                                SpUtil.write(context, "bind_number", mobile);
                            else
                                SpUtil.write(context, "bind_number", "");

                            String id_card_no = jo.optJSONObject("data").optString("id_card_no");
                            String real_name = jo.optJSONObject("data").optString("real_name");

                            boolean isNeedCertification = true;
                            // Certification is skipped only when both the ID number and the real
                            // name are non-empty and not "null" in any letter case; then both are
                            // saved locally.
                            if (!TextUtils.isEmpty(id_card_no) && !TextUtils.isEmpty(real_name) && !id_card_no.toLowerCase().equals("null") && !real_name.toLowerCase().equals("null")) {
                                isNeedCertification = false;
                                SpUtil.write(context, "real_name", real_name);
                                SpUtil.write(context, "id_number", id_card_no);
                            }
                            String game_url = jo.optJSONObject("data").optString("game_url");
                            if (!TextUtils.isEmpty(game_url))
                                SpUtil.write(context, "h5_url", game_url);

                            // HANDLER_FINISH_LOGIN passes arg1 1 and resultDesc to
                            // onResultSuccess, while HANDLER_CHECK reads only obj.
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 1;
                            msg.what = isNeedCertification ? HANDLER_CHECK : HANDLER_FINISH_LOGIN;
                            msg.obj = jo.optString("resultDesc");
                            msg.sendToTarget();
                        }
                        // group_no is saved whenever it is present, even when user_id was empty
                        // and no message was posted.
                        String group_no = jo.optJSONObject("data").optString("group_no");
                        if (!TextUtils.isEmpty(group_no))
                            SpUtil.write(context, "group_id", group_no);
                    } else {
                        showLog(jo.optString("resultDesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLog("网络错误：" + errMsg);
                showLoading(false);
            }

        });
    }

    public void netRest(final ResetBean resetBean) {
        if (client == null)
            return;

        // The mobile is captured before sending, so the success path can reopen login with it
        // prefilled through backFromForget.
        String mobile = resetBean.getMobile();
        showLoading(true);
        client.postForm(1, Constants.getApiReset2(), resetBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        showLog("密码修改成功");
                        backFromForget(mobile);
                    } else {
                        showLog(jo.optString("resultDesc"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLoading(false);
                showLog("网络错误：" + errMsg);
            }

        });
    }

    /**
     * Requests a reset code. The countdown starts before the request is sent, so the button is
     * disabled at once. A non-100 result, a parse error or a network failure calls
     * finishForgetCount to re-enable it.
     */
    public void getVerForget(final VerRegBean verRegBean) {

        if (client == null)
            return;
        startForgetCount();

        showLoading(true);
        client.postForm(1, Constants.getApiReset2Ver(), verRegBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        showLog("获取验证码成功");
                        // Kept for the reset form. If data is missing, the call throws into the
                        // catch, which also ends the countdown.
                        forget_user_id = jo.optJSONObject("data").optString("user_id");
                    } else {
                        showLog(jo.optString("resultDesc"));
                        finishForgetCount();
                    }
                } catch (Exception e) {
                    finishForgetCount();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLog("网络错误：" + errMsg);
                showLoading(false);
                finishForgetCount();
            }

        });
    }

    /**
     * Same flow as getVerForget for the sign-up code, using the sign-up timer and storing
     * regist_user_id.
     */
    public void getVerReg(final VerRegBean verRegBean) {

        if (client == null)
            return;
        startRegCount();

        showLoading(true);
        client.postForm(1, Constants.getApiVer(), verRegBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        showLog("获取验证码成功");
                        regist_user_id = jo.optJSONObject("data").optString("user_id");
                    } else {
                        showLog(jo.optString("resultDesc"));
                        finishRegCount();
                    }
                } catch (Exception e) {
                    finishRegCount();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLog("网络错误：" + errMsg);
                showLoading(false);
                finishRegCount();
            }

        });
    }

    /**
     * Sends the account sign-up form. On resultCode 100 it reopens login with the nickname filled
     * in; otherwise resultDesc is toasted and the sign-up dialog stays open.
     */
    public void netRegistAccount(final AccountRegistBean registBean) {
        if (client == null)
            return;

        String account = registBean.getNickname();
        showLoading(true);
        client.postForm(1, Constants.getApiRegistAccount(), registBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        showLog("注册成功");
                        backFromRegistAccount(account);
                    } else {
                        showLog(jo.optString("resultDesc"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLoading(false);
                showLog("网络错误：" + errMsg);
            }

        });
    }

    /**
     * Same for phone sign-up. Success reopens login with the phone number and, through
     * HANDLER_REGIST_BACK, stops the code countdown.
     */
    public void netRegist(final RegistBean registBean) {
        if (client == null)
            return;

        String mobile = registBean.getMobile();
        showLoading(true);
        client.postForm(1, Constants.getApiRegist(), registBean.toFormString(), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        showLog("注册成功");
                        backFromRegist(mobile);
                    } else {
                        showLog(jo.optString("resultDesc"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLoading(false);
                showLog("网络错误：" + errMsg);
            }

        });
    }

    /**
     * Builds the real-name dialog. It has no close button and cannot be cancelled, so it closes
     * only when HANDLER_FINISH_RECORD_ID reports success. A second call while it is showing does
     * nothing.
     */
    private void addCertification(Context mContext) {

        if (certificationDialog != null && certificationDialog.isShowing())
            return;

        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
        certificationDialog = new Dialog(mContext);
        certificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        certificationDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        certificationDialog.setCancelable(false);

        // mainLayout
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(1);

        // title
        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 5);
        {
            TextView title = new TextView(mContext);
            title.setText("实名认证");
            title.setTextSize(20);
            title.setTextColor(Color.BLACK);

            iconLayout.addView(title);

            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleLayoutParams.setMargins(0, 30, 0, 10);

            rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 2, 10, 10);

        // real name and id card inputs
        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(1);
        {
            // tip
            LinearLayout tipView = new LinearLayout(mContext);
            tipView.setBackgroundColor(Color.parseColor("#eeeeee"));
            tipView.setOrientation(LinearLayout.VERTICAL);
            tipView.setPadding(20, 20, 20, 20);
            {
                TextView text1 = new TextView(mContext);
                text1.setText("信息仅用于认证且绝对保密");
                text1.setTextColor(Color.BLACK);
                text1.setTextSize(11);
                text1.setPadding(10, 0, 10, 5);
                tipView.addView(text1);

                TextView text2 = new TextView(mContext);
                text2.setText("未成年人游戏支付额度有限制");
                text2.setTextColor(Color.BLACK);
                text2.setTextSize(11);
                text2.setPadding(10, 0, 10, 0);
                tipView.addView(text2);
            }
            LinearLayout.LayoutParams tipViewLp = new LinearLayout.LayoutParams(-1, -2);
            tipViewLp.bottomMargin = 20;
            inputLayout.addView(tipView, tipViewLp);

            // The two inputs are tagged "addCertification_realname" and "addCertification_id",
            // which the lookups below use, and each shows an icon fetched from its URL.
            addInputView(mContext, inputLayout, "输入真实姓名", "http://images.example/image/identt_name.png", "addCertification_realname");
            addInputView(mContext, inputLayout, "输入身份证号码", "http://images.example/image/identt_id.png", "addCertification_id");
        }
        addCertificationRealName = (EditText) inputLayout.findViewWithTag("addCertification_realname");
        addCertificationId = (EditText) inputLayout.findViewWithTag("addCertification_id");

        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) inputLayout.getLayoutParams())
                .setMargins(20, 20, 20, 0);

        // button
        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setOrientation(1);
        {
            addButton(mContext, btnLayout, "addCertification_btn", "实名认证");
        }
        addCertificationBtn = (Button) btnLayout.findViewWithTag("addCertification_btn");

        rootLayout.addView(btnLayout, new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) btnLayout.getLayoutParams()).setMargins(0, 0, 0, 0);

        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        certificationDialog.setContentView(rootView);
        certificationDialog.show();

        // commit id card
        addCertificationBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commitIdCard();
            }
        });
    }

    /**
     * Closes the login dialog, if there is one, and opens certification on the stored context.
     */
    private void checkRealName(String data) {
        if (loginDialog !=  null)
            loginDialog.dismiss();

        addCertification(context);
    }

    // push the certification info to server
    private void commitIdCard() {

        // Checks and submits the certification form. The ID number is checked with JIdCardUtils
        // before the name. All spaces are removed from both values before sending, so "a b"
        // becomes "ab".
        String name = "";
        String id = "";
        // The null checks let this run even when the widgets were never bound; both values then
        // stay "" and the ID check refuses them.
        if (addCertificationRealName != null)
            name = addCertificationRealName.getText().toString();
        if (addCertificationId != null)
            id = addCertificationId.getText().toString();

        JIdCardUtils mJIdCardUtils = new JIdCardUtils();

        if (TextUtils.isEmpty(id) || !mJIdCardUtils.validate(id)) {
            showLog("请正确输入身份证号码");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showLog("请正确输入姓名");
            return;
        }

        showLoading(true);
        // The spinner is shown before the call and hidden in both callbacks.
        PaySDKCoreService.getInstance().recordIdCard(context, name.replaceAll(" ", ""), id.replaceAll(" ", ""), new MyHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                showLoading(false);

                try {
                    JSONObject jo = new JSONObject(response);
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 100) {
                        // Success is posted first; then the values as typed, spaces included, are
                        // saved to SpUtil.
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_FINISH_RECORD_ID;
                        msg.arg1 = 0; // success
                        msg.obj = "实名认证成功,完成登录";
                        msg.sendToTarget();

                        SpUtil.write(context, "real_name", addCertificationRealName.getText().toString());
                        SpUtil.write(context, "id_number", addCertificationId.getText().toString());
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_FINISH_RECORD_ID;
                        msg.arg1 = 1; // fail
                        msg.obj = jo.optString("resultDesc");
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    // A parse failure is handled like a refusal: arg1 1 keeps the dialog open with
                    // a retry message.
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_FINISH_RECORD_ID;
                    msg.obj = "系统错误，请重试";
                    msg.arg1 = 1; // fail
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_FINISH_RECORD_ID;
                msg.obj = "提交失败，errMsg=" + errMsg;
                msg.arg1 = 1; // fail
                msg.sendToTarget();

                showLoading(false);
            }

        });
    }

    /**
     * 60-second countdown for the sign-up code. Each tick posts the whole seconds left, and
     * onFinish re-enables the button through arg1 3. HANDLER_REGIST_UPDATECOUNT with arg1 1 is
     * what starts it.
     */
    private CountDownTimer timerForRegist = new CountDownTimer(verCodeTime * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_REGIST_UPDATECOUNT;
            msg.arg1 = 2; // update count
            // Integer division drops the fraction, so 59980 ms left shows as 59.
            msg.arg2 = (int) (millisUntilFinished / 1000);
            msg.sendToTarget();
        }

        @Override
        public void onFinish() {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_REGIST_UPDATECOUNT;
            msg.arg1 = 3; // finish
            msg.sendToTarget();
        }
    };

    /**
     * Posts the start state rather than starting the timer here, so the button change and the
     * timer start happen together on the Handler's thread.
     */
    private void startRegCount() {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_REGIST_UPDATECOUNT;
        msg.arg1 = 1; // start
        msg.sendToTarget();
    }

    /**
     * Stops the timer at once but posts the reset one second later, so a tick already in the queue
     * is handled first and cannot overwrite the restored label.
     */
    private void finishRegCount() {
        timerForRegist.cancel();
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_REGIST_UPDATECOUNT;
        msg.arg1 = 4; // fail
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Posts the toast through the Handler, so it can be called from network callbacks.
     */
    private void showLog(String str) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_SHOW_LOG;
        msg.obj = str;
        msg.sendToTarget();
    }

    /**
     * arg1 1 shows the spinner and 0 hides it; both rebuild the dialog, as HANDLER_SHOW_PROGRESS
     * describes.
     */
    private void showLoading(boolean isShow) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_SHOW_PROGRESS;
        msg.arg1 = isShow ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * null means the dialog was closed (arg1 0, obj ""). A number means sign-up succeeded (arg1
     * 1), and obj carries the number for the login form.
     */
    private void backFromRegist(String mobile) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_REGIST_BACK;
        msg.arg1 = mobile == null ? 0 : 1;
        msg.obj = mobile == null ? "" : mobile;
        msg.sendToTarget();
    }

    /**
     * Same encoding for account sign-up: null means closed, and an account means success with that
     * account prefilled.
     */
    private void backFromRegistAccount(String account) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_REGIST_ACCOUNT_BACK;
        msg.arg1 = account == null ? 0 : 1;
        msg.obj = account == null ? "" : account;
        msg.sendToTarget();
    }


    /**
     * 60-second countdown for the reset code, built the same way as timerForRegist but driving
     * HANDLER_FORGET_UPDATECOUNT.
     */
    private CountDownTimer timerForForget = new CountDownTimer(verCodeTime * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_FORGET_UPDATECOUNT;
            msg.arg1 = 2; // update count
            msg.arg2 = (int) (millisUntilFinished / 1000);
            msg.sendToTarget();
        }

        @Override
        public void onFinish() {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_FORGET_UPDATECOUNT;
            msg.arg1 = 3; // finish
            msg.sendToTarget();
        }
    };

    /**
     * Starts the reset countdown through the Handler, like startRegCount.
     */
    private void startForgetCount() {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_FORGET_UPDATECOUNT;
        msg.arg1 = 1; // start
        msg.sendToTarget();
    }

    /**
     * Cancels the reset timer and posts the reset label one second later, for the same ordering
     * reason as finishRegCount.
     */
    private void finishForgetCount() {
        timerForForget.cancel();
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_FORGET_UPDATECOUNT;
        msg.arg1 = 4; // fail
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * null means the reset dialog was closed; an account means the reset succeeded and the account
     * should be prefilled.
     */
    private void backFromForget(String mobile) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_FORGET_BACK;
        msg.arg1 = mobile == null ? 0 : 1;
        msg.obj = mobile == null ? "" : mobile;
        msg.sendToTarget();
    }

    /**
     * True only for 11 digits that start with 1 and whose second digit is 2 to 9; matches tests
     * the whole string. "13912345678" passes, while "10912345678" and the 10-digit "1391234567"
     * fail. null or "" returns false before the regex runs.
     */
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][23456789]\\d{9}"; // 以1开头，第二位为2-9，共11位
        if (TextUtils.isEmpty(mobiles)) {
            return false;

        } else {
            return mobiles.matches(telRegex);
        }
    }

    /**
     * Public entry for phone login. It stores the activity as context and the handler, then shows
     * LoginPhoneDialog.
     */
    public void loginPhoneDialog(Activity activity, LoginHandler mLoginHandler) {
        context = activity;
        loginHandler = mLoginHandler;
        // The phone dialog receives the LoginHandler directly. Data it reports through this
        // listener goes to needCertification, which opens the real-name dialog.
        LoginPhoneDialog loginPhoneDialog = new LoginPhoneDialog(activity, mLoginHandler, new IListener.OnOperatorListener() {
            @Override
            public void onDataSuccess(String data, int type) {
                needCertification(data);
            }
        });
        loginPhoneDialog.show();
    }

    /**
     * Real-name certification on its own: the handler gets onResultSuccess once it is recorded.
     */
    public void certification(Context mContext, LoginHandler mLoginHandler) {
        context = mContext;
        loginHandler = mLoginHandler;
        addCertification(mContext);
    }

    /**
     * The remembered password, sealed with an AES key that the Android keystore keeps: the IV and
     * the sealed text in Base64, joined by ':'. Empty when the keystore cannot seal it.
     */
    private static String encryptPassword(String password) {
        try {
            // The keystore key requires randomized encryption by default, so the cipher picks the
            // IV itself and getIV reads it back; no IV is supplied here.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
            // For the password "abcd", the 12-byte IV becomes 16 Base64 characters. The 4 text
            // bytes plus the 16-byte GCM tag make 20 bytes, which become 28 characters, so the
            // stored value is 16 + 1 + 28 = 45 characters. The Base64 alphabet has no ':', so the
            // separator is unambiguous.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            // On any failure, including Android versions below 6 where passwordKey throws, "" is
            // returned, so no password is remembered.
            return "";
        }
    }

    /**
     * The password that encryptPassword sealed, or "" for anything it did not seal.
     */
    private static String decryptPassword(String stored) {
        try {
            // A value with fewer than two parts, or parts that fail to decode, throws here or
            // below, and the catch returns "".
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits that GCM appends by default when encrypting. A changed
            // value or a different key fails tag verification, which also yields "".
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the AES key under the alias "app_password", creating it in the Android keystore the
     * first time. On Android versions below 6 it throws instead, and both callers catch that.
     */
    private static SecretKey passwordKey() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("the keystore holds AES keys from Android 6 on");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) must be called before the keystore can be queried.
        keyStore.load(null);
        if (keyStore.containsAlias("app_password")) {
            return (SecretKey) keyStore.getKey("app_password", null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // GCM with no padding must match the "AES/GCM/NoPadding" transformation both callers use,
        // or cipher.init rejects the key.
        generator.init(new KeyGenParameterSpec.Builder("app_password", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Public way to start certification from outside, as loginPhoneDialog does. It posts
     * HANDLER_CHECK so checkRealName runs on the Handler's thread.
     */
    public void needCertification(String resultDesc) {
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        msg.what = HANDLER_CHECK;
        msg.obj = resultDesc;
        msg.sendToTarget();
    }

}
