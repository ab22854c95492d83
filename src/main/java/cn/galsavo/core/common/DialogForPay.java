/*
 * Builds, entirely in code, the payment dialogs of a pay flow: a simple pay-type picker, a
 * checkout dialog with coupons and a game discount, and a second-step confirmation for coin
 * payments. The public entry points first read bind flags through SpUtil and may show a
 * BindDialog, then open the payment dialog whether binding finishes or is cancelled. Shared fields
 * carry state between the view builders and their listeners: chooseIndex points into payTypes,
 * couponChooseIndex into mCouponList, and getPayType turns the chosen label into the numeric code
 * handed to PayDialogCallback. getUserInfo fills the balance tip asynchronously after a dialog has
 * been built.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.bean.CouponBean;
import cn.valnonix.paysdk.servicebase.bean.SubscribeBean;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicebase.view.custom.MyRadioGroup;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.PayDialogCallback;

import com.dalvilio.aligames.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式选择dialog
 */
@SuppressLint("NewApi")
public class DialogForPay {
    /**
     * Label of the platform-coin pay type. The same text is also matched as a literal in
     * setCalPrice and getPayType and used as a key of imageUrlMap, so changing it changes matching
     * everywhere.
     */
    public static final String TYPE_PLAYFORN_COIN = "平台币";

    /**
     * Static, so every instance shares one client. The constructor creates it with the context of
     * the first instance and never replaces it.
     */
    private static MyHttpClient client = null;
    private Context mContext;
    private Dialog chooseDialog;
    /**
     * Pay-type labels in display order. The two coin types are always the last two entries. The 微信
     * entry exists only when the constructor's device check passes.
     */
    private String[] payTypes;
    /**
     * Index into payTypes of the selected type. getPayType, setCalPrice and the checkout's label
     * and icon read it, so it has to stay below payTypes.length.
     */
    private int chooseIndex;

    /**
     * View ids given to the four option rows built in addPayWay. The resource ids serve only as
     * distinct ids: findViewById locates the rows with them, and choosePayType compares clicked
     * ids against them.
     */
    public static int alipay = R.id.pyw_btn_rule, wechat = R.id.pyw_btn_share, cash = R.id.pyw_btn_sms, coupon = R.id.pyw_et_login_account;

    private final String GREEN = "#66dec3";
    private final float fontSize = 15;
    /**
     * Balance tip under the options. Both dialog builders replace it, so getUserInfo writes into
     * whichever TextView this field holds when the response arrives, which is the one from the
     * most recently built dialog.
     */
    private TextView iconTip;
    private View alipayButton, wechatButton, cashButton, couponButton;
    /**
     * Row of the 定向币 option in the simple picker. It starts invisible, and getUserInfo makes it
     * visible only when the account holds a positive count of that coin.
     */
    private LinearLayout couponLayout;

    /**
     * Checkout views that setViewAfterChangeCoupon, setViewAfterChangePayType and setCalPrice
     * rewrite after each selection. mPayTip is never assigned in this class.
     */
    private TextView payTypeValue, payTotalValue, couponValue, mPayTip;
    private ImageView payTypeIcon;
    /**
     * Kept in a field so its button listeners can dismiss it. Both listeners set it back to null
     * afterwards.
     */
    private Dialog confirmDialog;
    private BindDialog mBindDialog;

    /**
     * Copy of the coupons passed to showBoxPay. couponChooseIndex indexes this list, and -1 means
     * no coupon is applied.
     */
    private List<CouponBean> mCouponList;
    private HashMap<String, String> imageUrlMap;
    private int couponChooseIndex; // 选择优惠券的下标
    private SubscribeBean mSubscribeBean;
    /**
     * Multiplier applied to the sale price in calPrice, for example 0.8 for 8折. A value of 1 or
     * more hides the discount row.
     */
    private float mGameDiscount;

    /**
     * Picks the label set once per instance: four types when Tools.isWeixinAvilible reports true,
     * otherwise three. This moves the coin types from indexes 2 and 3 to indexes 1 and 2. Icon
     * URLs are keyed by the same labels, so the checkout can look up the icon of any chosen type.
     */
    public DialogForPay(Context context) {
        mContext = context;
        if (Tools.isWeixinAvilible(mContext)) {
            payTypes = new String[]{"支付宝", "微信", TYPE_PLAYFORN_COIN, "定向币"};
        } else {
            payTypes = new String[]{"支付宝", TYPE_PLAYFORN_COIN, "定向币"};
        }
        // Only the first instance constructed creates the shared client. Later instances reuse it,
        // along with its original context.
        if (client == null) {
            client = new MyHttpClient(mContext);
        }
        imageUrlMap = new HashMap<String, String>();
        imageUrlMap.put("支付宝", "https://cdn.example/image/channel_pay_ic_pay_alipay.png");
        imageUrlMap.put("微信", "https://cdn.example/image/channel_pay_ic_pay_wechat.png");
        imageUrlMap.put(TYPE_PLAYFORN_COIN, "https://cdn.example/image/bamboo.png");
        imageUrlMap.put("定向币", "https://cdn.example/image/app_coin_icon.png");
    }

    /**
     * Creates the BindDialog on first use and reuses it on later calls from this instance. The
     * callback passed in decides what runs once binding ends.
     */
    private void showBind(final BindForPayHandler callback) {
        if (mBindDialog == null) {
            mBindDialog = new BindDialog(mContext);
        }
        mBindDialog.showDialogForPay(callback);
    }

