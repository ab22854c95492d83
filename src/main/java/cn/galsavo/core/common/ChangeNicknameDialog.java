/*
 * Builds a nickname-change dialog in code, checks the entered text, sends it through
 * PaySDKCoreService and reports the result. showDialog has to run first: it stores the callback,
 * builds the views and wires up the close and submit buttons. The submit button only posts a
 * message to the shared handler. The handler checks the input, shows a spinner and starts the
 * request. The response callbacks turn the server's JSON into success or fail messages for the
 * same handler, which closes the dialogs, calls the stored callback and shows a toast.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.handler.ChangeNicknameHandler;

import org.json.JSONObject;

/**
 * 修改昵称
 */
@SuppressLint("HandlerLeak")
public class ChangeNicknameDialog {
	/**
	 * Rebuilt on each showDialog call that is not blocked by an already visible dialog, and set to
	 * null after a successful change.
	 */
	private Dialog changeNickNameDialog;
	/**
	 * Created on the first submit and reused afterwards. The fail branch sets it to null, so the
	 * next submit builds a new one, while the success branch keeps it.
	 */
	private ProgressDialog progressDialog;

	/** 绿色 **/
	private final String GREEN = "#66dec3";

	private Context mContext;

	private final float fontSize = 15F;

	private ChangeNicknameHandler mChangeNicknameHandler;

	/**
	 * Message codes for the handler. 0 starts a request. 1 and 2 carry the text to toast in obj.
	 */
	private final int HANDLER_START_REQUEST = 0;
	private final int HANDLER_REQUEST_SUCCESS = 1;
	private final int HANDLER_REQUEST_FAIL = 2;

	/**
	 * Read when the input is checked and read again on success, so the callback gets the field's
	 * text at the time the response arrives.
	 */
	private EditText nicknameEditText;

	public ChangeNicknameDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns early while the dialog is visible, so a second call neither rebuilds the views nor
	 * replaces the stored callback.
	 */
	public void showDialog(ChangeNicknameHandler changeNicknameHandler) {

		if (changeNickNameDialog != null && changeNickNameDialog.isShowing()) {
			return;
		}

		this.mChangeNicknameHandler = changeNicknameHandler;

		int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);

		changeNickNameDialog = new Dialog(mContext);
		changeNickNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets the rounded corners of the GradientDrawable on rootView show.
		changeNickNameDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Back and outside taps do not close the dialog, so it closes only through the X button or
		// a successful change.
		changeNickNameDialog.setCancelable(false);

		LinearLayout rootView = new LinearLayout(mContext);
		rootView.setPadding(5, 5, 5, 5);
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(Color.parseColor("#ffffff"));
		gd.setCornerRadius(30);
		gd.setStroke(1, Color.parseColor(GREEN));
		rootView.setBackgroundDrawable(gd);

		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout iconLayout = new RelativeLayout(mContext);

		iconLayout.setPadding(0, 0, 0, 10);

