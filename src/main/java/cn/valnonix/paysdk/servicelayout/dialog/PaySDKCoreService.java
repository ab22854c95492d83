/*
 * Runs an app-side payment and account layer: a single shared instance takes purchase requests,
 * shows pay dialogs, posts orders to server endpoints, and reports results through the caller's
 * handler objects. A purchase goes from subscribeOld or subscribePandaOld through a pay dialog,
 * then a Handler message, then subscribeTrue or subscribePandaTrue. From there it either spends a
 * stored balance (payByPanda, finishPandaPay) or creates an order and opens an external app
 * (startThirdPay). When finishThirdChannelPay is called later, it polls the order status through
 * getOrderStatusHandler and queryOrderStatusAgain. init must run first, because it creates the
 * instance and the static HTTP client and dialog helpers that every other method uses. SDKContext,
 * mSubscribeHandler, isBuyPanda and the poll counter are per-instance fields that each new
 * purchase overwrites. The account helpers further down each post one form and pass the raw
 * response straight back.
 */
package cn.valnonix.paysdk.servicelayout.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.valnonix.paysdk.servicebase.bean.CouponBean;
import cn.valnonix.paysdk.servicebase.bean.FormString;
import cn.valnonix.paysdk.servicebase.bean.RequestUserCouponBean;
import cn.valnonix.paysdk.servicebase.bean.SubscribeBean;
import cn.valnonix.paysdk.servicebase.bean.SubscribePandaBean;
import cn.valnonix.paysdk.servicebase.constants.Code;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler fields below are created when init constructs this instance, so they are
 * bound to that thread's Looper. Every message they receive is handled there, whichever thread the
 * HTTP callback that sent it ran on.
 */
@SuppressLint("HandlerLeak")
public class PaySDKCoreService implements OldPaySDKCore {
    /**
     * Stays null until the first init call; getInstance returns null before then.
     */
    private static PaySDKCoreService coreService = null;

    /**
     * Shared by all calls and created only once, with the context of the first init; contexts
     * passed to later init calls do not replace it.
     */
    private static MyHttpClient client = null;

    /**
     * Built around the same client, so login dialogs send their requests through it.
     */
    private static DialogTools dialogTools = null;
    /**
     * Created with the first init context, like the client, and reused for every coupon,
     * channel-choice and confirmation dialog.
     */
    private static DialogForPay dialogForPay = null;
    /**
     * Context of the most recent subscribe call. It is used later by asynchronous callbacks for
     * SpUtil reads, the progress dialog and launching external apps.
     */
    private Context SDKContext;
    /**
     * Poll counter for queryOrderStatusAgain. getOrderStatusHandler resets it to 0 and each status
     * response raises it by one.
     */
    private int getOrderStatusIndex = 0;

    /**
     * Built lazily by showLoadingHandler the first time it runs, using SDKContext at that moment,
     * and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the final result of the asynchronous purchase steps. Each subscribe call and
     * startThirdPay replace it, so only the latest purchase is reported.
     */
    private SubscribeHandler mSubscribeHandler;
    /**
     * Stored by loginOld and oauthLoginOld so that loginCallback can deliver the result later.
     */
    private LoginHandler mLoginHandler;

    String[] payTypes = null;
    int chooseIndex = 0;
    /**
     * Set by the last subscribe call; queryOrderStatusOld uses it to choose the recharge status
     * endpoint (true) or the regular one (false).
     */
    private boolean isBuyPanda = false;

    /**
     * Trade number kept from the non-external branch of startThirdPay for channel 3.
     */
    private String myOutTradeNo;
    /**
     * Trade number of a payment handed to an external app, waiting for finishThirdChannelPay. An
     * empty or null value means nothing is pending.
     */
    private String mThirdWXPayOutTradeNo;

    /**
     * Returns null until init has been called at least once.
     */
    public static PaySDKCoreService getInstance() {
        return coreService;
    }

    /**
     * Each shared object is created only while it is still null, so repeated calls are harmless.
     * The handler is called back on every call, even when nothing new was created.
     */
    public static void init(Context context, OldPaySDKCoreHandler handler) {
        if (coreService == null) {
            coreService = new PaySDKCoreService();
        }

        if (client == null) {
            client = new MyHttpClient(context);
        }

        if (dialogTools == null) {
            dialogTools = new DialogTools(client);
        }

        if (dialogForPay == null) {
            dialogForPay = new DialogForPay(context);
        }
        // Clears both cached coin balances on every init; finishPandaPay writes them again after a
        // balance payment succeeds.
        SpUtil.write(context, "user_coin", "" + "");
        SpUtil.write(context, "user_app_coin", "" + "");
        // Hands the ready instance to the caller synchronously before init returns.
        handler.initCallback(coreService);
    }

