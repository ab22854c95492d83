/*
 * Builds and runs the phone-number bind and unbind dialogs entirely in code, with no layout
 * resources. showDialog builds either a bind form (phone number, code, submit) or an unbind form
 * (code only), and showDialogForPay builds the bind form with a hint and a pay-flow handler that
 * is told to finish on success or cancel on close. Each submit and get-code click, network result
 * and countdown step becomes a Message for the single Handler, which calls the request methods and
 * updates the views. The request methods share one lazily created progress dialog, and two
 * 60-second CountDownTimers drive the two get-code buttons through the same handler.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.handler.BindForPayHandler;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclass stored in the handler field, which
 * keeps a reference to this object for as long as messages are queued.
 */
@SuppressLint("HandlerLeak")
public class BindDialog {
	/**
	 * Hex colour parsed with Color.parseColor for every border, filled button and the pay-mode tip
	 * text.
	 */
	private final String GREEN = "#66dec3";
	/**
	 * Passed to TextView.setTextSize(float), so it is in scaled pixels, not raw pixels.
	 */
	private final float fontSize = 15;
	
	/**
	 * Message what-codes for the handler; only their distinctness matters. Each action has a
	 * request code that starts the work and success and fail codes that carry a String in obj. The
	 * unbind-code trio is numbered out of order: request 13, success 11, fail 12.
	 */
	private static final int HANDLER_UNBIND = 0;
	private static final int HANDLER_UNBIND_SUCCESS = 1;
	private static final int HANDLER_UNBIND_FAIL = 2;
	private static final int HANDLER_BIND = 3;
	private static final int HANDLER_BIND_SUCCESS = 4;
	private static final int HANDLER_BIND_FAIL = 5;
	private static final int HANDLER_BIND_VER = 6;
	private static final int HANDLER_BIND_VER_SUCCESS = 7;
	private static final int HANDLER_BIND_VER_FAIL = 8;
	/**
	 * Countdown codes for the bind and unbind get-code buttons; arg1 selects the step, as
	 * described above the handler.
	 */
	private static final int HANDLER_REGIST_UPDATECOUNT = 9;
	private static final int HANDLER_UNBIND_UPDATECOUNT = 10;
	private static final int HANDLER_UNBIND_VER_SUCCESS = 11;
	private static final int HANDLER_UNBIND_VER_FAIL = 12;
	private static final int HANDLER_UNBIND_VER = 13;

	/**
	 * Countdown length in seconds; the timers run verCodeTime * 1000 = 60000 ms, and the start
	 * step shows this number on the button.
	 */
	final int verCodeTime = 60;
	
	/**
	 * Used for every view, dialog, toast and network call, so it must be a Context that can host a
	 * Dialog.
	 */
	private Context mContext;
	/**
	 * Only one dialog is tracked; both show methods return early while it is showing, and success
	 * cases in the handler dismiss it.
	 */
	private Dialog bindDialog;
	/**
	 * Phone and code fields are shared by both bind layouts; each show call replaces them with
	 * fresh views, so bind() always reads the latest dialog.
	 */
	private EditText mobileEditText;
	private EditText verEditText;
	private EditText passwordEditText;
	/**
	 * Only built by the unbind branch of showDialog; unbind() reads it.
	 */
	private EditText unbindVerEditText;	
	/**
	 * Created on demand by whichever request starts first, and set back to null by every result
	 * case so the next request builds a new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept as fields so the countdown cases in the handler can change their text and enabled
	 * state; those cases skip the update while the field is null.
	 */
	private Button verifyCodeButton;
	private Button unbindCodeButton;
	
	/**
	 * Non-null only while a dialog opened by showDialogForPay is in use; showDialog clears it.
	 */
	private BindForPayHandler mBindForPayHandler;
	