		// 标题,这里设为白底黑字
		TextView title = new TextView(mContext);
		title.setText("修改昵称");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);

		iconLayout.addView(title);
		// A view gets RelativeLayout.LayoutParams only once it has been added to the
		// RelativeLayout, so this cast must come after addView.
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayoutParams.setMargins(0, 50, 0, 20);

		// “X”关闭按钮
		ImageButton backBtn = new ImageButton(mContext);
		backBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		backBtn.setPadding(5, 5, 5, 5);
		iconLayout.addView(backBtn);
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) backBtn
				.getLayoutParams();
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);// 靠右对齐
		// The close button is 85 raw pixels square and is not scaled by screen density.
		iconLayoutParams.height = 85;
		iconLayoutParams.width = 85;

		rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 线
		LinearLayout lineLayout = new LinearLayout(mContext);
		rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		lineLayout.setBackgroundColor(Color.GRAY);

		rootLayout.setPadding(10, 10, 10, 10);

		LinearLayout inputLayout = new LinearLayout(mContext);
		inputLayout.setOrientation(LinearLayout.VERTICAL);

		TextView info = new TextView(mContext);
		info.setText("请输入新用户名");
		info.setTextSize(20);
		info.setTextColor(Color.BLACK);
		info.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(0, 10, 0, 10);
		inputLayout.addView(info, layoutParams);

		nicknameEditText = new EditText(mContext);
		nicknameEditText.setSingleLine(true);
		nicknameEditText.setPadding(15, 15, 15, 15);
		nicknameEditText.setTextColor(Color.BLACK);
		nicknameEditText.setBackgroundColor(Color.TRANSPARENT);
		nicknameEditText.setTextSize(fontSize);

		GradientDrawable nicknameEditTextGD = new GradientDrawable();// 创建drawable
		nicknameEditTextGD.setColor(Color.TRANSPARENT);
		nicknameEditTextGD.setCornerRadius(30);
		nicknameEditTextGD.setStroke(1, Color.parseColor(GREEN));
		nicknameEditText.setBackgroundDrawable(nicknameEditTextGD);

		nicknameEditText.setGravity(Gravity.CENTER_VERTICAL);
		nicknameEditText.setMaxLines(1);

		LinearLayout.LayoutParams countEdittextLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countEdittextLP.setMargins(10, 0, 10, 10);

		inputLayout.addView(nicknameEditText, countEdittextLP);

		rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Fetches the params passed to addView and sets their margins, giving the input block 20
		// pixels of inset on the left, top and right.
		LayoutParams inputLp = (LayoutParams) inputLayout.getLayoutParams();
		inputLp.setMargins(20, 20, 20, 0);

		// 按钮布局
		LinearLayout buttonLayout = new LinearLayout(mContext);

		Button submitButton = new Button(mContext);
		submitButton.setText("修改");
		submitButton.setTextSize(fontSize);
		submitButton.setPadding(0, 5, 0, 5);
		GradientDrawable payButtonGd = new GradientDrawable();// 创建drawable
		payButtonGd.setColor(Color.parseColor(GREEN));
		payButtonGd.setCornerRadius(30);
		payButtonGd.setStroke(1, Color.parseColor(GREEN));
		submitButton.setBackgroundDrawable(payButtonGd);
		buttonLayout.addView(submitButton, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 90));

		LinearLayout.LayoutParams payButtonLp = (LinearLayout.LayoutParams) submitButton
				.getLayoutParams();
		payButtonLp.setMargins(150, 50, 150, 50);
		rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The width from ScreenCoefficient is set on the inner layout, which makes it the
		// effective content width of the dialog.
		rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w,
				LayoutParams.WRAP_CONTENT));

		changeNickNameDialog.setContentView(rootView);
		changeNickNameDialog.show();

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNickNameDialog.dismiss();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking and sending happen inside the handler, not in this listener.
				handler.sendEmptyMessage(HANDLER_START_REQUEST);
			}
		});
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates this object.
	 * The response callbacks use this handler's obtainMessage, so their results are also processed
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_START_REQUEST:

				String nickName = "";
				if (nicknameEditText != null) {
					nickName = nicknameEditText.getText().toString();
				}

				// 匹配输入的昵称长度 长度在 4-16位字符之间。(暂时规定长度 4-16)
				if (TextUtils.isEmpty(nickName.trim())
						|| (nickName.length() < 4 || nickName.length() > 16)) {
					// trim only rejects input made entirely of spaces; the length checks use the
					// untrimmed text. "abc" (3) fails, "abcd" (4) passes, and "  ab " (5) also
					// passes.
					Toast.makeText(mContext, "输入正确输入昵称,长度为：4~16", Toast.LENGTH_SHORT).show();

					return;
				}

				// 在请求之前 弹出提示框
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage("正在提交，请稍等...");
				}

				// The spinner cannot be cancelled, so the screen stays blocked until a success or
				// fail message dismisses it.
				progressDialog.show();

				PaySDKCoreService.getInstance().changeNickName(mContext,
						nickName, new MyHttpResponseHandler() {

							@Override
							public void onSuccess(String result) {

								// sendToTarget delivers this message back to the same
								// handleMessage, in case 1 or 2.
								Message msg = obtainMessage();

								try {
									JSONObject jo = new JSONObject(result);

									int resultCode = jo.getInt("resultCode");
									String resultDesc = jo.getString(
											"resultDesc");

									msg.obj = resultDesc;
									// Only resultCode 100 counts as success. Any other code shows
									// the server's resultDesc as a failure. Non-JSON text or
									// missing keys throw, and the catch block uses a fixed message
									// instead.
									if (resultCode == 100) {
										msg.what = HANDLER_REQUEST_SUCCESS;
									} else {
										msg.what = HANDLER_REQUEST_FAIL;
									}
								} catch (Exception e) {
									msg.what = HANDLER_REQUEST_FAIL;
									msg.obj = "系统错误，请重试";
								}

								msg.sendToTarget();
							}

							@Override
							public void onFailure(VolleyError error, String errorMessage) {

								// Details from the network error are dropped, and the user sees
								// the same generic retry text as for a parse failure.
								Message msg = obtainMessage();
								msg.what = HANDLER_REQUEST_FAIL;
								msg.obj = "系统错误，请重试";

								msg.sendToTarget();
							}
						});

				break;
			case HANDLER_REQUEST_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// 修改结束之后回调接口
				if (mChangeNicknameHandler != null && nicknameEditText != null) {
					// The callback gets the field's current text, not the local nickName that was
					// sent.
					String newNickname = nicknameEditText.getText().toString();
					mChangeNicknameHandler.finish(newNickname);
				}

				if (changeNickNameDialog != null) {
					changeNickNameDialog.dismiss();

					// Clearing the reference lets the next showDialog call pass the visibility
					// check and build a new dialog.
					changeNickNameDialog = null;
				}

				// On success, obj holds the server's resultDesc.
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();

				break;
			case HANDLER_REQUEST_FAIL:
				if (progressDialog != null) {
					progressDialog.dismiss();

					// The nickname dialog stays open on failure, so the user can edit the text and
					// submit again.
					progressDialog = null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	};
}
