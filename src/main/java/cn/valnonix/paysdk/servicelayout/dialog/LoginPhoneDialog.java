/*
 * Builds an SMS-code login dialog entirely in code and drives it through two form POSTs.
 * Requesting a code validates the number, disables the code button and starts a 60-second
 * countdown, restoring the button if the request fails. Logging in posts the number, the code and
 * several device identifiers. A resultCode of 100 with a data object stores the account fields in
 * SpUtil and closes the dialog, then either reports success to the LoginHandler or hands over to
 * certification. The close button cancels the countdown and reports a CANCEL failure.
 */
package cn.valnonix.paysdk.servicelayout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.handler.LoginHandler;
import cn.valnonix.paysdk.servicebase.bean.LoginParamBean;
import cn.valnonix.paysdk.servicebase.bean.VerRegBean;
import cn.valnonix.paysdk.servicebase.constants.Code;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicebase.listener.IListener;
import cn.valnonix.paysdk.servicebase.tools.ResTools;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.tool.IMEITool;
import cn.valnonix.paysdk.servicebase.tools.tool.MacTools;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicebase.tools.view.ShapeTools;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;

/**
 * Login with a mobile number and the code sent to it by SMS. An account without a real name goes
 * on to certification through the listener's onDataSuccess.
 */
public class LoginPhoneDialog extends Dialog {

    /**
     * Sent as login_type to mark this as a code login.
     */
    private static final int LOGIN_TYPE_SMS = 1;
    private static final int VER_CODE_TIME = 60;

    private final Activity activity;
    private final LoginHandler loginHandler;
    private final IListener.OnOperatorListener onOperatorListener;
    private final MyHttpClient client;
    private EditText mobileEt;
    private EditText verCodeEt;
    private Button verCodeBtn;