	/**
	 * Only stores the context, but the field initializers for the Handler and both timers run here
	 * too; Handler() binds to the current thread's Looper, so construction needs a Looper thread,
	 * normally the main thread.
	 */
	public BindDialog(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Builds the bind form when toShowForBind is true, otherwise the unbind form, and shows it. A
	 * call while the dialog is already showing returns without changes, so the flag of an open
	 * dialog cannot be switched.
	 */
	public void showDialog(boolean toShowForBind) {
		if(bindDialog!=null && bindDialog.isShowing()){
			return;
		}
		// A plain bind has no pay flow to finish.
		mBindForPayHandler = null;
		// Width in pixels for the inner layout; the dialog wraps its content, so this value sets
		// the dialog width.
		int dialog_w= ScreenCoefficient.getWidthForDialog(mContext);
		bindDialog = new Dialog(mContext);
		bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Back key and outside taps do not close the dialog; it closes only through the close
		// button or a success case in the handler.
		bindDialog.setCancelable(false);
		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		// The white rounded card with a thin green border is drawn by the root view, since the
		// window background was made transparent above.
		rootView.setBackgroundDrawable(gd);
		
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		RelativeLayout iconLayout = new RelativeLayout(mContext);
		iconLayout.setPadding(0, 0, 0, 10);
		TextView title = new TextView(mContext);
		title.setText(toShowForBind?"绑定账号":"解绑账号");
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		iconLayout.addView(title);
		// The cast works because addView without params gives the child
		// RelativeLayout.LayoutParams by default; changing them after addView still applies before
		// the first layout pass.
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);
	
		
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Close button size is in raw pixels (85 x 85), so it looks smaller on denser screens.
		iconLayoutParams.height = 85;
		iconLayoutParams.width= 85;
		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		LinearLayout lineLayout = new LinearLayout(mContext);
		// A one-pixel-high child with a grey background acts as the divider under the title row.
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
		lineLayout.setBackgroundColor(Color.GRAY);
		
		rootLayout.setPadding(10, 10, 10, 10);
		// Bind form: phone row, code row with get-code button, and a submit button; the click
		// handlers only post messages, so bind() and bindVer() run later from the handler.
		if(toShowForBind) {
			LinearLayout inputLayout = new LinearLayout(mContext);
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout numberLayout = new LinearLayout(mContext);
			numberLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView info = new TextView(mContext);
			info.setText("手机号");
			info.setTextSize(fontSize);
			info.setTextColor(Color.BLACK);
			info.setGravity(Gravity.LEFT);
			LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			infoLayoutParams.gravity=Gravity.CENTER;
			infoLayoutParams.setMargins(0, 10, 0, 10);
			numberLayout.addView(info, infoLayoutParams );
			
			
			mobileEditText = new EditText(mContext);
			mobileEditText.setSingleLine(true);
			mobileEditText.setTextColor(Color.BLACK);
			mobileEditText.setPadding(15,15, 15, 15);
			mobileEditText.setBackgroundColor(Color.TRANSPARENT);
			mobileEditText.setTextSize(15);
			mobileEditText.setTextColor(Color.BLACK);
			
			GradientDrawable mobileEditTextGD = new GradientDrawable();
			mobileEditTextGD.setColor(Color.TRANSPARENT);
			mobileEditTextGD.setCornerRadius(30);
			mobileEditTextGD.setStroke(1, Color.parseColor(GREEN));
			mobileEditText.setBackgroundDrawable(mobileEditTextGD);
			mobileEditText.setGravity(Gravity.CENTER_VERTICAL);
			mobileEditText.setMaxLines(1);
			// MATCH_PARENT in a horizontal row lets the phone field take all width left after the
			// label.
			LayoutParams countEdittextLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			countEdittextLP.setMargins(10, 0, 10, 10);
			numberLayout.addView(mobileEditText,countEdittextLP);
			inputLayout.addView(numberLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			((LayoutParams) numberLayout.getLayoutParams()).setMargins(20, 20, 20, 20);
			
			LinearLayout verifyLayout = new LinearLayout(mContext);
			verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
			verEditText = new EditText(mContext);
			verEditText.setSingleLine(true);
			verEditText.setPadding(15,15, 15, 15);
			verEditText.setBackgroundColor(Color.TRANSPARENT);
			verEditText.setHint("验证码");
			verEditText.setHintTextColor(Color.GRAY);
			verEditText.setTextColor(Color.BLACK);
			verEditText.setTextSize(15);
			verEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			verifyLayout.addView(verEditText);
			GradientDrawable verEditTextGD = new GradientDrawable();
			verEditTextGD.setColor(Color.TRANSPARENT);
			verEditTextGD.setCornerRadius(30);
			verEditTextGD.setStroke(1, Color.parseColor(GREEN));
			verEditText.setBackgroundDrawable(verEditTextGD);
			// Default params from addView are LinearLayout.LayoutParams with WRAP_CONTENT, so the
			// cast is valid and the weights below share out the spare row width.
			LayoutParams verifyCodeEditTextLp = (LayoutParams) verEditText.getLayoutParams();
			verifyCodeEditTextLp.setMargins(20, 0, 20, 0);
			// With weight 2 here and 1 on the button, spare width in the code row is split 2:1
			// between field and button.
			verifyCodeEditTextLp.weight=2;
			
			verifyCodeButton = new Button(mContext);
			verifyCodeButton.setText("获取验证码");
			verifyCodeButton.setTextSize(fontSize);
			verifyCodeButton.setPadding(0, 5, 0, 5);
			GradientDrawable verifyCodeButtonGd = new GradientDrawable();
			verifyCodeButtonGd.setColor(Color.parseColor(GREEN));
			verifyCodeButtonGd.setCornerRadius(30);
			verifyCodeButtonGd.setStroke(1, Color.parseColor(GREEN));
			verifyCodeButton.setBackgroundDrawable(verifyCodeButtonGd);
			verifyLayout.addView(verifyCodeButton);
			LayoutParams verifyCodeButtonLp = (LayoutParams) verifyCodeButton.getLayoutParams();
			verifyCodeButtonLp.setMargins(0, 0, 20, 0);
			// Fixed 90-pixel button height; the submit buttons use the same value so the rows line
			// up.
			verifyCodeButtonLp.height= 90;
			verifyCodeButtonLp.weight=1;
			
			inputLayout.addView(verifyLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			((LayoutParams) verifyLayout.getLayoutParams()).setMargins(20, 20, 20, 20);
			rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			((LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 0);
			
			LinearLayout buttonLayout = new LinearLayout(mContext);
			Button submitButton = new Button(mContext);
			submitButton.setText("绑定");
			submitButton.setTextSize(15);
			submitButton.setPadding(0, 5, 0, 5);
			GradientDrawable payButtonGd = new GradientDrawable();
			payButtonGd.setColor(Color.parseColor(GREEN));
			payButtonGd.setCornerRadius(30);
			payButtonGd.setStroke(1, Color.parseColor(GREEN));
			submitButton.setBackgroundDrawable(payButtonGd);
			buttonLayout.addView(submitButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,90));
			((LayoutParams) submitButton.getLayoutParams()).setMargins(150, 50, 150, 50);
			rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			// The inner layout gets the computed dialog width; rootView wraps it, adding its
			// 5-pixel padding.
			rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,LayoutParams.WRAP_CONTENT));
			
			// Clicks post a message instead of calling bind() directly, keeping every request
			// start on the handler's queue along with the results.
			submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handler.sendEmptyMessage(HANDLER_BIND);
				}
			});
			
			verifyCodeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(HANDLER_BIND_VER);
				}
			});
			
		}
		else {
			// Unbind form has only a code field because unbindVerCode and unbindMobile take no
			// phone number; the get-code button uses its own countdown and timer.
			LinearLayout inputLayout = new LinearLayout(mContext);
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout verifyLayout = new LinearLayout(mContext);
			verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
			unbindVerEditText = new EditText(mContext);
			unbindVerEditText.setSingleLine(true);
			unbindVerEditText.setPadding(15,15, 15, 15);
			unbindVerEditText.setBackgroundColor(Color.TRANSPARENT);
			unbindVerEditText.setHint("验证码");
			unbindVerEditText.setHintTextColor(Color.GRAY);
			unbindVerEditText.setTextColor(Color.BLACK);
			unbindVerEditText.setTextSize(15);
			unbindVerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			verifyLayout.addView(unbindVerEditText);
			GradientDrawable verEditTextGD = new GradientDrawable();
			verEditTextGD.setColor(Color.TRANSPARENT);
			verEditTextGD.setCornerRadius(30);
			verEditTextGD.setStroke(1, Color.parseColor(GREEN));
			unbindVerEditText.setBackgroundDrawable(verEditTextGD);
			LayoutParams verifyCodeEditTextLp = (LayoutParams) unbindVerEditText.getLayoutParams();
			verifyCodeEditTextLp.setMargins(20, 0, 20, 0);
			// Weight 1 on both field and button splits the spare row width evenly, unlike the 2:1
			// split of the bind form.
			verifyCodeEditTextLp.weight=1;
			
			unbindCodeButton = new Button(mContext);
			unbindCodeButton.setText("获取验证码");
			unbindCodeButton.setTextSize(fontSize);
			unbindCodeButton.setPadding(0, 5, 0, 5);
			GradientDrawable verifyCodeButtonGd = new GradientDrawable();
			verifyCodeButtonGd.setColor(Color.parseColor(GREEN));
			verifyCodeButtonGd.setCornerRadius(30);
			verifyCodeButtonGd.setStroke(1, Color.parseColor(GREEN));
			unbindCodeButton.setBackgroundDrawable(verifyCodeButtonGd);
			verifyLayout.addView(unbindCodeButton);
			LayoutParams verifyCodeButtonLp = (LayoutParams) unbindCodeButton.getLayoutParams();
			verifyCodeButtonLp.setMargins(0, 0, 20, 0);
			verifyCodeButtonLp.height= 90;
			verifyCodeButtonLp.weight=1;
			
			inputLayout.addView(verifyLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			((LayoutParams) verifyLayout.getLayoutParams()).setMargins(20, 20, 20, 20);
			rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			((LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 0);
			
			LinearLayout buttonLayout = new LinearLayout(mContext);
			Button submitButton = new Button(mContext);
			submitButton.setText("解绑");
			submitButton.setTextSize(fontSize);
			submitButton.setPadding(0, 5, 0, 5);
			GradientDrawable payButtonGd = new GradientDrawable();
			payButtonGd.setColor(Color.parseColor(GREEN));
			payButtonGd.setCornerRadius(30);
			payButtonGd.setStroke(1, Color.parseColor(GREEN));
			submitButton.setBackgroundDrawable(payButtonGd);
			
			buttonLayout.addView(submitButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,90));
			((LayoutParams) submitButton.getLayoutParams()).setMargins(150, 50, 150, 50);
			rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,LayoutParams.WRAP_CONTENT));
			
			submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handler.sendEmptyMessage(HANDLER_UNBIND);
				}
			});
			
			unbindCodeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(HANDLER_UNBIND_VER);
				}
			});
			
		}
		// Content is set before show() so the dialog opens with its final layout.
		bindDialog.setContentView(rootView);
		bindDialog.show();
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing here only dismisses; a request already in flight still posts its result,
				// and a running countdown keeps ticking until reset.
				bindDialog.dismiss();;
			}
		});
		// Posts delayed resets for both countdowns, so buttons reused from an earlier dialog
		// return to the default text and become clickable about a second after opening.
		finishVerCount();
		finishUnbindCount();
	}
	
	/**
	 * 弹出 绑定窗口 用于支付时选择是否要绑定
	 * @param bindForPayHandler
	 */
	public void showDialogForPay(final BindForPayHandler bindForPayHandler) {
		// Assigned before the showing check, so a call while a dialog is open swaps in the new pay
		// handler but builds no new dialog.
		this.mBindForPayHandler = bindForPayHandler;
		if(bindDialog!=null && bindDialog.isShowing()){
			return;
		}
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Uses the longer screen side whatever the orientation; on a 1080 x 1920 screen this is
		// 1920 and the width below is 960.
		int screenWidth = dm.widthPixels>dm.heightPixels?dm.widthPixels:dm.heightPixels;
		int dialog_w= (int)(screenWidth * 0.5f);
		bindDialog = new Dialog(mContext);
		bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		bindDialog.setCancelable(false);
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
		TextView title = new TextView(mContext);
		title.setText("绑定账号");
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		iconLayout.addView(title);
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);
	
		
		ImageButton backBtn = new ImageButton(mContext);
		// Color.parseColor on a fully transparent colour yields 0, and setBackgroundResource(0)
		// clears the background, so only the loaded image is drawn.
		backBtn.setBackgroundResource(Color.parseColor("#00000000"));
		backBtn.setPadding(10, 10, 10, 10);
		backBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width= 85;
		
		String imageUrlString = "https://assets.example/image/close_button.png";
		// Picasso fetches the close icon asynchronously and sets it as the image; until it
		// arrives, or if loading fails, the button has no visible icon but still takes clicks.
		Picasso.with(mContext)
		.load(imageUrlString)
		.into(backBtn);
		
		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
		lineLayout.setBackgroundColor(Color.GRAY);
		
		rootLayout.setPadding(10, 10, 10, 10);
		
		// Small green hint under the divider, only in the pay variant.
		TextView tip = new TextView(mContext);
		tip.setText("您的账号未绑定手机号码，为方便找回账户，建议先绑定");
		tip.setTextColor(Color.parseColor(GREEN));
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(10);
		rootLayout.addView(tip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout numberLayout = new LinearLayout(mContext);
		numberLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView info = new TextView(mContext);
		info.setText("手机号");
		info.setTextSize(fontSize);
		info.setTextColor(Color.BLACK);
		info.setGravity(Gravity.LEFT);
		LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		infoLayoutParams.gravity=Gravity.CENTER;
		infoLayoutParams.setMargins(0, 10, 0, 10);
		numberLayout.addView(info, infoLayoutParams );
		
		
		mobileEditText = new EditText(mContext);
		mobileEditText.setSingleLine(true);
		mobileEditText.setTextColor(Color.BLACK);
		mobileEditText.setPadding(15,15, 15, 15);
		mobileEditText.setBackgroundColor(Color.TRANSPARENT);
		mobileEditText.setTextSize(15);
		mobileEditText.setTextColor(Color.BLACK);
		
		GradientDrawable mobileEditTextGD = new GradientDrawable();
		mobileEditTextGD.setColor(Color.TRANSPARENT);
		mobileEditTextGD.setCornerRadius(30);
		mobileEditTextGD.setStroke(1, Color.parseColor(GREEN));
		mobileEditText.setBackgroundDrawable(mobileEditTextGD);
		mobileEditText.setGravity(Gravity.CENTER_VERTICAL);
		mobileEditText.setMaxLines(1);
		LayoutParams countEdittextLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countEdittextLP.setMargins(10, 0, 10, 10);
		numberLayout.addView(mobileEditText,countEdittextLP);
		inputLayout.addView(numberLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		((LayoutParams) numberLayout.getLayoutParams()).setMargins(20, 20, 20, 20);
		
		LinearLayout verifyLayout = new LinearLayout(mContext);
		verifyLayout.setOrientation(LinearLayout.HORIZONTAL);
		verEditText = new EditText(mContext);
		verEditText.setSingleLine(true);
		verEditText.setPadding(15,15, 15, 15);
		verEditText.setBackgroundColor(Color.TRANSPARENT);
		verEditText.setHint("验证码");
		verEditText.setHintTextColor(Color.GRAY);
		verEditText.setTextColor(Color.BLACK);
		verEditText.setTextSize(15);
		verEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		verifyLayout.addView(verEditText);
		GradientDrawable verEditTextGD = new GradientDrawable();
		verEditTextGD.setColor(Color.TRANSPARENT);
		verEditTextGD.setCornerRadius(30);
		verEditTextGD.setStroke(1, Color.parseColor(GREEN));
		verEditText.setBackgroundDrawable(verEditTextGD);
		LayoutParams verifyCodeEditTextLp = (LayoutParams) verEditText.getLayoutParams();
		verifyCodeEditTextLp.setMargins(20, 0, 20, 0);
		// Same 2:1 split between code field and get-code button as in the bind form of showDialog.
		verifyCodeEditTextLp.weight=2;
		
		verifyCodeButton = new Button(mContext);
		verifyCodeButton.setText("获取验证码");
		verifyCodeButton.setTextSize(fontSize);
		verifyCodeButton.setPadding(0, 5, 0, 5);
		GradientDrawable verifyCodeButtonGd = new GradientDrawable();
		verifyCodeButtonGd.setColor(Color.parseColor(GREEN));
		verifyCodeButtonGd.setCornerRadius(30);
		verifyCodeButtonGd.setStroke(1, Color.parseColor(GREEN));
		verifyCodeButton.setBackgroundDrawable(verifyCodeButtonGd);
		verifyLayout.addView(verifyCodeButton);
		LayoutParams verifyCodeButtonLp = (LayoutParams) verifyCodeButton.getLayoutParams();
		verifyCodeButtonLp.setMargins(0, 0, 20, 0);
		verifyCodeButtonLp.height= 90;
		verifyCodeButtonLp.weight=1;
		
		inputLayout.addView(verifyLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		((LayoutParams) verifyLayout.getLayoutParams()).setMargins(20, 20, 20, 20);
		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		((LayoutParams) inputLayout.getLayoutParams()).setMargins(20, 20, 20, 0);
		
		LinearLayout buttonLayout = new LinearLayout(mContext);
		Button submitButton = new Button(mContext);
		submitButton.setText("绑定");
		submitButton.setTextSize(fontSize);
		submitButton.setPadding(0, 5, 0, 5);
		GradientDrawable payButtonGd = new GradientDrawable();
		payButtonGd.setColor(Color.parseColor(GREEN));
		payButtonGd.setCornerRadius(30);
		payButtonGd.setStroke(1, Color.parseColor(GREEN));
		
		submitButton.setBackgroundDrawable(payButtonGd);
		buttonLayout.addView(submitButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,90));
		((LayoutParams) submitButton.getLayoutParams()).setMargins(150, 50, 150, 50);
		rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,LayoutParams.WRAP_CONTENT));
		
		// Submit and get-code post the same codes as the plain bind form, so bind(), bindVer() and
		// the result cases are shared; only the success case checks mBindForPayHandler.
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(HANDLER_BIND);
			}
		});
		
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(HANDLER_BIND_VER);
			}
		});

		bindDialog.setContentView(rootView);
		bindDialog.show();
		// The listener is set after show(); the close button is not clickable before that, so
		// nothing is missed.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing the pay variant tells the pay flow to cancel, unlike the plain dialog
				// whose close only dismisses.
				bindDialog.dismiss();
				if (mBindForPayHandler != null) {
					mBindForPayHandler.cancel();
				}
			}
		});
		// Only the bind countdown is reset here, since this form has no unbind button.
		finishVerCount();
	}
	

	/**
	 * Reads the phone and code fields and, if both are non-empty, sends the rebind request; it
	 * checks only for empty text, not the number's format. The callbacks turn the response into a
	 * BIND_SUCCESS or BIND_FAIL message whose obj is the text to toast.
	 */
	private void bind() {
		final String mobile = mobileEditText.getText().toString();
		if(TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		final String ver  = verEditText.getText().toString();
		if(TextUtils.isEmpty(ver)) {
			Toast.makeText(mContext, "请正确输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog cannot be dismissed by the user, so it stays up until a result case
		// in the handler dismisses it.
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在提交，请稍等...");
		}
		progressDialog.show();
		// Network call through the pay SDK service singleton; the result always returns through a
		// Message, not by touching views inside the callback.
		PaySDKCoreService.getInstance().rebindMobile(mContext, mobile, ver, new MyHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				try {
					JSONObject jo = new JSONObject(response);
					int resultCode = jo.getInt("resultCode");
					String resultDesc= jo.getString("resultDesc");
					// A resultCode of 100 is the only success value; any other code fails with the
					// server's resultDesc as the toast text.
					if(resultCode==100) {
						msg.what = HANDLER_BIND_SUCCESS;
						msg.obj="绑定成功";
						// The bound number is saved to shared storage only on success, before the
						// message is sent, under the key bind_number.
						SpUtil.write(mContext, "bind_number", mobile);
					}else {
						msg.what = HANDLER_BIND_FAIL;
						msg.obj=resultDesc;
					}
				} catch (Exception e) {
					msg.what= HANDLER_BIND_FAIL;
					msg.obj="系统错误，请重试";
				}
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(VolleyError error, String errMsg) {
				Message newMsg = handler.obtainMessage();
				newMsg.what =HANDLER_BIND_FAIL;
				newMsg.obj="系统错误，请重试";
				newMsg.sendToTarget();
			}
		});
	}
	
	/**
	 * Requests an SMS code for the entered number, which must be non-empty. The countdown starts
	 * before the request, so the button is disabled at once; a failure result resets it while
	 * success leaves it running.
	 */
	private void bindVer() {
		final String mobile = mobileEditText.getText().toString();
		if(TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在提交，请稍等...");
		}
		progressDialog.show();
		// Posts the start step; the handler disables the button and starts timerForVer when it
		// handles that message.
		startVerCount();
		PaySDKCoreService.getInstance().rebindVerCode(mContext, mobile,  new MyHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				try {
					JSONObject jo = new JSONObject(response);
					int resultCode = jo.getInt("resultCode");
					String resultDesc= jo.getString("resultDesc");
					if(resultCode==100) {
						msg.what = HANDLER_BIND_VER_SUCCESS;
						msg.obj="验证码发送成功，请注意查收短信";
					}else {
						msg.what = HANDLER_BIND_VER_FAIL;
						msg.obj=resultDesc;
					}
				} catch (Exception e) {
					msg.what= HANDLER_BIND_VER_FAIL;
					msg.obj="系统错误，请重试";
				}
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(VolleyError error, String errMsg) {
				Message newMsg = handler.obtainMessage();
				newMsg.what =HANDLER_BIND_VER_FAIL;
				newMsg.obj="系统错误，请重试";
				newMsg.sendToTarget();
			}
		});
	}
	/**
	 * Requests a code for unbinding; it needs no input, shows the progress dialog and starts the
	 * unbind countdown before sending. A failure result resets the countdown.
	 */
	private void unbindVer() {
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在提交，请稍等...");
		}
		progressDialog.show();
		startUnbindCount();
		PaySDKCoreService.getInstance().unbindVerCode(mContext, new MyHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				try {
					JSONObject jo = new JSONObject(response);
					int resultCode = jo.getInt("resultCode");
					String resultDesc= jo.getString("resultDesc");
					if(resultCode==100) {
						msg.what = HANDLER_UNBIND_VER_SUCCESS;
						msg.obj="验证码发送成功，请注意查收短信";
					}else {
						msg.what = HANDLER_UNBIND_VER_FAIL;
						msg.obj=resultDesc;
					}
				} catch (Exception e) {
					msg.what= HANDLER_UNBIND_VER_FAIL;
					msg.obj="系统错误，请重试";
				}
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(VolleyError error, String errMsg) {
				Message newMsg = handler.obtainMessage();
				newMsg.what =HANDLER_UNBIND_VER_FAIL;
				newMsg.obj="系统错误，请重试";
				newMsg.sendToTarget();
			}
		});
	}

	/**
	 * Sends the unbind request with the entered code, or shows a toast if the field is empty; the
	 * result becomes UNBIND_SUCCESS, which closes the dialog, or UNBIND_FAIL, which leaves it open
	 * for another try.
	 */
	private void unbind() {
		final String code = unbindVerEditText.getText().toString();
		if(!TextUtils.isEmpty(code)) {
			if(progressDialog==null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在提交，请稍等...");
			}
			progressDialog.show();
			PaySDKCoreService.getInstance().unbindMobile(mContext, code, new MyHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					// Writes the raw server response to the error log on each unbind success
					// callback.
					Log.e("BindDialog", "response="+response);
					Message msg = handler.obtainMessage();
					try {
						JSONObject jo = new JSONObject(response);
						int resultCode = jo.getInt("resultCode");
						String resultDesc= jo.getString("resultDesc");
						if(resultCode==100) {
							msg.what = HANDLER_UNBIND_SUCCESS;
							msg.obj="解绑成功";
						}else {
							msg.what = HANDLER_UNBIND_FAIL;
							msg.obj=resultDesc;
						}
					} catch (Exception e) {
						msg.what= HANDLER_UNBIND_FAIL;
						msg.obj="系统错误，请重试";
					}
					msg.sendToTarget();
				}
				
				@Override
				public void onFailure(VolleyError error, String errMsg) {
					Message newMsg = handler.obtainMessage();
					newMsg.what =HANDLER_UNBIND_FAIL;
					newMsg.obj="系统错误，请重试";
					newMsg.sendToTarget();
				}
			});	
		}else {
			Toast.makeText(mContext, "请正确输入验证码", Toast.LENGTH_SHORT).show();
		}	
	}
	
	// For the countdown messages arg1 is: 1 start, 2 tick (arg2 = seconds left), 3 finished, 4 reset
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Single dispatch point: request codes call the matching method, result codes close
			// the progress dialog and toast msg.obj, and the countdown codes update the buttons.
			// Every sender shown sets obj to a String for result codes, which toString() relies
			// on.
			switch (msg.what) {
			case HANDLER_UNBIND:
				unbind();
				break;
			case HANDLER_UNBIND_SUCCESS:
				// Dismissing and clearing the field lets the next request create a fresh progress
				// dialog.
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				// Only success closes the form; fail cases leave it open with the user's input so
				// they can retry.
				bindDialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// On failure the form stays open and the entered code is kept.
			case HANDLER_UNBIND_FAIL:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;	
			case HANDLER_BIND:
				bind();
				break;
			case HANDLER_BIND_SUCCESS:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				bindDialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Only a bind opened by showDialogForPay has a pay handler to finish.
				if (mBindForPayHandler != null) {
					mBindForPayHandler.finish();
				}
				break;
			case HANDLER_BIND_FAIL:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;	
			case HANDLER_BIND_VER:
				bindVer();
				break;
			// The countdown keeps running after a code is sent, so the button stays disabled until
			// the timer finishes.
			case HANDLER_BIND_VER_SUCCESS:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_BIND_VER_FAIL:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// A failed code request stops the timer and re-enables the button after the
				// delayed reset, so the user can ask again.
				finishVerCount();
				break;
			case HANDLER_UNBIND_VER:
				unbindVer();
				break;
			case HANDLER_UNBIND_VER_SUCCESS:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_UNBIND_VER_FAIL:
				if(progressDialog!=null) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Same as the bind failure case: stop the unbind timer and schedule its button
				// reset.
				finishUnbindCount();
				break;
			case HANDLER_REGIST_UPDATECOUNT:
				if(verifyCodeButton!=null) {
					// Start step: the button shows the full 60 seconds at once, and the timer is
					// started here so it runs alongside the handler's queue.
					if(msg.arg1 ==1) {
						verifyCodeButton.setEnabled(false);
						verifyCodeButton.setText(+verCodeTime+"秒后重新获取");
						timerForVer.start();
					}else if(msg.arg1 ==2) {
						verifyCodeButton.setEnabled(false);
						// Tick step: arg2 holds whole seconds left as computed in onTick, for
						// example 42 shows as 42 followed by the retry text.
						verifyCodeButton.setText(msg.arg2+"秒后重新获取");
					}else if(msg.arg1 ==3) {
						// Finished step from onFinish: button enabled again with the default
						// label.
						verifyCodeButton.setEnabled(true);
						verifyCodeButton.setText("获取验证码");
					}else if(msg.arg1 ==4) {
						// Reset step from the finish methods; same view result as finished, but it
						// comes after the timer was cancelled.
						verifyCodeButton.setEnabled(true);
						verifyCodeButton.setText("获取验证码");
					}
				}
				break;
			case HANDLER_UNBIND_UPDATECOUNT:
				if(unbindCodeButton!=null) {
					if(msg.arg1 ==1) {
						unbindCodeButton.setEnabled(false);
						unbindCodeButton.setText(+verCodeTime+"秒后重新获取");
						timerForUnbind.start();
					}else if(msg.arg1 ==2) {
						unbindCodeButton.setEnabled(false);
						unbindCodeButton.setText(msg.arg2+"秒后重新获取");
					}else if(msg.arg1 ==3) {
						unbindCodeButton.setEnabled(true);
						unbindCodeButton.setText("获取验证码");
					}else if(msg.arg1 ==4) {
						unbindCodeButton.setEnabled(true);
						unbindCodeButton.setText("获取验证码");
					}
				}
				break;	
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Posts the unbind start step at once; the handler then disables the button and starts
	 * timerForUnbind.
	 */
	private void startUnbindCount() {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_UNBIND_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}
	
	/**
	 * Cancels the unbind timer at once but delays the button reset by 1000 ms, so tick messages
	 * already queued are handled first and the button ends up enabled with the default label.
	 */
	private void finishUnbindCount() {
		timerForUnbind.cancel();
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_UNBIND_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}
	
	/**
	 * Posts the bind start step at once; the handler disables the bind get-code button and starts
	 * timerForVer.
	 */
	private void startVerCount() {
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}
	
	/**
	 * Bind-side twin of finishUnbindCount: stop timerForVer now, reset the button text and enabled
	 * state one second later.
	 */
	private void finishVerCount() {
		// The null check only matters during construction; after that timerForVer is always set.
		if(timerForVer!=null) {
			timerForVer.cancel();
		}
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}
	
	
	/**
	 * Counts down verCodeTime seconds in 1-second steps and only posts messages, leaving every
	 * button change to the handler.
	 */
	CountDownTimer timerForUnbind  = new CountDownTimer(verCodeTime*1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_UNBIND_UPDATECOUNT;
			msg.arg1 = 2;
			// The cast applies to millisUntilFinished before the division, which still gives whole
			// seconds: 42750 ms becomes 42.
			msg.arg2 = (int) millisUntilFinished / 1000;
			msg.sendToTarget();
		}
		
		@Override
		public void onFinish() {
			// The end of the countdown posts the finished step, re-enabling the unbind get-code
			// button.
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_UNBIND_UPDATECOUNT;
			msg.arg1 = 3;
			msg.sendToTarget();
		}
	};
	/**
	 * Bind-side timer with the same 60-second length and 1-second tick, reporting under the bind
	 * countdown code.
	 */
	CountDownTimer timerForVer  = new CountDownTimer(verCodeTime*1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 2;
			// Same whole-second truncation as the unbind timer; 59999 ms shows as 59.
			msg.arg2 = (int) millisUntilFinished / 1000;
			msg.sendToTarget();
		}
		
		@Override
		public void onFinish() {
			// The end of the countdown posts the finished step, re-enabling the bind get-code
			// button.
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 3;
			msg.sendToTarget();
		}
	};
}