    @Override
    public void subscribeOld(Context context, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, final SubscribeHandler handler) {
        // Stored for the coupon and payment callbacks, which run after this method has returned.
        this.SDKContext = context;
        this.mSubscribeHandler = handler;
        // Marks this as a regular order, so later status queries go to Constants.getStatus().
        isBuyPanda = false;

        // Without init the client is null, and the else branch reports ERR at once with no dialog.
        if (client != null) {
            String appno = Tools.getAppNo(context);
            final SubscribeBean mSubscribeBean = new SubscribeBean();
            mSubscribeBean.setUser_id(SpUtil.read(context, "user_id"));
            mSubscribeBean.setApp_no(appno);
            mSubscribeBean.setApp_trade_no(app_trade_no);
            mSubscribeBean.setGoods_name(goods_name);
            mSubscribeBean.setGoods_info(goods_info);
            mSubscribeBean.setCount(count);
            mSubscribeBean.setSale_price(sale_price);
            // Read once here for the dialog; both pay callbacks read it again, so an account saved
            // while the dialog is open is the one sent.
            String game_account = SpUtil.read(SDKContext, "game_account");
            mSubscribeBean.setGame_account(game_account);

            // The bean's user id comes from SpUtil "user_id". When it is empty, the call fails as
            // not logged in before any network request or loading dialog.
            if (TextUtils.isEmpty(mSubscribeBean.getUser_id())) {
                handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
                return;
            }

            // The coupon request is scoped by the group number that Tools gives for this context,
            // plus the current user.
            RequestUserCouponBean requestUserCouponBean = new RequestUserCouponBean();
            requestUserCouponBean.setGroup_no(Tools.getGroupNo(context));
            requestUserCouponBean.setUser_id(SpUtil.read(context, "user_id"));

            // arg1 = 1 shows the spinner. Both the success and failure callbacks send arg1 = 2
            // first thing, so the spinner is hidden whatever the outcome.
            Message msg = showLoadingHandler.obtainMessage();
            msg.arg1 = 1;
            msg.sendToTarget();

            client.postForm(1, Constants.userCouponUrl(), requestUserCouponBean.toFormString(), new MyHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Message msg = showLoadingHandler.obtainMessage();
                    msg.arg1 = 2;
                    msg.sendToTarget();

                    try {
                        List<CouponBean> coupons = new ArrayList<CouponBean>();
                        JSONObject object = new JSONObject(response);
                        // A response without "data" or "list_coupon" makes optJSONObject or
                        // optJSONArray return null. The resulting exception is caught below and
                        // reported as FAIL with the exception text.
                        JSONArray list_coupon = object.optJSONObject("data").optJSONArray("list_coupon");
                        for (int i = 0; i < list_coupon.length(); i++) {
                            JSONObject couponObj = list_coupon.optJSONObject(i);
                            CouponBean couponBean = new CouponBean();
                            couponBean.setUser_id(couponObj.optString("user_id"));
                            couponBean.setUser_name(couponObj.optString("user_name"));
                            couponBean.setUser_coupon_no(couponObj.optString("user_coupon_no"));
                            couponBean.setAmount(couponObj.optInt("amount"));
                            couponBean.setCreate_time(couponObj.optString("create_time"));
                            couponBean.setUsed_status(couponObj.optBoolean("used_status"));
                            couponBean.setGame_name(couponObj.optString("game_name"));
                            couponBean.setName(couponObj.optString("name"));
                            couponBean.setCoupon_no(couponObj.optString("coupon_no"));
                            couponBean.setCoupon_type(couponObj.optInt("coupon_type"));
                            couponBean.setRecharge_limit(couponObj.optLong("recharge_limit"));
                            couponBean.setPrice(couponObj.optLong("price"));
                            couponBean.setCount(couponObj.optInt("count"));
                            couponBean.setRemain(couponObj.optInt("remain"));
                            couponBean.setBinding(couponObj.optBoolean("binding"));
                            couponBean.setGroup_no(couponObj.optString("group_no"));
                            couponBean.setExclusive(couponObj.optBoolean("exclusive"));
                            couponBean.setUser_apply_count(couponObj.optInt("user_apply_count"));
                            couponBean.setTime_limit(couponObj.optBoolean("time_limit"));
                            couponBean.setTerm(couponObj.optInt("term"));
                            couponBean.setUse_rage(couponObj.optString("use_rage"));
                            // Keeps only coupons whose recharge_limit the sale price reaches. With
                            // sale_price 30, a coupon with limit 50 is dropped and one with limit
                            // 30 is kept.
                            if (mSubscribeBean.getSale_price() >= couponBean.getRecharge_limit()) {
                                coupons.add(couponBean);
                            }
                        }
                        // An absent or non-numeric "game_discount" ends up as "" or some other
                        // text. parseFloat then throws, the empty catch swallows it, and the
                        // discount stays 0.
                        String strDiscount = object.optJSONObject("data").optString("game_discount");
                        float game_discount = 0;
                        try {
                            game_discount = Float.parseFloat(strDiscount);
                        } catch (Exception e) {

                        }
                        // Locale.US fixes the decimal separator to '.', so the parse below works
                        // on any device locale. The pattern rounds to two places: 0.856 becomes
                        // ".86" and parses back to 0.86, and 0 becomes ".00" and parses to 0.0.
                        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                        game_discount = Float.parseFloat(decimalFormat.format(game_discount));

                        // The dialog gets the order bean, the filtered coupons and the rounded
                        // discount. Each callback below changes the same final bean that
                        // startPayHandler later passes on.
                        dialogForPay.showBoxPayDialog(mSubscribeBean, coupons,game_discount,new PayDialogCallback() {
                            @Override
                            public void payButtonCallback(int payType) {
                                // The choice is posted to startPayHandler, so subscribeTrue runs
                                // on that Handler's thread and not inside the dialog callback.
                                Message msg = startPayHandler.obtainMessage();
                                mSubscribeBean.setPay_channel(payType);
                                String account = SpUtil.read(SDKContext, "game_account");
                                mSubscribeBean.setGame_account(account);
                                msg.arg1 = payType;
                                msg.obj = mSubscribeBean;
                                msg.sendToTarget();
                            }

                            @Override
                            public void payButtonCallback(int payType, float price, String couponNo) {
                                Message msg = startPayHandler.obtainMessage();
                                mSubscribeBean.setPay_channel(payType);
                                mSubscribeBean.setCal_amount(price);
                                mSubscribeBean.setUser_coupon_no(couponNo);
                                String account = SpUtil.read(SDKContext, "game_account");
                                mSubscribeBean.setGame_account(account);
                                msg.arg1 = payType;
                                msg.obj = mSubscribeBean;
                                msg.sendToTarget();
                            }

                            @Override
                            public void cancelButtonCallback() {
                                // Cancelling only reports FAIL. No order request has been sent at
                                // this point.
                                handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                            }
                        });
                    } catch (Exception e) {
                        handler.onResult(OrderStatusCode.FAIL, "支付错误 e=" + e.toString(), null);
                    }

                }

                @Override
                public void onFailure(VolleyError error, String errMsg) {
                    Message msg = showLoadingHandler.obtainMessage();
                    msg.arg1 = 2;
                    msg.sendToTarget();

                    // Network failure of the coupon request reports ERR, and the pay dialog is
                    // never shown.
                    handler.onResult(OrderStatusCode.ERR, "未知错误", null);
                }
            });
        } else {
            handler.onResult(OrderStatusCode.ERR, "未知错误", null);
        }
    }

    /**
     * Passes the bean to subscribeTrue with the field mSubscribeHandler, so the result goes to the
     * handler of the most recent subscribe call. arg1 is set by the sender but not read here.
     */
    Handler startPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubscribeBean mSubscribeBean = (SubscribeBean) msg.obj;
            subscribeTrue(mSubscribeBean, mSubscribeHandler);
        }
    };

    /**
     * The same routing as startPayHandler, for balance-recharge purchases built by
     * subscribePandaOld.
     */
    Handler startPayPandaHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubscribePandaBean mSubscribePandaBean = (SubscribePandaBean) msg.obj;
            subscribePandaTrue(mSubscribePandaBean, mSubscribeHandler);
        }
    };

    /**
     * Panda 支付
     */
    public void subscribePandaOld(Context context, int count, final SubscribeHandler handler) {
        this.SDKContext = context;
        this.mSubscribeHandler = handler;
        // Makes queryOrderStatusOld use the recharge status endpoint for this purchase.
        isBuyPanda = true;

        if (client != null) {
            String appno = Tools.getAppNo(context);
            final SubscribePandaBean mSubscribePandaBean = new SubscribePandaBean();
            mSubscribePandaBean.setUser_id(SpUtil.read(context, "user_id"));
            mSubscribePandaBean.setApp_no(appno);
            mSubscribePandaBean.setCount(count);
            // Only the user id is checked; an empty one ends the call as not logged in, before any
            // dialog is shown.
            if (TextUtils.isEmpty(mSubscribePandaBean.getUser_id())) {
                handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
                return;
            }

            // Both pay callbacks record only the chosen channel; the price and coupon arguments of
            // the second variant are ignored, and the bean is sent on its own.
            dialogForPay.showChoosePayDialog(true, new PayDialogCallback() {
                @Override
                public void payButtonCallback(int payType) {
                    Message msg = startPayPandaHandler.obtainMessage();
                    mSubscribePandaBean.setPay_channel(payType);
                    msg.arg1 = payType;
                    msg.obj = mSubscribePandaBean;
                    msg.sendToTarget();
                }

                @Override
                public void payButtonCallback(int payType, float price, String couponNo) {
                    Message msg = startPayPandaHandler.obtainMessage();
                    mSubscribePandaBean.setPay_channel(payType);
                    msg.arg1 = payType;
                    msg.obj = mSubscribePandaBean;
                    msg.sendToTarget();
                }

                @Override
                public void cancelButtonCallback() {
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });

        } else {
            handler.onResult(OrderStatusCode.ERR, "未知错误", null);
        }
    }

    /**
     * Creates a recharge order from the bean's form string. A resultCode of 100 hands its "data"
     * object to startThirdPay; any other code reports the server's resultDesc as ERR.
     */
    private void subscribePandaTrue(SubscribePandaBean mSubscribePandaBean, final SubscribeHandler handler) {
        client.postForm(1, Constants.getRechargeOrder(),
                mSubscribePandaBean.toFormString(), new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getInt("resultCode") == 100) {
                                JSONObject data = jo.getJSONObject("data");

                                startThirdPay(SDKContext, data, handler);
                            } else {
                                handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"), null);
                            }
                        } catch (Exception e) {
                            // Covers a body that is not JSON or lacks resultCode, data or
                            // resultDesc; getInt and getJSONObject throw in those cases.
                            handler.onResult(OrderStatusCode.ERR, "系统错误:" + e.toString(), null);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg, null);
                    }
                });
    }

    /**
     * Picks one of two paths by pay channel. Channels 4 and 5 pay from the stored balance after a
     * confirmation dialog. Every other channel creates an order on the subscribe endpoint and goes
     * on to startThirdPay.
     */
    private void subscribeTrue(SubscribeBean mSubscribeBean, final SubscribeHandler handler) {
        if (mSubscribeBean.getPay_channel() == 4 || mSubscribeBean.getPay_channel() == 5) {
            final float count = mSubscribeBean.getCal_amount();
            // The dialog is passed cal_amount multiplied by 10; a cal_amount of 6.0 shows as 60.0.
            dialogForPay.confirmDialog(count * 10, mSubscribeBean.getPay_channel(), new ConfirmDialogCallback() {
                @Override
                public void confirm() {
                    // Shows the spinner before the balance request. finishPandaPay hides it
                    // whichever way that request ends.
                    Message msg = showLoadingHandler.obtainMessage();
                    msg.arg1 = 1;
                    msg.sendToTarget();
                    payByPanda(mSubscribeBean);
                }

                @Override
                public void cancel() {
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });
        } else {
            // Same response handling as subscribePandaTrue, but this order goes to the subscribe
            // endpoint.
            client.postForm(1, Constants.getSubscribe(),
                    mSubscribeBean.toFormString(), new MyHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo.getInt("resultCode") == 100) {
                                    JSONObject data = jo.getJSONObject("data");
                                    startThirdPay(SDKContext, data, handler);
                                } else {
                                    handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"), null);
                                }
                            } catch (Exception e) {
                                handler.onResult(OrderStatusCode.ERR, "系统错误:" + e.toString(), null);
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error, String errMsg) {
                            handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg, null);
                        }
                    });
        }

    }

    /**
     * Posts the signed form to the exchange endpoint. Both outcomes are forwarded to
     * finishPandaPay with arg1 1 for a response and 2 for a failure, so the result is handled on
     * that Handler's thread.
     */
    private void payByPanda(SubscribeBean mSubscribeBean) {
        client.postForm(1, Constants.getExcharge(),
                mSubscribeBean.toFormStringWithSign(), new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("dev", "onSuccess response=" + response);
                        Message msg = finishPandaPay.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = response;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        Log.e("dev", "onFailure errMsg=" + errMsg);
                        Message msg = finishPandaPay.obtainMessage();
                        msg.arg1 = 2;
                        msg.obj = errMsg;
                        msg.sendToTarget();
                    }
                });
    }

    /**
     * Hides the spinner first and then reports to mSubscribeHandler. Each report is skipped when
     * no handler has been set.
     */
    Handler finishPandaPay = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message loadingMsg = showLoadingHandler.obtainMessage();
            loadingMsg.arg1 = 2;
            loadingMsg.sendToTarget();
            // arg1 1 carries the response body and arg1 2 the failure text; any other value only
            // hides the spinner.
            if (msg.arg1 == 1) {
                String response = msg.obj.toString();

                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("resultCode") == 100) {
                        // A missing data object or out_trade_no throws and is reported as ERR. The
                        // coin counts use optInt, so absent counts are stored as "0".
                        String out_trade_no = jo.getJSONObject("data").getString("out_trade_no");
                        int user_coin = jo.getJSONObject("data").optInt("coin_count");
                        SpUtil.write(SDKContext, "user_coin", String.valueOf(user_coin));
                        int user_app_coin = jo.getJSONObject("data").optInt("app_coin_count");
                        SpUtil.write(SDKContext, "user_app_coin", String.valueOf(user_app_coin));
                        // On success the caller receives the server's resultDesc and the trade
                        // number.
                        if (mSubscribeHandler != null) {
                            mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, jo.getString("resultDesc"), out_trade_no);
                        }
                    } else {
                        if (mSubscribeHandler != null) {
                            mSubscribeHandler.onResult(OrderStatusCode.FAIL, jo.getString("resultDesc"), null);
                        }
                    }
                } catch (Exception e) {
                    if (mSubscribeHandler != null) {
                        mSubscribeHandler.onResult(OrderStatusCode.ERR, "系统错误:" + e.toString(), null);
                    }
                }
            } else if (msg.arg1 == 2) {
                if (mSubscribeHandler != null) {
                    mSubscribeHandler.onResult(OrderStatusCode.ERR, "网络错误：" + msg.obj.toString(), null);
                }
            }
        }
    };

    /**
     * A single handler both shows and hides the spinner: arg1 1 calls show, and every other value
     * calls dismiss.
     */
    Handler showLoadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is created once with SDKContext as it stands at the first message, and it
            // cannot be cancelled by the user.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SDKContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("加载中，请稍等...");
            }

            if (msg.arg1 == 1) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Keeps the handler for loginCallback and opens the login dialog. It always returns true; the
     * login result comes back asynchronously.
     */
    @Override
    public boolean loginOld(Context context, LoginHandler handler) {
        this.mLoginHandler = handler;
        dialogTools.login(context, mLoginHandler);
        return true;
    }


    /**
     * Treats any non-empty stored user id as logged in. Null or "" counts as logged out.
     */
    @Override
    public boolean isLoginOld(Context context) {
        String userid = SpUtil.read(context, "user_id");
        if (userid != null && userid.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing if no login has been started. resultDesc equal to Code.CANCEL.name() is
     * reported as a cancelled login; any other value is passed through as a success together with
     * the user id.
     */
    public void loginCallback(String resultDesc, String userid) {
        if (mLoginHandler != null) {
            if (Code.CANCEL.name().equals(resultDesc)) {
                mLoginHandler.onResultFail("取消登录", null);
            } else {
                mLoginHandler.onResultSuccess(resultDesc, userid);
            }
        }
    }


    /**
     * Only the stored "user_id" entry is cleared, and the result follows what SpUtil.clean
     * returns. With no stored id the call fails at once.
     */
    @Override
    public boolean logoutOld(Context context, LogoutHandler handler) {
        String userid = SpUtil.read(context, "user_id");
        if (userid != null && userid.length() > 0) {
            boolean isFinish = SpUtil.clean(context, "user_id");
            if (isFinish) {
                handler.onResultSuccess("登出完成", userid);
                return true;
            } else {
                handler.onResultFail("登出失败");
                return false;
            }
        } else {
            handler.onResultFail("未登录");
            return false;
        }
    }


    @Override
    public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Acts on the order data the server returned. pay_channel selects the method and is_third_pay
     * (default false) selects between opening an external app and the in-process branches.
     * Channels other than 0 and 3 do nothing here and report no result.
     */
    private void startThirdPay(Context context, JSONObject data, SubscribeHandler handler) {
        // Stores the handler so finishThirdChannelPay and finishWXH5Callback can report to the
        // same caller.
        this.mSubscribeHandler = handler;
        try {
            int myPayType = data.optInt("pay_channel");
            boolean is_third_pay = data.optBoolean("is_third_pay", false);
            if (is_third_pay) {
                if (myPayType == 0) {
                    // The server's "pay_info" value is appended unchanged to this fixed prefix to
                    // form the link that is opened.
                    String topic = "alipays://platformapi/startapp?saId=10000007&qrcode=";
                    String qrcode_url = data.optString("pay_info");
                    String jumpUrl = topic + qrcode_url;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(jumpUrl);
                    intent.setData(contentUrl);
                    // Needed because the context may not be an Activity; starting an Activity from
                    // any other context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    boolean isOk = Tools.startOuterIntent(context, intent);
                    if (!isOk) {
                        handler.onResult(OrderStatusCode.FAIL, "未安装支付宝，请选择其他方式支付", null);
                    } else {
                        // The trade number is kept only when the external app started, so
                        // finishThirdChannelPay later polls this order.
                        mThirdWXPayOutTradeNo = data.optString("out_trade_no");
                    }
                } else if (myPayType == 3) {
                    String packageName = Tools.getPackageName(context);
                    // The three %s slots are filled in order with out_trade_no, total_amount and
                    // the package name. For example "A1", "6.00" and "com.x" give
                    // "...&out_trade_no=A1&amount=6.00&package_name=com.x".
                    String deepLink = "scheme://"+ VersionDataTools.getSchemePayType() + "?jump_type=payment&out_trade_no=%s&amount=%s&package_name=%s";
                    Uri uri = Uri.parse(String.format(deepLink, data.optString("out_trade_no"), data.optString("total_amount"), packageName));
                    Log.e("dev_aa","uri="+uri.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app handles the link, the caller is told to choose another method and
                    // no trade number is stored.
                    boolean isOK = Tools.startOuterIntent(context, intent);
                    if (!isOK) {
                        handler.onResult(OrderStatusCode.FAIL, "平台未安装，请选择其他方式支付", null);
                    } else {
                        mThirdWXPayOutTradeNo = data.optString("out_trade_no");
                    }
                }
            } else {
                if (myPayType == 0) {
                    data.getString("sign");
                    data.getString("out_trade_no");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else if (myPayType == 3) {
                    // getString and getJSONObject throw when the field is missing or of another
                    // type; the catch below reports that as ERR.
                    myOutTradeNo = data.getString("out_trade_no");
                    JSONObject json = data.getJSONObject("sign");
                    if (json != null) {
                        String url = json.getString("mweb_url");
                        startWXH5Pay(context, url, myOutTradeNo);
                    } else {
                        handler.onResult(OrderStatusCode.ERR, "微信签名数据错误，请稍后再试", null);
                    }
                }
            }

        } catch (Exception e1) {
            // A JSON error in any branch ends the purchase with ERR and the exception text.
            handler.onResult(OrderStatusCode.ERR, "系统错误：" + e1.toString(), null);
        }
    }

    private void startWXH5Pay(final Context context, final String url, final String myOutTradeNo) {
    }

    @Override
    public void queryOrderStatusOld(final String out_trade_no, final QueryOrderHnadler handler) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("out_trade_no");
        stringBuffer.append("=");
        stringBuffer.append(out_trade_no);

        if (isBuyPanda) {
            client.postForm(1, Constants.getRechargeStatus(),
                    stringBuffer, new MyHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                // Like the branch below, a resultCode other than 100 reports
                                // resultDesc as ERR.
                                if (jo.getInt("resultCode") == 100) {
                                    String order_status = jo.getJSONObject("data").getString("order_status");
                                    // The checks run in a fixed order and the first substring that
                                    // matches decides the code; a status that matches none of them
                                    // is reported as ERR along with the text.
                                    if (order_status.contains("成功")) {
                                        handler.onResult(OrderStatusCode.SUCCESS, order_status);
                                    } else if (order_status.contains("未支付")) {
                                        handler.onResult(OrderStatusCode.WAITTOPAY, order_status);
                                    } else if (order_status.contains("失败")) {
                                        handler.onResult(OrderStatusCode.FAIL, order_status);
                                    } else {
                                        handler.onResult(OrderStatusCode.ERR, order_status);
                                    }
                                } else {
                                    handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"));
                                }
                            } catch (Exception e) {
                                handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString());
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error, String errMsg) {
                            handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg);
                        }
                    });
        } else {
            // Regular orders: the same status mapping and error handling as the recharge branch
            // above.
            client.postForm(1, Constants.getStatus(),
                    stringBuffer, new MyHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo.getInt("resultCode") == 100) {
                                    String order_status = jo.getJSONObject("data").getString("order_status");
                                    // The "成功" check comes first, so a status containing it gives
                                    // SUCCESS even if it also contains one of the later
                                    // substrings.
                                    if (order_status.contains("成功")) {
                                        handler.onResult(OrderStatusCode.SUCCESS, order_status);
                                    } else if (order_status.contains("未支付")) {
                                        handler.onResult(OrderStatusCode.WAITTOPAY, order_status);
                                    } else if (order_status.contains("失败")) {
                                        handler.onResult(OrderStatusCode.FAIL, order_status);
                                    } else {
                                        handler.onResult(OrderStatusCode.ERR, order_status);
                                    }
                                } else {
                                    handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"));
                                }
                            } catch (Exception e) {
                                handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString());
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error, String errMsg) {
                            handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg);
                        }
                    });
        }

    }

    // Re-queries until the order succeeds or fails, at most ten times.
    public void queryOrderStatusAgain(final String out_trade_no,
                                      final QueryOrderHnadler handler) {
        // Wraps the caller's handler. Only SUCCESS or FAIL, or reaching the retry limit, passes a
        // result through; any other result starts another query.
        queryOrderStatusOld(out_trade_no, new QueryOrderHnadler() {

            @Override
            public void onResult(OrderStatusCode resultCode, String resultDesc) {
                // WAITTOPAY and ERR count as unsettled, so network and parse errors are retried as
                // well.
                if (!OrderStatusCode.SUCCESS.equals(resultCode) && !OrderStatusCode.FAIL.equals(resultCode)) {
                    // The counter is read before this callback raises it, and only
                    // getOrderStatusHandler resets it to 0. With a fresh counter, the response
                    // that reads 10 is the one handed to the caller.
                    if (getOrderStatusIndex < 10) {
                        queryOrderStatusAgain(out_trade_no, handler);
                    } else {
                        handler.onResult(resultCode, resultDesc);
                    }
                } else {
                    handler.onResult(resultCode, resultDesc);
                }
                // The counter goes up after the next query has already been issued.
                getOrderStatusIndex++;
            }
        });
    }

    private void finishPay(String out_trade_no) {
        Message msg = getOrderStatusHandler.obtainMessage();
        msg.obj = out_trade_no;
        getOrderStatusHandler.sendMessage(msg);
    }

    /**
     * Polls the pending external-app order, if there is one. The stored number is cleared right
     * away, so a second call without a new payment does nothing.
     */
    public void finishThirdChannelPay() {
        if (!TextUtils.isEmpty(mThirdWXPayOutTradeNo)) {
            Message msg = getOrderStatusHandler.obtainMessage();
            msg.obj = mThirdWXPayOutTradeNo;
            getOrderStatusHandler.sendMessage(msg);
            mThirdWXPayOutTradeNo = "";
        }
    }

    /**
     * Maps a status response to the caller's handler with the trade number attached. Statuses
     * containing neither "成功" nor "未支付" are reported as FAIL here, not ERR.
     */
    public void finishWXH5Callback(String data) {
        if (data != null) {
            try {
                JSONObject jo = new JSONObject(data);
                // A null body, a JSON error or a resultCode other than 100 falls through to the
                // generic ERR report at the end.
                if (jo.getInt("resultCode") == 100) {
                    JSONObject dataJo = jo.getJSONObject("data");
                    String out_trade_no = dataJo.getString("out_trade_no");
                    String order_status = dataJo.getString("order_status");
                    if (mSubscribeHandler != null) {
                        if (order_status.contains("成功")) {
                            mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, order_status, out_trade_no);
                        } else if (order_status.contains("未支付")) {
                            mSubscribeHandler.onResult(OrderStatusCode.WAITTOPAY, order_status, out_trade_no);
                        } else {
                            mSubscribeHandler.onResult(OrderStatusCode.FAIL, order_status, out_trade_no);
                        }
                        // The return skips the generic ERR report once a result has been
                        // delivered.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mSubscribeHandler.onResult(OrderStatusCode.ERR, "系统错误，请稍后再试", null);
    }

    /**
     * Starts a fresh poll for the trade number in msg.obj and sends the settled result to
     * mSubscribeHandler together with that number.
     */
    Handler getOrderStatusHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String out_trade_no = msg.obj.toString();
            // Resetting here gives each poll its own retry count.
            getOrderStatusIndex = 0;
            queryOrderStatusAgain(out_trade_no, new QueryOrderHnadler() {

                @Override
                public void onResult(OrderStatusCode resultCode, String resultDesc) {
                    mSubscribeHandler.onResult(resultCode, resultDesc, out_trade_no);
                }
            });
        }
    };

    /**
     * Posts app_no and user_id as given, even when no user is stored. The raw response body is
     * returned as the success description, without any parsing.
     */
    @Override
    public void getUser(Context context, final UserInfoHandler handler) {
        String appno = Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("app_no");
        stringBuffer.append("=");
        stringBuffer.append(appno);
        stringBuffer.append("&user_id=");
        stringBuffer.append(userId);

        client.postForm(1, Constants.getUserCenter(),
                stringBuffer, new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onResultSuccess(OrderStatusCode.SUCCESS.name(), response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onResultFail(errMsg);
                    }
                });
    }

    /**
     * Delegates directly; the handler passed in is not stored in mLoginHandler, so loginCallback
     * does not reach it.
     */
    @Override
    public void loginPhoneDialog(Activity activity, LoginHandler mLoginHandler) {
        dialogTools.loginPhoneDialog(activity, mLoginHandler);
    }

    /**
     * The result of Tools.getAppNo is discarded. The form holds the user id, real name and ID
     * number appended as given, and both outcomes go unchanged to the caller's handler.
     */
    public void recordIdCard(Context context, String realName, String idCardNo, final MyHttpResponseHandler handler) {
        Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&real_name=");
        stringBuffer.append(realName);
        stringBuffer.append("&id_card_no=");
        stringBuffer.append(idCardNo);

        client.postForm(1, Constants.getRecordIdCard(),
                stringBuffer, new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });

    }

    /**
     * Of the values in this form, only nick_name is built through FormString.of; the user id is
     * appended as given.
     */
    public void changeNickName(Context context, String nickName, final MyHttpResponseHandler handler) {
        Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&");
        stringBuffer.append(FormString.of("nick_name", nickName));

        client.postForm(1, Constants.getChangeNickname(),
                stringBuffer, new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Year and month are sent exactly as the caller passes them, and the raw response or failure
     * is relayed.
     */
    public void getOrderStatements(Context context, String year, String month, final MyHttpResponseHandler handler) {
        Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&year=");
        stringBuffer.append(year);
        stringBuffer.append("&month=");
        stringBuffer.append(month);

        client.postForm(1, Constants.getOrderStatements(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * The group number comes from the stored "group_id" entry and is sent as group_no, unlike
     * subscribeOld, which takes it from Tools.getGroupNo.
     */
    public void getListCoupons(Context context, final MyHttpResponseHandler handler) {
        Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        String group_no = SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&group_no=");
        stringBuffer.append(group_no);

        client.postForm(1, Constants.getListCoupons(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Sends the same user and group fields as getListCoupons, plus the coupon name as given.
     */
    public void applyCoupon(Context context, String coupon_name, final MyHttpResponseHandler handler) {
        Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        String group_no = SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&group_no=");
        stringBuffer.append(group_no);
        stringBuffer.append("&coupon_name=");
        stringBuffer.append(coupon_name);
        client.postForm(1, Constants.applyCoupon(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * The stored "group_id" read here is not used; only the user id and verification code are
     * sent.
     */
    public void unbindMobile(Context context, String code, final MyHttpResponseHandler handler) {
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&ver_code=");
        stringBuffer.append(code);
        client.postForm(1, Constants.unbind(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Sends the user id, the new mobile number and its verification code to the rebind endpoint.
     */
    public void rebindMobile(Context context, String mobile, String ver_code, final MyHttpResponseHandler handler) {
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&mobile=");
        stringBuffer.append(mobile);
        stringBuffer.append("&ver_code=");
        stringBuffer.append(ver_code);
        client.postForm(1, Constants.rebind(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Requests a verification code for the given mobile number on behalf of the stored user.
     */
    public void rebindVerCode(Context context, String mobile, final MyHttpResponseHandler handler) {
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        stringBuffer.append("&mobile=");
        stringBuffer.append(mobile);
        client.postForm(1, Constants.rebindVer(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Requests an unbind verification code using only the stored user id.
     */
    public void unbindVerCode(Context context, final MyHttpResponseHandler handler) {
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        SpUtil.read(context, "group_id");
        stringBuffer.append("user_id=");
        stringBuffer.append(userId);
        client.postForm(1, Constants.unbindVer(),
                stringBuffer, new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Like loginOld, it keeps the handler so loginCallback can report to it, then opens the
     * authorisation dialog.
     */
    @Override
    public void oauthLoginOld(Context context, LoginHandler handler) {
        this.mLoginHandler = handler;
        dialogTools.oauthDialog(context, handler);
    }

    /**
     * Uses a GET whose URL Constants.appList builds. The size argument is passed before index, the
     * reverse of this method's parameter order.
     */
    public void getAppList(Context context, int index, int size, final MyHttpResponseHandler handler) {
        String appno = Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        client.get(Constants.appList(appno, userId, size, index), new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    public void getDownurl(Context context, String gameId, final MyHttpResponseHandler handler) {
        String appno = Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");
        // The channel number comes from the stored "channel_no" entry and goes into the URL built
        // by Constants.downUrl together with the app number, user id and game id.
        String channel_no = SpUtil.read(context, "channel_no");

        client.get(Constants.downUrl(appno, userId, channel_no, gameId), new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }
}