    /**
     * Counts 60 seconds in one-second ticks and shows the whole seconds left on the code button; a
     * tick at 45300 ms shows 45.
     */
    private final CountDownTimer timer = new CountDownTimer(VER_CODE_TIME * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verCodeBtn.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            resetVerCodeButton();
        }
    };

    public LoginPhoneDialog(Activity activity, LoginHandler loginHandler, IListener.OnOperatorListener onOperatorListener) {
        super(activity);
        this.activity = activity;
        this.loginHandler = loginHandler;
        this.onOperatorListener = onOperatorListener;
        this.client = new MyHttpClient(activity);
        // The title feature must be removed before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the root's rounded white background show as the dialog's
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches do not close the dialog; the close button is the only
        // way out, and it reports the cancel.
        setCancelable(false);
        setContentView(createView());
    }

    private View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(ResTools.dp15, ResTools.dp10, ResTools.dp15, ResTools.dp15);
        root.setBackground(ShapeTools.gradientDrawable(ResTools.ColorFFFFFF, ResTools.dp10));

        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(activity);
        title.setText("手机登录");
        title.setTextSize(20);
        title.setTextColor(ResTools.Color000000);
        title.setGravity(Gravity.CENTER);
        // Weight 1 with zero width lets the title take all the space left of the close button and
        // centre its text there.
        titleLayout.addView(title, new LinearLayout.LayoutParams(0, ResTools.WC, 1));
        ImageButton closeBtn = new ImageButton(activity);
        closeBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        titleLayout.addView(closeBtn, new LinearLayout.LayoutParams(ResTools.dp25, ResTools.dp25));
        root.addView(titleLayout, new LinearLayout.LayoutParams(ResTools.MP, ResTools.WC));

        mobileEt = editText("输入手机号", ResTools.ID_PHONE_LOGIN_MOBILE);
        mobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mobileEt, row());

        LinearLayout codeLayout = new LinearLayout(activity);
        verCodeEt = editText("验证码", ResTools.ID_PHONE_LOGIN_VER_CODE);
        verCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLayout.addView(verCodeEt, new LinearLayout.LayoutParams(0, ResTools.dp40, 1));
        verCodeBtn = button("获取验证码", ResTools.ID_PHONE_LOGIN_VER_CODE_BTN);
        codeLayout.addView(verCodeBtn, new LinearLayout.LayoutParams(ResTools.dp120, ResTools.dp40));
        root.addView(codeLayout, row());

        Button confirmBtn = button("登录", ResTools.ID_PHONE_LOGIN_VER_CONFIRM);
        root.addView(confirmBtn, row());

        LinearLayout wrapper = new LinearLayout(activity);
        // The root sits inside a wrapper so that its width can be fixed by ScreenCoefficient
        // instead of filling the window.
        wrapper.addView(root, new LinearLayout.LayoutParams(ScreenCoefficient.getWidthForDialog(activity), ResTools.WC));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first keeps later ticks from writing to the button of a
                // dismissed dialog.
                timer.cancel();
                dismiss();
                // Only the enum constant's name is passed as the result code, with no description.
                loginHandler.onResultFail(Code.CANCEL.name(), null);
            }
        });
        verCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerCode();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return wrapper;
    }

    private LinearLayout.LayoutParams row() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResTools.MP, ResTools.WC);
        lp.topMargin = ResTools.dp10;
        return lp;
    }

    private EditText editText(String hint, int id) {
        EditText et = new EditText(activity);
        et.setId(id);
        et.setHint(hint);
        et.setSingleLine(true);
        et.setTextSize(15);
        et.setBackground(ShapeTools.gradientDrawable(ResTools.ColorF3F3F3, ResTools.dp5));
        et.setPadding(ResTools.dp10, 0, ResTools.dp10, 0);
        return et;
    }

    private Button button(String text, int id) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setTextColor(ResTools.ColorFFFFFF);
        button.setBackground(ShapeTools.gd1088edAnd31adedAnd5());
        return button;
    }

    private void requestVerCode() {
        String mobile = mobileEt.getText().toString();
        // DialogTools.isMobileNO decides validity, and nothing is sent for a rejected number.
        if (!DialogTools.isMobileNO(mobile)) {
            showLog("手机号有误");
            return;
        }
        // The button is disabled and the countdown started before the request, so a second tap
        // cannot send another code while this one is pending.
        verCodeBtn.setEnabled(false);
        timer.start();
        VerRegBean verRegBean = new VerRegBean();
        verRegBean.setMobile(mobile);
        client.postForm(1, Constants.getApiVer(), verRegBean.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                JSONObject jo = parse(response);
                // Success needs a JSON body with resultCode 100. Anything else shows resultDesc,
                // or a generic error when the body is not JSON, and frees the button at once.
                if (jo != null && jo.optInt("resultCode") == 100) {
                    showLog("获取验证码成功");
                } else {
                    showLog(jo == null ? "系统错误，请重试" : jo.optString("resultDesc"));
                    resetVerCodeButton();
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLog("网络错误：" + errMsg);
                // Transport failures also free the button without waiting out the countdown.
                resetVerCodeButton();
            }
        });
    }

    private void login() {
        String mobile = mobileEt.getText().toString();
        String verCode = verCodeEt.getText().toString();
        if (!DialogTools.isMobileNO(mobile)) {
            showLog("手机号有误");
            return;
        }
        // Codes of three characters or fewer are rejected, so at least four are needed: 1234
        // passes and 123 does not.
        if (verCode.length() <= 3) {
            showLog("验证码有误");
            return;
        }
        LoginParamBean bean = new LoginParamBean();
        bean.setApp_no(Tools.getAppNo(activity));
        bean.setLogin_type(LOGIN_TYPE_SMS);
        bean.setMobile(mobile);
        bean.setVer_code(verCode);
        // The five device_id fields are filled by IMEITool and MacTools getters, one per field.
        bean.setDevice_id1(IMEITool.getMD5IMEI1(activity));
        bean.setDevice_id2(IMEITool.getMD5AndroidId(activity));
        bean.setDevice_id3(IMEITool.getMD5IMEI2(activity));
        bean.setDevice_id4(IMEITool.getOAID(activity));
        bean.setDevice_id5(MacTools.getMacForAll(activity));
        client.postForm(1, Constants.getApiLogin(), bean.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                JSONObject jo = parse(response);
                // A missing or non-object data field also counts as failure, because finishLogin
                // reads every account field from it.
                if (jo == null || jo.optInt("resultCode") != 100 || jo.optJSONObject("data") == null) {
                    showLog(jo == null ? "系统错误，请重试" : jo.optString("resultDesc"));
                    return;
                }
                // The same resultDesc is passed on to whichever listener finishLogin calls.
                finishLogin(jo.optString("resultDesc"), jo.optJSONObject("data"));
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                showLog("网络错误：" + errMsg);
            }
        });
    }

    /**
     * Stores what a login answers, as the account login does, then completes it.
     */
    private void finishLogin(String resultDesc, JSONObject data) {
        // optString gives empty text for a missing key, so user_id may be stored empty.
        String userId = data.optString("user_id");
        SpUtil.write(activity, "user_id", userId);
        String mobile = data.optString("mobile");
        // A mobile that is empty or contains the text null is stored as empty; any other value is
        // stored unchanged.
        SpUtil.write(activity, "bind_number", TextUtils.isEmpty(mobile) || mobile.contains("null") ? "" : mobile);
        String realName = data.optString("real_name");
        String idCardNo = data.optString("id_card_no");
        // Certification is needed when either the real name or the ID number is empty or is the
        // literal text null, compared case-insensitively; a user with both filled skips it.
        boolean needCertification = TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNo)
                || "null".equalsIgnoreCase(realName) || "null".equalsIgnoreCase(idCardNo);
        // Identity fields are written only when both are real; otherwise any previously stored
        // values are left untouched.
        if (!needCertification) {
            SpUtil.write(activity, "real_name", realName);
            SpUtil.write(activity, "id_number", idCardNo);
        }
        // game_url and group_no are stored under the keys h5_url and group_id, and only when they
        // are non-empty, so an empty answer keeps the earlier values.
        if (!TextUtils.isEmpty(data.optString("game_url"))) {
            SpUtil.write(activity, "h5_url", data.optString("game_url"));
        }
        if (!TextUtils.isEmpty(data.optString("group_no"))) {
            SpUtil.write(activity, "group_id", data.optString("group_no"));
        }
        // Storage happens before the dialog closes and the listeners run, so they can read the new
        // values from SpUtil.
        timer.cancel();
        dismiss();
        if (needCertification) {
            // Certification goes through the operator listener with 0, and the LoginHandler hears
            // nothing on this path.
            onOperatorListener.onDataSuccess(resultDesc, 0);
        } else {
            loginHandler.onResultSuccess(resultDesc, userId);
        }
    }

    private void resetVerCodeButton() {
        // Cancelling first stops a pending tick from overwriting the restored label.
        timer.cancel();
        verCodeBtn.setEnabled(true);
        verCodeBtn.setText("获取验证码");
    }

    /**
     * Returns null for any body that does not parse as a JSON object, which callers treat as a
     * system error.
     */
    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    private void showLog(String text) {
        // Shows a short toast on the dialog's activity, used both for errors and for the code-sent
        // notice.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