    /**
     * 存放sp中是否已经绑定和绑定的手机号码，一个表示是否执行过绑定手机号码，一个表示是否强制换绑
     */
    public void showChoosePayDialog(final boolean isBuyPanda, final PayDialogCallback mPayDialogCallback) {

        //1. 存放sp中是否已经绑定和绑定的手机号码，一个表示是否已经绑定，一个表示是否强制换绑
        String isBind = SpUtil.read(mContext, "is_bind");
        //绑定手机号, 如果未绑定，则返回时候为null
        String bindMobile = SpUtil.read(mContext, "bind_number");
        // 是否强制绑定
        String bindSwitch = SpUtil.read(mContext, "bind_switch");
        Log.e("dlg_aa", "111 isBind=" + isBind + " bindMobile=" + bindMobile + " bindSwitch=" + bindSwitch);

        // Binding is offered in two cases. First, when is_bind is empty and no usable number is
        // stored, meaning bind_number is empty or contains "null". Second, whenever bind_switch is
        // exactly "true". Example: is_bind empty and bind_number "null" shows the prompt; is_bind
        // "true" and bind_switch "false" go straight to the picker.
        if ((TextUtils.isEmpty(isBind) && (TextUtils.isEmpty(bindMobile) || bindMobile.contains("null")))
                || (!TextUtils.isEmpty(bindSwitch) && bindSwitch.equals("true"))) {

            // Marks the prompt as shown before it appears. On later calls the first clause then
            // fails, and only a bind_switch of "true" brings the prompt back.
            SpUtil.write(mContext, "is_bind", "true");

            // 显示绑定dialog
            showBind(new BindForPayHandler() {
                @Override
                public void finish() {
                    // Finishing and cancelling the bind dialog both lead into the same picker, so
                    // binding never blocks payment.
                    showChoosePayDialog1(isBuyPanda, mPayDialogCallback);
                }
                @Override
                public void cancel() {
                    showChoosePayDialog1(isBuyPanda, mPayDialogCallback);
                }
            });
        } else {

            // No prompt is needed, so the picker opens directly with the same arguments.
            showChoosePayDialog1(isBuyPanda, mPayDialogCallback);
        }

    }

    /**
     * Runs the same bind check as showChoosePayDialog, but first posts it through a Handler on the
     * main looper. The caller's thread therefore does not matter, and all dialog and view work
     * happens on the main thread.
     */
    public void showBoxPayDialog(final SubscribeBean subscribeBean, final List<CouponBean> coupons, final float game_discount, final PayDialogCallback mPayDialogCallback) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                //1. 存放sp中是否已经绑定和绑定的手机号码，一个表示是否已经绑定，一个表示是否强制换绑
                String isBind = SpUtil.read(mContext, "is_bind");
                //绑定手机号, 如果未绑定，则返回时候为null
                String bindMobile = SpUtil.read(mContext, "bind_number");
                // 是否强制绑定
                String bindSwitch = SpUtil.read(mContext, "bind_switch");

