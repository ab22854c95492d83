/*
 * Lets the user pick a year and month, fetches the order statements for that month through
 * PaySDKCoreService, and shows them as a list dialog. showDialog builds the picker dialog, and its
 * OK button posts a request message to the handler with the year in arg1 and the month in arg2.
 * The handler dismisses the picker, shows the shared progress dialog and starts the request; the
 * response callback parses the JSON and posts either a list message carrying a String[] or a
 * failure message carrying text. Those messages close the progress dialog and then show the list
 * or a toast. The handler is created with the no-argument constructor, so it runs on the looper of
 * the thread that builds this object.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderStatementsDialog {

	private Dialog mDatePickerDialog;

	Context mContext;
	private ProgressDialog progressDialog;
	private final String GREEN = "#66dec3";

	/**
	 * View ids given to the two NumberPickers so the OK button can find them again with
	 * findViewById on the dialog.
	 */
	private final int YEAR_PICK = 1342177281;
	private final int MONTH_PICK = 1342177282;

	/**
	 * Message codes for the handler: start the request, show the parsed rows, or report a failure
	 * with a toast.
	 */
	private final int HANDLER_REQUEST = 0;
	private final int HANDLER_SHOW_LIST = 1;
	private final int HANDLER_REQUEST_FAIL = 2;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST:
				if (mDatePickerDialog != null) {
					mDatePickerDialog.dismiss();
				}
				if (progressDialog != null) {
					progressDialog.show();
				}
				// Year and month are sent as plain decimal strings, so month 3 goes out as "3",
				// not "03".
				PaySDKCoreService.getInstance().getOrderStatements(mContext,
						String.valueOf(msg.arg1), String.valueOf(msg.arg2),
						new MyHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								Log.e("OrderDebug", "response=" + response);

								// Results are handed back as a message, and the dialogs are only
								// changed in handleMessage.
								Message newMsg = obtainMessage();

								try {
									JSONObject jo = new JSONObject(response);
									// A resultCode of 100 means success; any other code sends the
									// server's resultDesc to the failure branch.
									if (jo.getInt("resultCode") == 100) {
										JSONArray dataArr = jo
												.getJSONArray("data");
										// With org.json, a missing or non-array "data" field
										// throws here and lands in the catch below.
										if (dataArr != null) {
											int size = dataArr.length();
											// Each row of data is itself an array: index 0 is the
											// time, 1 the product, 2 the total and 3 the payment
											// method. An empty data array leaves items empty, and
											// showListDialog then shows the no-records message.
											String[] items = {};
											for (int i = 0; i < size; i++) {
												JSONArray ja = dataArr
														.getJSONArray(i);
												String str = "商品:"
														+ ja.getString(1)
														+ "\n总价:"
														+ ja.getString(2)
														+ "\n方式:"
														+ ja.getString(3)
														+ "\n时间:"
														+ convertDate(ja
																.getString(0));

												// The array grows by one before each write, so
												// items[i] is always in bounds and items ends with
												// exactly size entries.
												items = Arrays.copyOf(items,
														items.length + 1);
												items[i] = str;
											}
											newMsg.what = HANDLER_SHOW_LIST;
											newMsg.obj = items;
										} else {
											newMsg.what = HANDLER_REQUEST_FAIL;
											newMsg.obj = jo
													.getString("resultDesc");
										}
									} else {
										newMsg.what = HANDLER_REQUEST_FAIL;
										newMsg.obj = jo.getString("resultDesc");
									}
								} catch (Exception e) {
									newMsg.what = HANDLER_REQUEST_FAIL;
									newMsg.obj = "系统错误" + e.toString();
								}
								newMsg.sendToTarget();
							}

							@Override
							public void onFailure(VolleyError error, String errMsg) {
								// Network failures show errMsg as given by the request layer.
								Message newMsg = obtainMessage();
								newMsg.what = HANDLER_REQUEST_FAIL;
								newMsg.obj = errMsg;
								newMsg.sendToTarget();
							}
						});
				break;

			case HANDLER_SHOW_LIST:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// The cast holds because only the success path above sets HANDLER_SHOW_LIST,
				// always with a String[].
				showListDialog((String[]) msg.obj);
				break;

			case HANDLER_REQUEST_FAIL:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// msg.obj here is either resultDesc, the error text built in the catch, or errMsg
				// from onFailure.
				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The progress dialog cannot be cancelled by the user, so it stays up until a show-list or
	 * failure message is handled.
	 */
	public OrderStatementsDialog(Context context) {
		this.mContext = context;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在提交，请稍等...");
		}
	}

	/**
	 * A second call while the picker is visible does nothing; otherwise a fresh picker dialog is
	 * built and replaces the previous reference.
	 */
	public void showDialog() {
		if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
			return;
		}
		buildMyDataPick();
	}

	/**
	 * A null array shows nothing. An empty array shows a message instead of an empty list, and the
	 * OK button just closes the dialog.
	 */
	private void showListDialog(String[] items) {
		if (items == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setTitle("交易记录");

		if (items.length == 0) {
			builder.setMessage("本月您还没有任何交易记录");
		} else {
			builder.setItems(items, null);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 直接取消对话框
			}
		});
		builder.create().show();
	}

	/**
	 * Depth-first search that returns the first DatePicker in child order, recursing into nested
	 * groups; it returns null when the group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {

					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Parses the text from position 0 and formats it back with the same pattern, which normalises
	 * it to two-digit fields and drops any trailing text after the seconds. If parsing fails,
	 * parse returns null and format throws, which the response callback turns into a failure
	 * toast.
	 */
	public static String convertDate(String strDate) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		SimpleDateFormat formatter2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		String dateString = formatter.format(strtodate);
		return dateString;

	}

	/**
	 * @return the API LEVEL of the device
	 */
	public static int getSDKVersionNumber() {
		// Returns Build.VERSION.SDK_INT, with 0 as the value if that read throws
		// NumberFormatException.
		int sdkVersion;
		try {
			sdkVersion = android.os.Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * Hides the day column of a DatePicker so that only year and month remain. All errors are
	 * logged and swallowed, so a failure just leaves the day column visible.
	 */
	private void hideDay(DatePicker mDatePicker) {
		try {
			// Below API 21 the day spinner is reached by reflection on a private field.
			// getDeclaredFields only lists fields of the picker's exact class, not its
			// superclasses.
			if (Build.VERSION.SDK_INT < 21) {
				Field[] datePickerfFields = mDatePicker.getClass()
						.getDeclaredFields();
				for (Field datePickerField : datePickerfFields) {

					if ("mDaySpinner".equals(datePickerField.getName())
							|| ("mDayPicker".equals(datePickerField.getName()))) {
						// 依靠反射拿到系统隐藏字段mDaySpinner,将其隐藏掉，以下代码实现隐藏日指针
						datePickerField.setAccessible(true);
						// If the field read fails, dayPicker stays a plain Object, and the cast to
						// View throws; the outer catch handles that.
						Object dayPicker = new Object();
						try {
							dayPicker = datePickerField.get(mDatePicker);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						((View) dayPicker).setVisibility(View.GONE);
					}
				}

			} else {
				// From API 21 the day column is found by the framework id "day"; getIdentifier
				// returns 0 when that id does not exist, so the lookup is skipped.
				int daySpinnerId = Resources.getSystem().getIdentifier("day",
						"id", "android");
				if (daySpinnerId != 0) {
					View daySpinner = mDatePicker.findViewById(daySpinnerId);
					if (daySpinner != null) {
						daySpinner.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("OrderDebug", "hideDay e=" + e.toString());
		}
	}

	/**
	 * Builds the picker dialog entirely in code. The Calendar supplies the current year and month
	 * as initial values, and dialog_w sets the width of the picker row and the button row.
	 */
	private void buildMyDataPick() {

		Calendar calendar = Calendar.getInstance();

		int dialog_w = ScreenCoefficient.getWidthForDialog(mContext);

		mDatePickerDialog = new Dialog(mContext);
		mDatePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded GradientDrawable of the root layout
		// show its corners.
		mDatePickerDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		LinearLayout rootview = new LinearLayout(mContext);

		rootview.setOrientation(LinearLayout.VERTICAL);
		rootview.setPadding(5, 5, 5, 5);

		{
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#ffffff"));// 背景颜色是白色
			gd.setCornerRadius(30);
			gd.setStroke(1, Color.parseColor(GREEN));

			rootview.setBackgroundDrawable(gd);
		}
		{
			TextView titleText = new TextView(mContext);
			titleText.setText("请选择充值记录的月份");
			titleText.setPadding(10, 20, 10, 20);
			titleText.setTextColor(Color.BLACK);
			titleText.setTextSize(18);
			titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams titleTextLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rootview.addView(titleText, titleTextLp);
		}
		{
			LinearLayout gap = new LinearLayout(mContext);
			gap.setBackgroundColor(Color.GRAY);

			LinearLayout.LayoutParams gapLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			gapLp.bottomMargin = 10;
			gapLp.topMargin = 10;
			rootview.addView(gap, gapLp);
		}
		{
			LinearLayout dataview = new LinearLayout(mContext);
			dataview.setOrientation(LinearLayout.HORIZONTAL);
			dataview.setGravity(Gravity.CENTER);

			{
				NumberPicker yearPick = new NumberPicker(mContext);
				yearPick.setId(YEAR_PICK);
				// The maximum is set before the minimum so the minimum never exceeds the maximum
				// while the range is set up. The current year is used as the start value.
				yearPick.setMaxValue(2030);
				yearPick.setMinValue(2000);
				yearPick.setValue(calendar.get(Calendar.YEAR));
				yearPick.setBackgroundColor(Color.parseColor(GREEN));
				dataview.addView(yearPick, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				TextView yearText = new TextView(mContext);
				yearText.setText("年");
				yearText.setTextSize(15);
				yearText.setTextColor(Color.GRAY);

				LinearLayout.LayoutParams yearTextLp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				yearTextLp.leftMargin = 10;
				yearTextLp.rightMargin = 10;
				dataview.addView(yearText, yearTextLp);
			}
			{
				NumberPicker monthPick = new NumberPicker(mContext);
				monthPick.setId(MONTH_PICK);
				monthPick.setMaxValue(12);
				monthPick.setMinValue(1);
				// Calendar.MONTH counts from 0, so one is added to match the picker's 1–12 range;
				// January gives 0 + 1 = 1.
				monthPick.setValue(calendar.get(Calendar.MONTH) + 1);
				monthPick.setBackgroundColor(Color.parseColor(GREEN));
				dataview.addView(monthPick, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				TextView monthText = new TextView(mContext);
				monthText.setText("月");
				monthText.setTextSize(15);
				monthText.setTextColor(Color.GRAY);

				LinearLayout.LayoutParams monthTextLp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				monthTextLp.leftMargin = 10;
				monthTextLp.rightMargin = 10;
				dataview.addView(monthText, monthTextLp);
			}
			rootview.addView(dataview, new LinearLayout.LayoutParams(
					dialog_w, LayoutParams.WRAP_CONTENT));
		}
		{
			LinearLayout gap = new LinearLayout(mContext);
			gap.setBackgroundColor(Color.GRAY);

			LinearLayout.LayoutParams gapLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			gapLp.bottomMargin = 10;
			gapLp.topMargin = 10;
			rootview.addView(gap, gapLp);
		}
		{

			LinearLayout buttonView = new LinearLayout(mContext);
			buttonView.setOrientation(LinearLayout.HORIZONTAL);
			buttonView.setGravity(Gravity.CENTER);

			Button cancelButton = new Button(mContext);
			cancelButton.setText("取消");
			cancelButton.setTextColor(Color.BLACK);
			cancelButton.setTextSize(15);
			cancelButton.setPadding(0, 5, 0, 5);
			GradientDrawable cancelButtonGd = new GradientDrawable();
			cancelButtonGd.setColor(Color.WHITE);// 背景颜色是白色
			cancelButtonGd.setCornerRadius(30);
			cancelButtonGd.setStroke(1, Color.parseColor(GREEN));
			cancelButton.setBackgroundDrawable(cancelButtonGd);

			// Width 0 with weight 1 makes the two buttons share the row equally; the height is a
			// fixed 90 pixels.
			LinearLayout.LayoutParams cancelButtonlp = new LinearLayout.LayoutParams(
					0, 90);
			cancelButtonlp.weight = 1.0f;
			cancelButtonlp.leftMargin = 30;
			buttonView.addView(cancelButton, cancelButtonlp);

			Button okButton = new Button(mContext);
			okButton.setText("确定");
			okButton.setTextColor(Color.BLACK);
			okButton.setTextSize(15);
			okButton.setPadding(0, 5, 0, 5);
			GradientDrawable okButtonGd = new GradientDrawable();
			okButtonGd.setColor(Color.WHITE);// 背景颜色是白色
			okButtonGd.setCornerRadius(30);
			okButtonGd.setStroke(1, Color.parseColor(GREEN));
			okButton.setBackgroundDrawable(okButtonGd);

			LinearLayout.LayoutParams okButtonlp = new LinearLayout.LayoutParams(
					0, 90);
			okButtonlp.weight = 1.0f;
			okButtonlp.leftMargin = 30;
			okButtonlp.rightMargin = 30;
			buttonView.addView(okButton, okButtonlp);

			LinearLayout.LayoutParams buttonViewLp = new LinearLayout.LayoutParams(
					dialog_w, LayoutParams.WRAP_CONTENT);
			buttonViewLp.topMargin = 20;
			buttonViewLp.bottomMargin = 20;
			rootview.addView(buttonView, buttonViewLp);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					mDatePickerDialog.dismiss();
				}
			});
			// Reads both pickers back by id, posts the request with year in arg1 and month in
			// arg2, then closes the picker.
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					NumberPicker yearPick = (NumberPicker) mDatePickerDialog
							.findViewById(YEAR_PICK);
					NumberPicker monthPick = (NumberPicker) mDatePickerDialog
							.findViewById(MONTH_PICK);
					Log.e("OrderDebug", "年=" + yearPick.getValue() + "月="
							+ monthPick.getValue());
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_REQUEST;
					msg.arg1 = yearPick.getValue();
					msg.arg2 = monthPick.getValue();
					msg.sendToTarget();
					mDatePickerDialog.dismiss();
				}
			});
		}
		// The content view is set before show so the dialog is shown with the full layout.
		mDatePickerDialog.setContentView(rootview);
		mDatePickerDialog.show();
	}

}
