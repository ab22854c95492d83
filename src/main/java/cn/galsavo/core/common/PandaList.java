/*
 * Shows a paged, scrollable list of games from a remote service and lets the user request an APK
 * download for any entry. The activity builds its whole view tree in code, starts the first page
 * request, and asks for write access to external storage if it is not yet granted. The shown
 * network callbacks do not touch views themselves; they post messages to a weak-referenced
 * Handler, which dispatches to the load, retry, progress and download methods on the thread that
 * created it. Paging state lives in pageId and isLoading: reaching the bottom while idle
 * increments pageId, each response overwrites it with the server's current page, and -1 stops
 * further paging.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.bean.AppDataBean;
import cn.valnonix.paysdk.servicebase.bean.AppListDataBean;
import cn.valnonix.paysdk.servicebase.bean.DownBean;
import cn.valnonix.paysdk.servicebase.tools.tool.MyDownTools;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.common.adapter.AppAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class PandaList extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener {

	/**
	 * Values of Message.what that MyHandler.handleMessage switches on, so each must stay distinct.
	 */
	private static final int HANDLER_FINISH_SUCCESS = 1;
	private static final int HANDLER_FINISH_FAIL = 2;
	private static final int HANDLER_DOWN_BUTTON = 3;
	private static final int HANDLER_RETRY = 4;
	private static final int HANDLER_SHOW_PROGRESS = 5;
	private static final int HANDLER_DODOWNLOAD = 6;

	/**
	 * Checked in onCreate after the first page request has already been sent.
	 */
	private final String[] permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
	private ListView mAppListView;
	private AppAdapter mAppAdapter;
	private LinearLayout loadingView;
	private LinearLayout footView;
	private LinearLayout errView;
	private MyHandler mMyHandler;
	private List<AppDataBean> mData;
	private ProgressDialog progressDialog;

	/**
	 * Blocks a second next-page request while one is in flight; only the scroll trigger sets it,
	 * and both finish paths clear it.
	 */
	private boolean isLoading;
	/**
	 * Recorded by onScroll so that onScrollStateChanged can tell when the last row, footer
	 * included, is on screen.
	 */
	private int lastVisibleItem;
	private int totalItemCount;
	private final int START_PAGE=1;
	/**
	 * Page to ask for next; it starts at START_PAGE, and -1 means the last page has been loaded.
	 */
	private int pageId=START_PAGE;
	/**
	 * Page size sent with every list request.
	 */
	private int count=10;

	/**
	 * Explicit id given to the close button so onClick can recognise it.
	 */
	private final int BACK_BUTTON_ID=0X10000001;
	/**
	 * arg1 values carried by HANDLER_DODOWNLOAD messages.
	 */
	static final int SUCCESS = 0;
	static final int FAIL = 1;
	/**
	 * Id of the entry whose download URL was last requested; doDown uses it to name the APK file,
	 * and being static it is shared by every instance.
	 */
	static String downId = "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler has to exist before addListView hands it to the adapter and before
		// requestData posts to it.
		mMyHandler = new MyHandler(this);
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		// RelativeLayout draws later children on top, so the order is list, loading overlay, error
		// overlay, then the title bar.
		addListView(this, layout);
		addLoading(this, layout);
		addErrView(this, layout);
		addCloseView(this, layout);
		setContentView(layout);
		// The first page is requested whatever the permission result turns out to be.
		requestData();
		boolean isPermissionOK = checkPermissions(permissions);
		if (!isPermissionOK) {
			ActivityCompat.requestPermissions(this, permissions, 0x01);
		}
	}

	/**
	 * Below API 23 permissions are granted at install time, so the check passes. Otherwise it
	 * fails on the first permission not yet granted, and an empty array passes.
	 */
	private boolean checkPermissions(String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override public void onClick(View view) {
		if(view.getId()==BACK_BUTTON_ID){
			PandaList.this.finish();
		}
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		PandaList.this.finish();
	}

	/**
	 * Example: with 12 as the first visible row, 5 rows visible and 17 in total, lastVisibleItem
	 * is 17 and equals totalItemCount, so the footer row is showing.
	 */
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * Loads more only when the list comes to rest at its end, no request is in flight and pageId
	 * is not -1. pageId is incremented before the call because requestData reads it.
	 */
	@Override public void onScrollStateChanged(AbsListView view, int scrollStatus) {
		if ((totalItemCount == lastVisibleItem) && (scrollStatus == SCROLL_STATE_IDLE)) {
			if (!isLoading&&pageId>=0) {
				isLoading = true;
				footView.setVisibility(View.VISIBLE);
				pageId++;
				requestData();
			}
		}
	}

	/**
	 * A response that parses goes to the handler as HANDLER_FINISH_SUCCESS with the bean attached.
	 * A body that does not parse, or a failed request, goes as HANDLER_FINISH_FAIL.
	 */
	private void requestData() {
		PaySDKCoreService.getInstance().getAppList(this,pageId,count,new MyHttpResponseHandler() {
			@Override public void onSuccess(String response) {
				AppListDataBean bean = parseAppListDataBean(response);
				if (bean != null) {
					Message msg = mMyHandler.obtainMessage(HANDLER_FINISH_SUCCESS);
					msg.obj = bean;
					msg.sendToTarget();
				} else {
					Message msg = mMyHandler.obtainMessage(HANDLER_FINISH_FAIL);
					msg.sendToTarget();
				}
			}
			@Override public void onFailure(VolleyError error, String errMsg) {
				Message msg = mMyHandler.obtainMessage(HANDLER_FINISH_FAIL);
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Appends the page's games to mData, the same list the adapter holds, then adopts the server's
	 * current_page. Example: current_page 3 with total_pages 3 sets pageId to -1, and
	 * onScrollStateChanged then stops requesting.
	 */
	private void finishLoadSuccess(AppListDataBean data) {
		for (int i = 0; i < data.getGame_list().size(); i++) {
			mData.add(data.getGame_list().get(i));
		}
		pageId=data.getCurrent_page();
		// -1 marks that the last page has been loaded
		if(pageId>=data.getTotal_pages()){
			pageId=-1;
		}
		isLoading = false;
		footView.setVisibility(View.GONE);
		mAppAdapter.notifyDataSetChanged();
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (mAppListView != null) {
			mAppListView.setVisibility(View.VISIBLE);
		}
		if (errView != null) {
			errView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both overlays and the footer are reset first. The error view is shown only when no rows are
	 * on screen.
	 */
	private void finishLoadFail() {
		isLoading = false;
		footView.setVisibility(View.GONE);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		// Example: a failed request for page 3 leaves pageId at 2, and the next scroll to the end
		// increments it back to 3.
		if (mAppListView.getVisibility() == View.VISIBLE) {
			if (mData != null && mData.size() > 0) {
				// the page that failed is asked for again on the next scroll
				pageId--;
				return;
			}
		}
		if (errView != null) {
			errView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts the loading overlay in front of the hidden list and error view until the response
	 * arrives, then asks for the first page again.
	 */
	private void retry() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (mAppListView != null) {
			mAppListView.setVisibility(View.GONE);
		}
		if (errView != null) {
			errView.setVisibility(View.GONE);
		}
		pageId=START_PAGE;
		requestData();
	}

	/**
	 * The bar is 100 pixels tall, and the list's top margin of 110 keeps its rows below it.
	 */
	@SuppressLint("ResourceType") private void addCloseView(Context activity, RelativeLayout layout) {

		LinearLayout topView = new LinearLayout(activity);
		topView.setBackgroundColor(Color.parseColor("#222222"));
		topView.setOrientation(LinearLayout.HORIZONTAL);
		topView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams topViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
		layout.addView(topView, topViewLp);

		TextView mTextView = new TextView(activity);
		mTextView.setText("游戏列表");
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(18);
		mTextView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		mTextView.setPadding(20,0,0,0);
		// Zero width with weight 1 makes the title take all the width the close button leaves.
		LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(0,100);
		tempLp.weight=1.0f;
		topView.addView(mTextView,tempLp);

		ImageView backButton = new ImageView(activity);
		backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		backButton.setPadding(10,10,20,10);
		backButton.setOnClickListener(this);
		backButton.setId(BACK_BUTTON_ID);
		// The close button is 110 by 100 pixels, and onClick closes the activity when it is
		// tapped.
		topView.addView(backButton,110,100);

	}

	/**
	 * Fills the parent and stays hidden until finishLoadFail. The retry tap is routed through the
	 * handler as HANDLER_RETRY.
	 */
	private void addErrView(Context activity, RelativeLayout layout) {
		errView = new LinearLayout(activity);
		errView.setOrientation(LinearLayout.VERTICAL);
		errView.setGravity(Gravity.CENTER);
		TextView textView = new TextView(activity);
		textView.setText("数据加载错误");
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(18);
		textView.setPadding(0, 0, 0, 20);
		errView.addView(textView);

		int RADIUS = 20;
		GradientDrawable retryButtonGd = new GradientDrawable();
		retryButtonGd.setColor(Color.parseColor("#66dec3"));
		// Eight values give an x and a y radius for each of the four corners.
		retryButtonGd.setCornerRadii(
				new float[] { RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS });
		TextView retry = new TextView(activity);
		retry.setTextColor(Color.WHITE);
		retry.setGravity(Gravity.CENTER);
		retry.setText("重试");
		retry.setTextSize(15);
		retry.setLayoutParams(new RelativeLayout.LayoutParams(300, 100));
		retry.setBackgroundDrawable(retryButtonGd);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mMyHandler.sendEmptyMessage(HANDLER_RETRY);
			}
		});
		errView.addView(retry);
		layout.addView(errView, new RelativeLayout.LayoutParams(-1, -1));
		errView.setVisibility(View.GONE);
	}

	private void addListView(Context activity, RelativeLayout layout) {
		mAppListView = new ListView(activity);
		RelativeLayout.LayoutParams mAppListViewLp = new RelativeLayout.LayoutParams(-1, -1);
		mAppListViewLp.topMargin=110;
		mAppListView.setLayoutParams(mAppListViewLp);
		mAppListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mAppListView.setDividerHeight(10);
		mAppListView.setVerticalScrollBarEnabled(false);
		// mData is created here and shared with the adapter, so rows added by finishLoadSuccess
		// appear after notifyDataSetChanged.
		mData = new ArrayList<AppDataBean>();
		mAppAdapter = new AppAdapter(mData, this, mMyHandler);
		// The footer is added before setAdapter; on older platform versions addFooterView after
		// setAdapter is not allowed.
		addFoot(activity, mAppListView);
		mAppListView.setAdapter(mAppAdapter);
		mAppListView.setOnScrollListener(this);
		layout.addView(mAppListView);

	}

	/**
	 * A spinner row at the end of the list, shown only while a next page is loading.
	 */
	private void addFoot(Context activity, ListView listView) {
		footView = new LinearLayout(activity);
		footView.setOrientation(LinearLayout.HORIZONTAL);
		footView.setPadding(10, 10, 10, 10);
		footView.setGravity(Gravity.CENTER);
		ProgressBar pb = new ProgressBar(activity);
		footView.addView(pb, 100, 100);
		TextView tv = new TextView(activity);
		tv.setText("正在加载......");
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(15);
		footView.addView(tv, new LinearLayout.LayoutParams(-2, -2));
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
	}

	/**
	 * Covers the screen from the start and is hidden by either finish path.
	 */
	private void addLoading(Context activity, RelativeLayout layout) {
		loadingView = new LinearLayout(activity);
		loadingView.setOrientation(LinearLayout.HORIZONTAL);
		loadingView.setPadding(10, 10, 10, 10);
		loadingView.setGravity(Gravity.CENTER);
		ProgressBar pb = new ProgressBar(activity);
		loadingView.addView(pb, 100, 100);
		TextView tv = new TextView(activity);
		tv.setText("正在加载......");
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(15);
		loadingView.addView(tv, new LinearLayout.LayoutParams(-2, -2));
		layout.addView(loadingView, new RelativeLayout.LayoutParams(-1, -1));
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the activity weakly so pending messages do not keep a finished activity alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<PandaList> mPandaLists;

		private MyHandler(PandaList mPandaList) {
			mPandaLists = new WeakReference<PandaList>(mPandaList);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PandaList mPandaList = mPandaLists.get();
			if (mPandaList != null) {
				switch (msg.what) {
				case HANDLER_FINISH_SUCCESS:
					mPandaList.finishLoadSuccess((AppListDataBean) msg.obj);
					break;
				case HANDLER_FINISH_FAIL:
					mPandaList.finishLoadFail();
					break;
				case HANDLER_DOWN_BUTTON:
					mPandaList.downButtonClick(msg.obj);
					break;
				case HANDLER_RETRY:
					mPandaList.retry();
					break;
				case HANDLER_SHOW_PROGRESS:
					mPandaList.showloadingInHandler(msg);
					break;
				case HANDLER_DODOWNLOAD:
					mPandaList.doDown(msg);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Expects an AppDataBean and ignores null or an entry without an id. Shows the progress
	 * dialog, records downId, then asks for the download URL. The answer comes back as
	 * HANDLER_DODOWNLOAD, with arg1 SUCCESS and the body attached, or with arg1 FAIL.
	 */
	private void downButtonClick(Object obj) {
		if (obj != null) {
			AppDataBean mAppDataBean = (AppDataBean) obj;
			if (mAppDataBean != null&&!TextUtils.isEmpty(mAppDataBean.getId())) {
				showLoading(true);
				downId = mAppDataBean.getId();
				PaySDKCoreService.getInstance().getDownurl(this,mAppDataBean.getId(),new MyHttpResponseHandler() {
					@Override public void onSuccess(String response) {

						Message msg = mMyHandler.obtainMessage(HANDLER_DODOWNLOAD);
						msg.arg1 = SUCCESS;
						msg.obj = response;
						msg.sendToTarget();
					}
					@Override public void onFailure(VolleyError error, String errMsg) {
						Message msg = mMyHandler.obtainMessage(HANDLER_DODOWNLOAD);
						msg.arg1 = FAIL;
						msg.sendToTarget();
					}
				});
			}
		}
	}

	/**
	 * Always hides the progress dialog first. On success it passes the URL to the download tool
	 * with a file name built from downId, so id 42 gives 42.apk, along with the display name.
	 */
	private void doDown(Message msg) {
		showLoading(false);
		if (msg.arg1 == SUCCESS) {

			String result = msg.obj.toString();
			DownBean mDownBean = parseDownBean(result);
			// A missing URL or name counts as a failure and gives the same toast as a failed
			// request.
			if (mDownBean != null&&!TextUtils.isEmpty(mDownBean.getDownload_url())&&!TextUtils.isEmpty(mDownBean.getName())) {
				MyDownTools.getInstance(getApplicationContext()).downloadApk(mDownBean.getDownload_url(),downId+".apk",mDownBean.getName());
				Toast.makeText(this, "已添加到下载列表", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "下载游戏失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			Toast.makeText(this, "下载游戏失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null for an empty body, malformed JSON, a resultCode other than 100 or a missing
	 * data object, and swallows every exception. The data fields use optString, so a missing field
	 * does not stop the parse.
	 */
	private DownBean parseDownBean(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt("resultCode") == 100) {
					JSONObject dataObj = jo.getJSONObject("data");
					if (dataObj != null) {
						DownBean mDownBean = new DownBean();
						mDownBean.setDownload_url(dataObj.optString("download_url"));
						mDownBean.setName(dataObj.optString("name"));
						mDownBean.setGroup_no(dataObj.optString("group_no"));
						mDownBean.setApp_no(dataObj.optString("app_no"));
						return mDownBean;
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Stricter than parseDownBean: every field is read with a getter, so one missing key in any
	 * game turns the whole page into null and the caller reports a failure. Games from every
	 * page_data group are flattened, in order, into one list.
	 */
	private AppListDataBean parseAppListDataBean(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject jo = new JSONObject(response);

				// Only a resultCode of 100 is treated as success; any other value falls through to
				// null.
				if (jo.getInt("resultCode") == 100) {
					JSONObject dataObj = jo.getJSONObject("data");
					if (dataObj != null) {
						AppListDataBean bean = new AppListDataBean();
						bean.setGame_count(dataObj.getInt("game_count"));
						bean.setPage_size(dataObj.getInt("page_size"));
						bean.setTotal_pages(dataObj.getInt("total_pages"));
						bean.setCurrent_page(dataObj.getInt("current_page"));

						JSONArray page_data=	dataObj.getJSONArray("page_data");
						if(page_data!=null){
							for(int i=0;i<page_data.length();i++){
								JSONObject tempObj= page_data.getJSONObject(i);
								JSONArray gameslistArr= tempObj.getJSONArray("gameslist");
								if(gameslistArr!=null){
									for(int j=0;j<gameslistArr.length();j++){
										JSONObject gameObj= gameslistArr.getJSONObject(j);
										AppDataBean appBean = new AppDataBean();
										appBean.setDesc(gameObj.getString("category"));
										appBean.setImg(gameObj.getString("icon"));
										appBean.setName(gameObj.getString("name"));
										appBean.setSize(gameObj.getString("size"));
										appBean.setId(gameObj.getString("id"));
										appBean.setEnable_download(gameObj.getBoolean("enable_download"));
										bean.addGame_list(appBean);
									}
								}
							}
							return bean;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Posts instead of calling showloadingInHandler directly, so the dialog is only touched from
	 * the handler's thread; arg1 is 1 to show and 0 to hide.
	 */
	private void showLoading(boolean isShow) {
		Message msg = mMyHandler.obtainMessage();
		msg.what = HANDLER_SHOW_PROGRESS;
		msg.arg1 = isShow ? 1 : 0;
		msg.sendToTarget();
	}

	/**
	 * Dismisses the dialog before the activity's window goes away, so the dialog's window is not
	 * left attached to it.
	 */
	@Override protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The dialog is created once and then reused. It cannot be cancelled by the back key or an
	 * outside touch, so it stays up until doDown or onDestroy dismisses it.
	 */
	private void showloadingInHandler(Message msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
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
}