                if ((TextUtils.isEmpty(isBind) && (TextUtils.isEmpty(bindMobile) || bindMobile.contains("null")))
                        || (!TextUtils.isEmpty(bindSwitch) && bindSwitch.equals("true"))) {

                    // Same early marking as in showChoosePayDialog: after this write, only
                    // bind_switch can trigger the bind prompt again.
                    SpUtil.write(mContext, "is_bind", "true");

                    // 显示绑定dialog
                    showBind(new BindForPayHandler() {
                        @Override
                        public void finish() {
                            // Both outcomes of the bind dialog continue to the checkout with the
                            // captured order, coupons and discount.
                            showBoxPay(subscribeBean, coupons, game_discount, mPayDialogCallback);
                        }
                        @Override
                        public void cancel() {
                            showBoxPay(subscribeBean, coupons, game_discount, mPayDialogCallback);
                        }
                    });
                } else {

                    showBoxPay(subscribeBean, coupons, game_discount, mPayDialogCallback);
                }

            }
        });

    }

    /**
     * Builds the simple picker as a stack: title row with close button, divider, option grid from
     * addPayWay, balance tip, then the pay button. It returns early while a previous chooseDialog
     * is still showing, so repeated calls do not stack duplicates. The field is shared with
     * showBoxPay, so an open checkout also blocks this dialog.
     */
    private void showChoosePayDialog1(final boolean isBuyPanda, final PayDialogCallback mPayDialogCallback) {
        if (chooseDialog != null && chooseDialog.isShowing())
            return;

        // Width from ScreenCoefficient. It is applied to rootLayout at the end, and that sets the
        // content width of the dialog.
        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);

        chooseDialog = new Dialog(mContext);
        chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves the rounded GradientDrawable on rootView as the
        // only visible frame.
        chooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable: back presses and outside taps do nothing. The close button is the only
        // way out, and it reports cancelButtonCallback.
        chooseDialog.setCancelable(false);

        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);

        final TextView title = new TextView(mContext);
        title.setText("支付方式");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        iconLayout.addView(title);
        // The cast works because addView has already attached default RelativeLayout params. The
        // rule and margins are then edited in place on those params.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayoutParams.setMargins(0, 20, 0, 10);

        ImageButton backBtn = new ImageButton(mContext);
        backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        backBtn.setPadding(5, 5, 5, 5);
        iconLayout.addView(backBtn);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The close button is a fixed 60×60 pixel square pinned to the right edge of the title
        // row.
        iconLayoutParams.height = iconLayoutParams.width = 60;

        rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout lineLayout = new LinearLayout(mContext);
        // A one-pixel-high row with a gray background serves as the divider under the title.
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        LinearLayout.LayoutParams lineLayoutLp = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
        lineLayoutLp.setMargins(0, 0, 0, 5);
        lineLayout.setBackgroundColor(Color.GRAY);
        rootLayout.setPadding(10, 10, 10, 10);

        // 添加支付方式
        addPayWay(rootLayout, isBuyPanda);

        // 平台币数量、定向币数量
        iconTip = new TextView(mContext);
        iconTip.setGravity(Gravity.CENTER_HORIZONTAL);
        iconTip.setTextSize(10);
        iconTip.setTextColor(Color.GRAY);
        rootLayout.addView(iconTip, new LinearLayout.LayoutParams(-1, -2));
        // The tip stays invisible until getUserInfo receives a successful response. If the request
        // fails, the tip never appears.
        iconTip.setVisibility(View.INVISIBLE);
        // Sends the balance request only after iconTip exists, because the response handler writes
        // into that field.
        getUserInfo(mContext);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        Button payButton = new Button(mContext);
        payButton.setText("支付");
        payButton.setTextSize(fontSize);
        payButton.setPadding(0, 5, 0, 5);
        GradientDrawable payButtonGd = new GradientDrawable();
        payButtonGd.setColor(Color.parseColor(GREEN));
        payButtonGd.setCornerRadius(30);
        payButtonGd.setStroke(1, Color.parseColor(GREEN));
        payButton.setBackgroundDrawable(payButtonGd);
        buttonLayout.addView(payButton, new LinearLayout.LayoutParams(-1, 90));
        LinearLayout.LayoutParams payButtonLp = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        // Margins are set on the params the button layout kept, which insets the 90-pixel-high pay
        // button from the dialog edges.
        payButtonLp.setMargins(60, 50, 60, 50);

        rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(-1, -2));
        // dialog_w is given to rootLayout, which sits inside rootView's 5-pixel padding.
        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        chooseDialog.setContentView(rootView);
        chooseDialog.show();

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismisses before calling back. isShowing is then false, so a callback that opens
                // a new picker is not stopped by the guard at the top.
                chooseDialog.dismiss();
                mPayDialogCallback.cancelButtonCallback();
            }
        });

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
                // getPayType turns the chosen label into its code. For example, with four labels
                // and the coin row chosen, chooseIndex 2 gives 4.
                mPayDialogCallback.payButtonCallback(getPayType(chooseIndex));
            }
        });
    }

    /**
     * 添加支付方式（单选按钮样式）
     */
    private void addPayWayWithRadioButton(LinearLayout layout, final boolean isBuyPanda) {

        // Two-column radio-button variant of the option grid; it records the selection in
        // chooseIndex the same way.
        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);

        int length = payTypes.length;
        // With isBuyPanda set, the last two labels (the coin types) are left out. Four labels
        // leave 支付宝 and 微信; three labels leave only 支付宝.
        if (isBuyPanda) {
            length -= 2;
        }

        MyRadioGroup radioGroup = new MyRadioGroup(mContext);

        LinearLayout radioGroupView = new LinearLayout(mContext);
        radioGroupView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftView = new LinearLayout(mContext);
        leftView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftViewLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        radioGroupView.addView(leftView, leftViewLp);

        LinearLayout rightView = new LinearLayout(mContext);
        rightView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightViewLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        radioGroupView.addView(rightView, rightViewLp);

        for (int i = 0; i < length; i++) {
            RadioButton rb = new RadioButton(mContext);
            // A null selector leaves the platform's default radio indicator in place.
            StateListDrawable drawable = createDrawableSelector(mContext);
            if (drawable != null)
                rb.setButtonDrawable(drawable);
            rb.setText(payTypes[i]);
            rb.setTextSize(fontSize);
            rb.setTextColor(Color.BLACK);
            // Each button's id equals its payTypes index, so the checkedId from MyRadioGroup can
            // be stored directly as chooseIndex.
            rb.setId(i);
            rb.setChecked(i == 0);
            // Even indexes go to the left column and odd indexes to the right, so four types form
            // a 2×2 grid: 0 and 2 on the left, 1 and 3 on the right.
            if (i % 2 == 0) {
                leftView.addView(rb, new LinearLayout.LayoutParams(-1, -2));
            } else {
                rightView.addView(rb, new LinearLayout.LayoutParams(-1, -2));
            }
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rb.getLayoutParams();
            p.setMargins(0, 20, 0, 0);
        }

        radioGroup.addView(radioGroupView, new LinearLayout.LayoutParams(-1, -2));

        inputLayout.addView(radioGroup, new LinearLayout.LayoutParams(-1, -2));

        // Matches the first button, which was created checked.
        chooseIndex = 0;

        layout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
        inputLayoutLp.setMargins(20, 20, 20, 0);


        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                chooseIndex = checkedId;
                Log.e("dlg", "chooseIndex=" + chooseIndex);
            }
        });
    }

    /**
     * 添加支付方式
     */
    private void addPayWay(LinearLayout layout, boolean isBuyPanda) {

        // These locals are pixel and sp values for the cells. fontSize hides the field of the same
        // name, so option text uses 14 instead of 15.
        int imgSize = 80, fontSize = 14;

        LinearLayout payWayLayout = new LinearLayout(mContext);
        payWayLayout.setOrientation(LinearLayout.VERTICAL);
        payWayLayout.setPadding(20, 0, 20, 5);

        // The first row holds 支付宝 and 微信, the second row the two coin types. Each cell has weight
        // 1 and width 0, so cells split their row evenly.
        LinearLayout firstLayout = new LinearLayout(mContext);
        firstLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout aliLayout = new LinearLayout(mContext);
        aliLayout.setOrientation(LinearLayout.HORIZONTAL);
        aliLayout.setPadding(5, 0, 5, 0);
        aliLayout.setTag("alipay");
        aliLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row id lets the findViewById calls below locate the cell and lets the shared click
        // listener tell the cells apart.
        aliLayout.setId(alipay);


        ImageView aliImg = new ImageView(mContext);
        // Picasso loads the icon asynchronously into the 80-pixel square image, so the image
        // starts empty.
        Picasso.with(mContext).load("https://cdn.example/image/channel_pay_ic_pay_alipay.png").into(aliImg);

        LinearLayout.LayoutParams aliImgLp = new LinearLayout.LayoutParams(imgSize, imgSize);
        aliImgLp.setMargins(0, 7, 0, 7);
        aliLayout.addView(aliImg, aliImgLp);

        TextView aliText = new TextView(mContext);
        aliText.setText(payTypes[0]);
        aliText.setTextColor(Color.parseColor("#767676"));
        aliText.setTextSize(fontSize);
        aliText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams aliTextLp = new LinearLayout.LayoutParams(-2, -2);
        aliTextLp.setMargins(6, 0, 0, 0);
        aliLayout.addView(aliText, aliTextLp);

        LinearLayout.LayoutParams aliLayoutLp = new LinearLayout.LayoutParams(0, -2);
        aliLayoutLp.weight = 1;
        firstLayout.addView(aliLayout, aliLayoutLp);

        LinearLayout wechatLayout = new LinearLayout(mContext);
        wechatLayout.setOrientation(LinearLayout.HORIZONTAL);
        wechatLayout.setPadding(5, 0, 5, 0);
        wechatLayout.setTag("wechat");
        wechatLayout.setGravity(Gravity.CENTER_VERTICAL);
        wechatLayout.setId(wechat);

        ImageView wechatImg = new ImageView(mContext);
        Picasso.with(mContext).load("https://cdn.example/image/channel_pay_ic_pay_wechat.png").into(wechatImg);

        LinearLayout.LayoutParams wechatImgLp = new LinearLayout.LayoutParams(imgSize, imgSize);
        wechatImgLp.setMargins(0, 7, 0, 7);
        wechatLayout.addView(wechatImg, wechatImgLp);

        TextView wechatText = new TextView(mContext);
        wechatText.setText(payTypes.length > 3 ? payTypes[1] : "微信");  // 未安装微信时只有3种支付方式，显示默认文字并隐藏该项
        wechatText.setTextColor(Color.parseColor("#767676"));
        wechatText.setTextSize(fontSize);
        wechatText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams wechatTextLp = new LinearLayout.LayoutParams(-2, -2);
        wechatTextLp.setMargins(6, 0, 0, 0);
        wechatLayout.addView(wechatText, wechatTextLp);

        LinearLayout.LayoutParams wechatLayoutLp = new LinearLayout.LayoutParams(0, -2);
        wechatLayoutLp.weight = 1;
        firstLayout.addView(wechatLayout, wechatLayoutLp);
        // INVISIBLE rather than GONE keeps the empty half of the row. When the 微信 entry is absent,
        // 支付宝 therefore stays at half width.
        wechatLayout.setVisibility(payTypes.length > 3 ? View.VISIBLE : View.INVISIBLE);

        LinearLayout.LayoutParams firstLayoutLp = new LinearLayout.LayoutParams(-1, -2);
        payWayLayout.addView(firstLayout, firstLayoutLp);

        LinearLayout secondLayout = new LinearLayout(mContext);
        secondLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout cashLayout = new LinearLayout(mContext);
        cashLayout.setOrientation(LinearLayout.HORIZONTAL);
        cashLayout.setPadding(5, 0, 5, 0);
        cashLayout.setGravity(Gravity.CENTER_VERTICAL);
        cashLayout.setId(cash);

        ImageView cashImg = new ImageView(mContext);
        Picasso.with(mContext).load("https://cdn.example/image/bamboo.png").into(cashImg);

        LinearLayout.LayoutParams cashImgLp = new LinearLayout.LayoutParams(imgSize, imgSize);
        cashImgLp.setMargins(0, 7, 0, 7);
        cashLayout.addView(cashImg, cashImgLp);

        TextView cashText = new TextView(mContext);
        // The coin labels are read from the end of payTypes, which gives the right text for both
        // the three-entry and four-entry arrays.
        cashText.setText(payTypes[payTypes.length - 2]);
        cashText.setTextColor(Color.parseColor("#767676"));
        cashText.setTextSize(fontSize);
        cashText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams cashTextLp = new LinearLayout.LayoutParams(-2, -2);
        cashTextLp.setMargins(6, 0, 0, 0);
        cashLayout.addView(cashText, cashTextLp);

        LinearLayout.LayoutParams cashLayoutLp = new LinearLayout.LayoutParams(0, -2);
        cashLayoutLp.weight = 1;
        secondLayout.addView(cashLayout, cashLayoutLp);

        // Stored in the field so getUserInfo can show or hide this cell once the balance is known.
        couponLayout = new LinearLayout(mContext);
        couponLayout.setOrientation(LinearLayout.HORIZONTAL);
        couponLayout.setPadding(5, 0, 5, 0);
        couponLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponLayout.setId(coupon);

        ImageView couponImg = new ImageView(mContext);
        Picasso.with(mContext).load("https://cdn.example/image/app_coin_icon.png").into(couponImg);

        LinearLayout.LayoutParams couponImgLp = new LinearLayout.LayoutParams(imgSize, imgSize);
        couponImgLp.setMargins(0, 7, 0, 7);
        couponLayout.addView(couponImg, couponImgLp);

        TextView couponText = new TextView(mContext);
        couponText.setText(payTypes[payTypes.length - 1]);
        couponText.setTextColor(Color.parseColor("#767676"));
        couponText.setTextSize(fontSize);
        couponText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams couponTextLp = new LinearLayout.LayoutParams(-2, -2);
        couponTextLp.setMargins(6, 0, 0, 0);
        couponLayout.addView(couponText, couponTextLp);

        LinearLayout.LayoutParams couponLayoutLp = new LinearLayout.LayoutParams(0, -2);
        couponLayoutLp.weight = 1;
        // Starts hidden. getUserInfo shows it when the 定向币 balance is above zero.
        couponLayout.setVisibility(View.INVISIBLE);
        secondLayout.addView(couponLayout, couponLayoutLp);

        LinearLayout.LayoutParams secondLayoutLp = new LinearLayout.LayoutParams(-1, -2);
        payWayLayout.addView(secondLayout, secondLayoutLp);

        // When isBuyPanda is set, the whole coin row is removed with GONE, leaving only the first
        // row.
        if (isBuyPanda) {
            secondLayout.setVisibility(View.GONE);
        } else {
            secondLayout.setVisibility(View.VISIBLE);
        }

        layout.addView(payWayLayout, new LinearLayout.LayoutParams(-1, -2));

        // The rows are looked up on the parent after it has been added. choosePayType uses these
        // fields, so it must not run before they are assigned.
        alipayButton = layout.findViewById(alipay);
        wechatButton = layout.findViewById(wechat);
        cashButton = layout.findViewById(cash);
        couponButton = layout.findViewById(coupon);

        chooseIndex = 0;
        // Defaults the selection to the first option and paints its highlight. choosePayType would
        // also set index 0 for this id.
        choosePayType(alipay);

        // All four rows share one listener, including the hidden 微信 and coin cells. Invisible
        // views receive no clicks.
        alipayButton.setOnClickListener(choosePayBtnListener);
        wechatButton.setOnClickListener(choosePayBtnListener);
        cashButton.setOnClickListener(choosePayBtnListener);
        couponButton.setOnClickListener(choosePayBtnListener);

    }

    /**
     * One listener serves all option rows; the id of the clicked view selects the type.
     */
    OnClickListener choosePayBtnListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            choosePayType(arg0.getId());
        }
    };

    /**
     * 选择支付方式样式
     */
    private void choosePayType(int id) {
        // Builds fresh drawables on each call: a translucent top-to-bottom gradient for the
        // selected row and a plain rounded drawable for the others, both with corner radius 20.
        final int RADIUS = 20;

        int[] color = new int[]{0x2201BECC, 0x2210DA81};

        GradientDrawable chooseBG = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        chooseBG.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS});

        GradientDrawable notChooseBG = new GradientDrawable();
        notChooseBG.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS});

        // Exactly one row gets the gradient: the row whose id matches.
        alipayButton.setBackgroundDrawable(id == alipay ? chooseBG : notChooseBG);
        wechatButton.setBackgroundDrawable(id == wechat ? chooseBG : notChooseBG);
        cashButton.setBackgroundDrawable(id == cash ? chooseBG : notChooseBG);
        couponButton.setBackgroundDrawable(id == coupon ? chooseBG : notChooseBG);

        // 平台币和定向币始终是最后两种支付方式
        if (id == alipay) {
            chooseIndex = 0;
        } else if (id == wechat) {
            chooseIndex = 1;
        } else if (id == cash) {
            // With four labels the cash row maps to index 2 and the coupon row to index 3. With
            // three labels they map to 1 and 2, which matches the shorter array. An id that
            // matches no row leaves chooseIndex unchanged.
            chooseIndex = payTypes.length - 2;
        } else if (id == coupon) {
            chooseIndex = payTypes.length - 1;
        }
    }

    /**
     * Builds a radio indicator from framework drawables. States are matched in the order they were
     * added: disabled first, then checked, pressed and focused, and the empty state set last as
     * the fallback. Returns null if any resource lookup throws.
     */
    private StateListDrawable createDrawableSelector(Context context) {
        StateListDrawable drawable;
        try {
            Drawable checked = context.getResources().getDrawable(android.R.drawable.radiobutton_on_background);
            Drawable maskedOff = context.getResources().getDrawable(android.R.drawable.radiobutton_off_background);
            Drawable disabled = context.getResources().getDrawable(android.R.drawable.radiobutton_off_background);

            drawable = new StateListDrawable();
            // The minus sign marks a state that must be absent, so this entry matches views that
            // are not enabled.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            drawable.addState(new int[]{android.R.attr.state_checked}, checked);
            drawable.addState(new int[]{android.R.attr.state_pressed}, checked);
            drawable.addState(new int[]{android.R.attr.state_focused}, checked);
            // An empty state set matches any state, so it has to come last or it would mask the
            // entries above it.
            drawable.addState(new int[]{}, maskedOff);
        } catch (Exception e) {
            return null;
        }
        return drawable;
    }

    /**
     * Posts the app number and the stored user id as a form body, for example
     * "app_no=A1&user_id=42". The constant 1 is passed through to MyHttpClient.postForm unchanged.
     */
    private void getUserInfo(final Context context) {

        String appno = Tools.getAppNo(context);
        String userId = SpUtil.read(context, "user_id");

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("app_no");
        stringBuffer.append("=");
        stringBuffer.append(appno);
        stringBuffer.append("&user_id=");
        stringBuffer.append(userId);

        client.postForm(1, Constants.getUserCenter(), stringBuffer, new MyHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                // With no tip view there is nothing to update, and the response is dropped.
                if (iconTip != null) {
                    // View.post runs the parsing and view updates on the UI thread, whatever
                    // thread delivers onSuccess.
                    iconTip.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jo = new JSONObject(response);
                                int resultCode = jo.getInt("resultCode");
                                JSONObject dataObj = jo.getJSONObject("data");
                                // Only resultCode 100 with a data object changes anything.
                                // getJSONObject throws when data is missing, the empty catch
                                // swallows the exception, and the tip stays hidden.
                                if (resultCode == 100 && dataObj != null) {
                                    int coinCount = dataObj.optInt("coin_count"); // 平台币数量
                                    int appCoinCount = dataObj.optInt("app_coin_count"); // 定向币数量
                                    // A zero or absent 定向币 count (optInt gives 0) shows only the
                                    // platform-coin balance and hides that option. Example:
                                    // coin_count 30 and app_coin_count 0 give "剩余平台币30个".
                                    if (appCoinCount <= 0) {
                                        iconTip.setText("剩余" + TYPE_PLAYFORN_COIN + coinCount + "个");
                                        if (couponLayout != null) {
                                            couponLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        iconTip.setText("剩余" + TYPE_PLAYFORN_COIN + coinCount + "个，剩余定向币" + appCoinCount + "个");
                                        if (couponLayout != null) {
                                            couponLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    iconTip.setVisibility(View.VISIBLE);
                                    // The customer_service array is read only on the resultCode
                                    // 100 path.
                                    JSONArray customerServices = dataObj.optJSONArray("customer_service");
                                    String customer_service = "";
                                    // Joins the entries with newlines and no trailing one, so
                                    // ["a","b"] becomes "a\nb". A missing or empty array stores a
                                    // fixed fallback string instead.
                                    if (customerServices != null && customerServices.length() > 0) {
                                        for (int i = 0; i < customerServices.length(); i++) {
                                            customer_service += customerServices.optString(i);
                                            if (i < customerServices.length() - 1) {
                                                customer_service += "\n";
                                            }
                                        }
                                    } else {
                                        customer_service = "qq:123456789";
                                    }
                                    // Writes the result under the customer_service key through
                                    // SpUtil.
                                    SpUtil.write(context, "customer_service", customer_service);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }

            // Failures are ignored, and the tip stays invisible.
            @Override
            public void onFailure(VolleyError error, String errMsg) {
            }
        });
    }

    /**
     * 二次确认扣费
     */
    public void confirmDialog(float count, int type, final ConfirmDialogCallback mConfirmDialogCallback) {
        // Asks for a second confirmation before coins are spent. Each call builds a new Dialog and
        // overwrites the field. count is rounded to two decimals first: 19.999 formats as "20.00"
        // and shows as 20.0.
        final int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);

        confirmDialog = new Dialog(mContext);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, like the pickers, so only the two buttons close it.
        confirmDialog.setCancelable(false);

        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);

        final TextView title = new TextView(mContext);
        title.setText("友情提示");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        iconLayout.addView(title);
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayoutParams.setMargins(0, 50, 0, 20);

        ImageButton backBtn = new ImageButton(mContext);
        backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        backBtn.setPadding(5, 5, 5, 5);
        iconLayout.addView(backBtn);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLayoutParams.height = iconLayoutParams.width = 85;

        rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout lineLayout = new LinearLayout(mContext);
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(-1, 1));
        lineLayout.setBackgroundColor(Color.GRAY);
        rootLayout.setPadding(10, 10, 10, 10);

        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        TextView info = new TextView(mContext);

        // 保留两位小数
        float count1 = getFormatPrice(count);
        // 5 is the code getPayType returns for 定向币, so this wording goes with that type. Every
        // other code is worded as 平台币.
        if (type == 5) {
            info.setText("本次购买需要消耗" + count1 + "个定向币，请确认是否支付？");
        } else {
            info.setText("本次购买需要消耗" + count1 + TYPE_PLAYFORN_COIN + "，请确认是否支付？");
        }
        info.setTextColor(Color.BLACK);
        info.setTextSize(20);
        info.setPadding(20, 30, 20, 30);
        info.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        infoLayoutParams.gravity = Gravity.CENTER;
        inputLayout.addView(info, infoLayoutParams);
        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
        inputLayoutLp.setMargins(20, 20, 20, 0);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        Button payButton = new Button(mContext);
        payButton.setText("确定");
        payButton.setTextColor(Color.BLACK);
        payButton.setTextSize(fontSize);
        payButton.setPadding(0, 5, 0, 5);
        GradientDrawable payButtonGd = new GradientDrawable();
        payButtonGd.setColor(Color.parseColor(GREEN));
        payButtonGd.setCornerRadius(30);
        payButtonGd.setStroke(1, Color.parseColor(GREEN));
        payButton.setBackgroundDrawable(payButtonGd);
        buttonLayout.addView(payButton, new LinearLayout.LayoutParams(-1, 90));
        LinearLayout.LayoutParams payButtonLp = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        payButtonLp.setMargins(150, 50, 150, 50);

        rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(-1, -2));
        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        confirmDialog.setContentView(rootView);
        confirmDialog.show();

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmDialog.dismiss();
                // Cleared after dismissing so the field does not keep a finished dialog. The
                // callback runs last.
                confirmDialog = null;
                mConfirmDialogCallback.cancel();
            }
        });

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm follows the same order as close: dismiss, clear the field, then notify.
                confirmDialog.dismiss();
                confirmDialog = null;
                mConfirmDialogCallback.confirm();
            }
        });
    }

    /**
     * Builds the checkout: order price, coupon row, pay-type row, optional discount row, amount
     * due and pay button, plus the balance tip. It keeps the discount, the order and a copy of the
     * coupons in fields, so the later selection dialogs and calPrice can recompute without the
     * original arguments. It uses the same chooseDialog field and guard as showChoosePayDialog1.
     */
    private void showBoxPay(SubscribeBean subscribeBean, List<CouponBean> coupons, float game_discount, final PayDialogCallback mPayDialogCallback) {
        if (chooseDialog != null && chooseDialog.isShowing())
            return;

        mGameDiscount = game_discount;
        mSubscribeBean = subscribeBean;
        // -1 means no coupon. The user has to pick a coupon explicitly before it reduces the
        // total.
        couponChooseIndex = -1;
        // Copied into a new list, so later indexing works against this dialog's own list rather
        // than the caller's.
        mCouponList = new ArrayList<CouponBean>();
        mCouponList.addAll(coupons);

        int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);

        chooseDialog = new Dialog(mContext);
        chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        chooseDialog.setCancelable(false);

        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);

        final TextView title = new TextView(mContext);
        title.setText("支付中心");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        iconLayout.addView(title);
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayoutParams.setMargins(0, 20, 0, 10);

        ImageButton backBtn = new ImageButton(mContext);
        backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        backBtn.setPadding(5, 5, 5, 5);
        iconLayout.addView(backBtn);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLayoutParams.height = iconLayoutParams.width = 60;

        rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(-1, -2));

        //订单金额
        LinearLayout priceView = new LinearLayout(mContext);
        priceView.setOrientation(LinearLayout.HORIZONTAL);
        priceView.setPadding(20, 0, 20, 0);
        rootLayout.addView(priceView, new LinearLayout.LayoutParams(-1, -2));
        TextView priceTitle = new TextView(mContext);
        priceTitle.setText("订单金额:");
        priceTitle.setTextSize(18);
        priceTitle.setTextColor(Color.BLACK);
        priceTitle.setGravity(Gravity.CENTER_VERTICAL);
        priceView.addView(priceTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView priceValue = new TextView(mContext);
        // Shows the undiscounted sale price. The amount-due row below reflects the discount and
        // the coupon.
        priceValue.setText("￥ " + mSubscribeBean.getSale_price());
        priceValue.setTextSize(18);
        priceValue.setTextColor(Color.BLACK);
        priceValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        priceView.addView(priceValue, new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));

        //优惠券
        LinearLayout couponView = new LinearLayout(mContext);
        couponView.setOrientation(LinearLayout.HORIZONTAL);
        couponView.setPadding(20, 15, 20, 15);
        rootLayout.addView(couponView, new LinearLayout.LayoutParams(-1, -2));
        TextView couponTitle = new TextView(mContext);
        couponTitle.setText("优惠券");
        couponTitle.setTextSize(18);
        couponTitle.setTextColor(Color.BLACK);
        couponTitle.setGravity(Gravity.CENTER_VERTICAL);
        couponView.addView(couponTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout couponValueView = new LinearLayout(mContext);
        couponValueView.setOrientation(LinearLayout.HORIZONTAL);
        couponView.addView(couponValueView, new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
        couponValue = new TextView(mContext);
        couponValue.setTextSize(16);
        couponValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // With coupons, the row shows the count in red and a " >" hint. Without coupons it shows a
        // gray notice and no hint, and a tap only raises a toast.
        if (mCouponList.size() > 0) {
            couponValue.setText(mCouponList.size() + "张可用");
            couponValue.setTextColor(Color.parseColor("#ff0000"));
            LinearLayout.LayoutParams couponValueLP = new LinearLayout.LayoutParams(0, -2);
            couponValueLP.weight = 1;
            couponValueView.addView(couponValue, couponValueLP);
            TextView couponTip = new TextView(mContext);
            couponTip.setText(" >");
            couponTip.setTextSize(18);
            couponTip.setTextColor(Color.GRAY);
            couponTip.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            couponValueView.addView(couponTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            couponValue.setText("无可用");
            couponValue.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams couponValueLP = new LinearLayout.LayoutParams(0, -2);
            couponValueLP.weight = 1;
            couponValueView.addView(couponValue, couponValueLP);
        }

        //支付方式
        LinearLayout payTypeView = new LinearLayout(mContext);
        payTypeView.setOrientation(LinearLayout.HORIZONTAL);
        payTypeView.setPadding(20, 15, 20, 15);
        rootLayout.addView(payTypeView, new LinearLayout.LayoutParams(-1, -2));
        TextView payTypeTitle = new TextView(mContext);
        payTypeTitle.setText("支付方式");
        payTypeTitle.setTextSize(18);
        payTypeTitle.setTextColor(Color.BLACK);
        payTypeTitle.setGravity(Gravity.CENTER_VERTICAL);
        payTypeView.addView(payTypeTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout payTypeValueView = new LinearLayout(mContext);
        payTypeValueView.setOrientation(LinearLayout.HORIZONTAL);
        payTypeValueView.setGravity(Gravity.CENTER_VERTICAL);
        payTypeView.addView(payTypeValueView, new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Resets the selection to index 0, which is 支付宝 in both label sets. The label, icon and
        // starting total all follow from it.
        chooseIndex = 0;
        payTypeValue = new TextView(mContext);
        payTypeValue.setText(payTypes[chooseIndex]);
        payTypeValue.setTextSize(16);
        payTypeValue.setTextColor(Color.BLACK);
        payTypeValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams payTypeValueLP = new LinearLayout.LayoutParams(0, -2);
        payTypeValueLP.weight = 1;
        payTypeValueView.addView(payTypeValue, payTypeValueLP);
        payTypeIcon = new ImageView(mContext);
        // The icon comes from imageUrlMap, keyed by label. setViewAfterChangePayType repeats this
        // lookup when the type changes.
        Picasso.with(mContext).load(imageUrlMap.get(payTypes[chooseIndex])).into(payTypeIcon);
        LinearLayout.LayoutParams payTypeIconLp = new LinearLayout.LayoutParams(50, 50);
        payTypeIconLp.setMarginStart(10);
        payTypeValueView.addView(payTypeIcon, payTypeIconLp);
        TextView payTypeTip = new TextView(mContext);
        payTypeTip.setText(" >");
        payTypeTip.setTextSize(18);
        payTypeTip.setTextColor(Color.GRAY);
        payTypeTip.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        payTypeValueView.addView(payTypeTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout lineLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lineLayoutLp = new LinearLayout.LayoutParams(-1, 1);
        lineLayoutLp.setMargins(0, 0, 0, 5);
        rootLayout.addView(lineLayout, lineLayoutLp);
        lineLayout.setBackgroundColor(Color.GRAY);
        rootLayout.setPadding(10, 10, 10, 10);

        //折扣优惠
        LinearLayout discountView = new LinearLayout(mContext);
        discountView.setOrientation(LinearLayout.HORIZONTAL);
        discountView.setPadding(20, 0, 20, 0);
        rootLayout.addView(discountView, new LinearLayout.LayoutParams(-1, -2));
        TextView discountTitle = new TextView(mContext);
        discountTitle.setText("优惠:");
        discountTitle.setTextSize(18);
        discountTitle.setTextColor(Color.BLACK);
        discountTitle.setGravity(Gravity.CENTER_VERTICAL);
        discountView.addView(discountTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The ".0" pattern keeps one decimal and drops a leading zero: 0.85 gives 8.5 and "8.5折",
        // 0.5 gives "5.0折", 0.05 gives ".5折".
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        String discount = decimalFormat.format(game_discount * 10);
        TextView discountValue = new TextView(mContext);
        discountValue.setText(discount + "折");
        discountValue.setTextSize(18);
        discountValue.setTextColor(Color.parseColor("#ff0000"));
        discountValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        discountView.addView(discountValue, new LinearLayout.LayoutParams(-1, -2));
        // A discount of 1 or more means no reduction, so the row is hidden with GONE.
        discountView.setVisibility(game_discount >= 1 ? View.GONE : View.VISIBLE);

        //实际支付
        LinearLayout payTotalView = new LinearLayout(mContext);
        payTotalView.setOrientation(LinearLayout.HORIZONTAL);
        payTotalView.setPadding(20, 0, 20, 0);
        rootLayout.addView(payTotalView, new LinearLayout.LayoutParams(-1, -2));
        TextView payTotalTitle = new TextView(mContext);
        payTotalTitle.setText("还需支付：");
        payTotalTitle.setTextSize(18);
        payTotalTitle.setTextColor(Color.BLACK);
        payTotalTitle.setGravity(Gravity.CENTER_VERTICAL);
        payTotalView.addView(payTotalTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        payTotalValue = new TextView(mContext);
        // The first total always uses the ￥ form because the default type is 支付宝. setCalPrice
        // switches to the coin form after a type change.
        payTotalValue.setText("￥" + calPrice(true));
        payTotalValue.setTextSize(18);
        payTotalValue.setTextColor(Color.RED);
        payTotalValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        payTotalView.addView(payTotalValue, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout buttonLayout = new LinearLayout(mContext);
        Button payButton = new Button(mContext);
        payButton.setText("支付");
        payButton.setTextSize(fontSize);
        payButton.setPadding(0, 5, 0, 5);
        GradientDrawable payButtonGd = new GradientDrawable();
        payButtonGd.setColor(Color.parseColor(GREEN));
        payButtonGd.setCornerRadius(30);
        payButtonGd.setStroke(1, Color.parseColor(GREEN));
        payButton.setBackgroundDrawable(payButtonGd);
        buttonLayout.addView(payButton, new LinearLayout.LayoutParams(-1, 90));
        LinearLayout.LayoutParams payButtonLp = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        payButtonLp.setMargins(60, 50, 60, 5);

        rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(-1, -2));

        // 平台币数量、定向币数量
        iconTip = new TextView(mContext);
        iconTip.setGravity(Gravity.CENTER_HORIZONTAL);
        iconTip.setTextSize(10);
        iconTip.setTextColor(Color.GRAY);
        rootLayout.addView(iconTip, new LinearLayout.LayoutParams(-1, -2));
        // Hidden until getUserInfo succeeds, as in the simple picker. Here it also sits below the
        // pay button.
        iconTip.setVisibility(View.INVISIBLE);
        // In this dialog the couponLayout field is never rebuilt, so the balance response can only
        // toggle a cell left by an earlier picker, or none.
        getUserInfo(mContext);

        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, -2));
        chooseDialog.setContentView(rootView);
        chooseDialog.show();

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
                mPayDialogCallback.cancelButtonCallback();
            }
        });

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismisses first so the guard in showBoxPay does not block a follow-up checkout
                // started from the callback.
                chooseDialog.dismiss();
                // Recomputed at tap time, so it reflects the latest type and coupon. It is always
                // the yuan amount, even when the total row shows the coin figure.
                float price = calPrice(true);
                String s = payTypes[chooseIndex];
                // Passes the chosen coupon's user_coupon_no, or an empty string when
                // couponChooseIndex is -1.
                mPayDialogCallback.payButtonCallback(getPayType(chooseIndex), price, couponChooseIndex >= 0 ? mCouponList.get(couponChooseIndex).getUser_coupon_no() : "");
            }
        });

        couponValueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon list only when there is something to pick; otherwise it shows a
                // toast.
                if (mCouponList.size() > 0) {
                    String s = payTypes[chooseIndex];
                    dialogChooseCouponList();
                } else {
                    Toast.makeText(mContext, "无优惠券可用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The whole value area, including the label, icon and hint, opens the type list.
        payTypeValueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChoosePayTypeList();
            }
        });
    }

    /**
     * Lists payTypes in order, so the tapped position can be used directly as chooseIndex. Cancel
     * only closes the list and leaves the selection unchanged.
     */
    private void dialogChoosePayTypeList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                chooseIndex = which;
                // Refreshes the label, icon, coupon row and total for the new index.
                setViewAfterChangePayType();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The width is written back after show(), once the window and its attributes exist, so the
        // list matches the checkout width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenCoefficient.getWidthForDialog(mContext);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Each coupon is labelled "<name> ￥<price>", and the positions line up with mCouponList. 清除
     * resets to no coupon; 取消 keeps the current choice.
     */
    private void dialogChooseCouponList() {
        String[] coupons = new String[mCouponList.size()];
        for (int i = 0; i < mCouponList.size(); i++) {
            coupons[i] = mCouponList.get(i).getName() + " " + "￥" + mCouponList.get(i).getPrice();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(coupons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The tapped position is used directly as the index into mCouponList.
                couponChooseIndex = which;
                setViewAfterChangeCoupon();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // -1 is the "no coupon" value that calPrice and the pay button check for.
                couponChooseIndex = -1;
                setViewAfterChangeCoupon();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenCoefficient.getWidthForDialog(mContext);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * With no coupon, the row goes back to the count text; otherwise it shows the chosen coupon's
     * name. The text colour keeps whatever was set before. The total is then recomputed.
     */
    private void setViewAfterChangeCoupon() {
        if (couponChooseIndex < 0) {
            couponValue.setText(mCouponList.size() + "张可用");
        } else {
            couponValue.setText(mCouponList.get(couponChooseIndex).getName());
        }

        setCalPrice();
    }

    /**
     * Updates the label and icon. When coupons exist, it also drops any chosen coupon and restores
     * the red count text, so a coupon never carries over a type change. The total is recomputed
     * last.
     */
    private void setViewAfterChangePayType() {
        payTypeValue.setText(payTypes[chooseIndex]);
        Picasso.with(mContext).load(imageUrlMap.get(payTypes[chooseIndex])).into(payTypeIcon);
        String s = payTypes[chooseIndex];

        if (mCouponList.size() > 0) {
            couponChooseIndex = -1;
            couponValue.setText(mCouponList.size() + "张可用");
            couponValue.setTextColor(Color.parseColor("#ff0000"));
        }
        setCalPrice();
    }

    private void setCalPrice() {
        String payType = payTypes[chooseIndex];
        // Coin types show ten times the yuan amount followed by the label; other types show ￥.
        // Example: a due amount of 19.0 reads "190.0 平台币" for coins and "￥19.0" otherwise. The
        // choice depends on the label text.
        if (payType.equals("平台币") || payType.equals("定向币")) {
            payTotalValue.setText(calPrice(true) * 10 + " " + payType);
        } else {
            payTotalValue.setText("￥" + calPrice(true));
        }
    }

    /**
     * Scales by num and rounds down: 12.345 with num 100 gives floor(1234.5) = 1234. The catch
     * branch formats the product to two decimals and truncates the parsed value to an int.
     */
    public int formatMoney(float newPrice, int num) {
        int price = 0;
        double dPrice = 0;
        try {
            dPrice = Math.floor(newPrice * num);
            price = (int) dPrice;
        } catch (Exception e) {
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String bfprice = decimalFormat.format(newPrice * num);
            price = (int) Float.parseFloat(bfprice);
        }
        return price;
    }

    /**
     * Steps, in order: sale price times mGameDiscount, minus the chosen coupon's price, clamped at
     * 0, then optionally rounded to two decimals. Example: 30 × 0.8 = 24, minus a 5 coupon gives
     * 19.0. A 30 coupon would give -6, which is clamped to 0.
     */
    private float calPrice(boolean isNeedFormat) {
        float newPrice;
        newPrice = mSubscribeBean.getSale_price();

        String s = payTypes[chooseIndex];

        // The discount is applied before the coupon, so the coupon subtracts a fixed amount from
        // the already discounted price.
        newPrice *= mGameDiscount;

        if (couponChooseIndex != -1) {
            newPrice -= mCouponList.get(couponChooseIndex).getPrice();
        }

        // Keeps the total from going negative when a coupon is worth more than the discounted
        // price.
        if (newPrice <= 0) {
            newPrice = 0;
        }

        // Every call in this class passes true, so the totals shown and paid are rounded to two
        // decimals.
        if (isNeedFormat) {
            newPrice = getFormatPrice(newPrice);
        }
        return newPrice;
    }

    /**
     * Rounds through DecimalFormat(".00"), with a '.' in every locale, and parses the text back, so
     * 3.14159 becomes 3.14. If formatting or parsing throws, the method returns 0.
     */
    private float getFormatPrice(float oldPrice) {
        float newPrice = 0;
        try {
            DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
            newPrice = Float.parseFloat(decimalFormat.format(oldPrice));
        } catch (Exception e) {
        }
        return newPrice;
    }

    /**
     * Maps a payTypes index to the code passed to callbacks: 支付宝 0, 微信 3, 平台币 4, 定向币 5. The
     * parameter hides the field of the same name.
     */
    private int getPayType(int chooseIndex) {
        String payType = payTypes[0];
        // An index at or past the end of payTypes falls back to the first label.
        if (chooseIndex < payTypes.length) {
            payType = payTypes[chooseIndex];
        }
        if (payType.equals("支付宝支付") || payType.equals("支付宝")) {
            return 0;
        } else if (payType.equals("微信支付") || payType.equals("微信")) {
            return 3;
        } else if (payType.equals("平台币支付") || payType.equals("平台币")) {
            return 4;
        } else if (payType.equals("定向币")) {
            return 5;
        }
        // Any label not matched above also yields 0, the same code as 支付宝.
        return 0;
    }
}
