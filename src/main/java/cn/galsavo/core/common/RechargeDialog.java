/*
 * Builds a recharge dialog entirely in code, reads a coin count from its number field and, when
 * the count passes validation, closes the dialog and starts a purchase through PaySDKCoreService.
 * showRechargeDialog creates the views, shows the dialog and wires the close and pay buttons. The
 * pay button calls startPay, which reads the countEditText field set by the most recent
 * showRechargeDialog call. Each rejected input is reported through the SubscribeHandler with a TIP
 * status while the dialog stays open, and the same handler is passed on to the purchase call.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.handler.SubscribeHandler;

import java.util.regex.Pattern;

public class RechargeDialog {
	DialogForPay dialogForPay;
	/**
	 * Kept between calls so that a second showRechargeDialog while one is visible is ignored, and
	 * so that startPay can dismiss it.
	 */
	private Dialog rechargeDialog;
	private EditText countEditText;
	private final String GREEN = "";
	private final float fontSize = 15;
	/**
	 * The context argument is not kept; each showRechargeDialog call takes its own context.
	 */
	public RechargeDialog(Context context) {
		
	}
	
	public void showRechargeDialog(final Context mContext,final SubscribeHandler  handler){
		// Only a showing dialog blocks the call, so after a dismiss a fresh Dialog and fresh views
		// replace the old ones, countEditText included.
		if(rechargeDialog != null && rechargeDialog.isShowing()){
			return;
		}
		final int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);
		rechargeDialog =  new Dialog(mContext);
		rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		rechargeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// With cancelable false the back key is ignored as well, so the close button or a valid
		// payment are the only ways out.
		rechargeDialog.setCancelable(false);//点击别处 不消失
		
		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(GREEN));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);
		
		
		// Inner vertical column holding, in order, the title row, a 1 px divider, the input
		// section and the pay button row; its width is dialog_w when added to rootView.
		LinearLayout rootLayout = new LinearLayout(mContext);
		//整个layout  纵向垂直
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		//标题布局
		RelativeLayout iconLayout = new RelativeLayout(mContext);
		iconLayout.setPadding(0, 0, 0, 10);
		TextView title = new TextView(mContext);
		title.setText("");
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		iconLayout.addView(title);
		// The cast works only because addView above gave the title default
		// RelativeLayout.LayoutParams; before addView getLayoutParams would return null.
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);
		
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams)backBtn.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;
		rootLayout.addView(iconLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

		LinearLayout lineLayout = new LinearLayout(mContext);
		// A full-width empty layout, 1 px tall and painted gray, serves as the divider under the
		// title row.
		rootLayout.addView(lineLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1));
		lineLayout.setBackgroundColor(Color.GRAY);
		
		rootLayout.setPadding(10, 10, 10, 10);
		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		
		//顶部提示
		TextView info = new TextView(mContext);
		info.setText("1元=10个平台币\n请输入需要购买的平台币数量（以10为倍数）。");
		info.setTextSize(fontSize);
		info.setTextColor(Color.BLACK);
		info.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		infoLayoutParams.gravity = Gravity.CENTER;
		inputLayout.addView(info, infoLayoutParams);
		
		//输入框布局
		LinearLayout countLinearLayout = new LinearLayout(mContext);
		//横向水平
		countLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		countLinearLayout.setPadding(30, 10, 30, 10);
		countEditText = new EditText(mContext);
		countEditText.setSingleLine(true);
		countEditText.setPadding(15,15,15,15);
		countEditText.setBackgroundColor(Color.TRANSPARENT);
		countEditText.setTextSize(fontSize);
		countEditText.setTextColor(Color.BLACK);
		// Number input brings up a numeric keyboard, but startPay still checks the text because
		// this alone does not guarantee a positive integer.
		countEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		GradientDrawable countEditTextGD = new GradientDrawable();
		countEditTextGD.setColor(Color.TRANSPARENT);
		countEditTextGD.setCornerRadius(30);
		countEditTextGD.setStroke(1, Color.parseColor(GREEN));
		countEditText.setBackgroundDrawable(countEditTextGD);
		
		countEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 lets the field take whatever width the unit label beside it
		// leaves.
		LinearLayout.LayoutParams countEdittextLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		countEdittextLP.weight=1;
		countLinearLayout.addView(countEditText, countEdittextLP);
		
		TextView unit = new TextView(mContext);
		unit.setTextSize(fontSize);
		unit.setTextColor(Color.GRAY);
		unit.setGravity(Gravity.CENTER);
		unit.setText("");
		countLinearLayout.addView(unit,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		inputLayout.addView(countLinearLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		rootLayout.addView(inputLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)inputLayout.getLayoutParams()).setMargins(20, 20, 20, 0);;
		
		LinearLayout buttonLayout = new LinearLayout(mContext);
		Button payButton = new Button(mContext);
		payButton.setText("");
		payButton.setTextSize(fontSize);
		payButton.setPadding(0, 5, 0, 5);
		GradientDrawable payButtonGd = new GradientDrawable();
		payButtonGd.setColor(Color.parseColor(""));
		payButtonGd.setCornerRadius(30);
		payButtonGd.setStroke(1, Color.parseColor(""));
		payButton.setBackgroundDrawable(payButtonGd);
		buttonLayout.addView(payButton,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,90));
		((LinearLayout.LayoutParams)payButton.getLayoutParams()).setMargins(150, 50, 150, 50);
		
		rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, LayoutParams.WRAP_CONTENT));
		
		rechargeDialog.setContentView(rootView);
		rechargeDialog.show();
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing only dismisses; the field keeps the dismissed dialog, and the next
				// showRechargeDialog call builds a new one.
				rechargeDialog.dismiss();
				Toast.makeText(mContext, "", 0).show();
			}
		});
		
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All validation and the dismiss happen inside startPay, so invalid input leaves
				// the dialog open for correction.
				startPay(mContext,handler);
			}

		});
		
	}
	
	/**
	 * Checks the typed count in four steps, each sending the same TIP message to handler and
	 * returning with the dialog still shown: empty text, failing isNumerEX, text Integer.parseInt
	 * cannot parse, and a value of zero or less.
	 */
	private void startPay(Context mContext,final SubscribeHandler handler){
		String str = countEditText.getText().toString();
		if(TextUtils.isEmpty(str)){
			handler.onResult(OrderStatusCode.TIP,"请正确输入需要购买的数量","");
			return;
		}
		// isNumerEX lets some non-integers through, so the later steps are still needed: "1.5"
		// passes it but makes parseInt throw, and "-12" parses to -12 and is stopped by the count
		// check.
		if(!isNumerEX(str)){
			handler.onResult(OrderStatusCode.TIP,"请正确输入需要购买的数量","");
			return;
		}
		
		int count;
		try {
			// Digit strings beyond the int range also throw here, e.g. "99999999999", and get the
			// same tip.
			count = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			handler.onResult(OrderStatusCode.TIP,"请正确输入需要购买的数量","");
			return;
		}
		if(count<=0){
			handler.onResult(OrderStatusCode.TIP,"请正确输入需要购买的数量","");
			return;
		}
		rechargeDialog.dismiss();
		// The amount passed is ten times the typed count, e.g. an entry of 5 sends 50.
		PaySDKCoreService.getInstance().subscribePandaOld(mContext,10*count,handler);
	
	}
	
	/**
	 * True if str is all digits, matched by the second pattern, which also accepts the empty
	 * string, or if it matches the first: an optional minus, digits, at most one character of any
	 * kind, then digits. "123" passes the second; "-1.5" passes the first.
	 */
	public static boolean isNumerEX(String str) {
		Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
		Pattern pattern1 = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches() || pattern1.matcher(str).matches();
	}

}
