/*
 * Routes a game's lifecycle, login, logout, exit, role-report and payment calls either to an
 * in-house account flow or to UCGameSdk, and the isPandaSDK flag picks the branch in each entry
 * method. On the SDK branch, login results arrive as SDKEventReceiver events and the session is
 * verified with the fusion server. Payments on that branch check the package, create a pre-order,
 * fetch a sign and then call UCGameSdk pay. The in-house branch chains channel config, a login
 * dialog, an adult check, user info, a real-name check, and then account selection or the main
 * dialog. State is shared through static fields, UserInfoData, SpUtil preferences and the
 * pandaHandler message queue.
 */
package cn.valnonix.paysdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.valnonix.paysdk.servicebase.bean.AccountBean;
import cn.valnonix.paysdk.servicebase.bean.LoginBean;
import cn.valnonix.paysdk.servicebase.bean.LoginInfoBean;
import cn.valnonix.paysdk.servicebase.bean.OnResponseListener;
import cn.valnonix.paysdk.servicebase.bean.UserInfoBean;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.constants.UserInfoData;
import cn.valnonix.paysdk.servicebase.listener.IListener;
import cn.valnonix.paysdk.servicebase.tools.CommonTools;
import cn.valnonix.paysdk.servicebase.tools.ResTools;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.common.Tus;
import cn.valnonix.paysdk.servicebase.tools.listener.OnDataListener;
import cn.valnonix.paysdk.servicebase.tools.tool.ChannelTools;
import cn.valnonix.paysdk.servicebase.tools.tool.IMEITool;
import cn.valnonix.paysdk.servicebase.tools.tool.ITools;
import cn.valnonix.paysdk.servicebase.tools.tool.LogUtil;
import cn.valnonix.paysdk.servicebase.tools.tool.MyFileUtils;
import cn.valnonix.paysdk.servicebase.tools.tool.OAuthTools;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicebase.tools.utils.JsonUtils;
import cn.valnonix.paysdk.servicebase.tools.view.LayoutTools;
import cn.valnonix.paysdk.servicebase.tools.view.ShapeTools;
import cn.valnonix.paysdk.servicebase.view.custom.PandaPopView;
import cn.valnonix.paysdk.servicedata.service.IApiService;
import cn.valnonix.paysdk.servicedata.service.IRequestService;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.LoginDialog;
import cn.valnonix.paysdk.servicelayout.dialog.PandaSdkDialog;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.valnonix.paysdk.servicelayout.dialog.PayTypeDialog;
import cn.valnonix.paysdk.servicelayout.dialog.RealNameAuthenticationDialog;
import cn.valnonix.paysdk.servicelayout.utils.tools.ImTools;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.ChooseGameAccountNew;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaCenterView;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.HandlerUtils;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PandaSDK implements PandaSDKInterface {
	
	private static final String TAG = "SdkOld";
	// 渠道分配的游戏ID
	private static final int UC_GAME_ID = 0;
	/**
	 * Static, so every instance shares it. The in-house login success and getUserInfo set it, and
	 * checkAdult, requestGameAccount and in-house role reports read it.
	 */
	private static String mUserId;
	/**
	 * App number from Tools.getAppNo. Both constructors also store it under "app_id", which
	 * sendUserId reads back. It goes with upload events, role updates and pre-orders.
	 */
	private static String mMyAppNo;
	/**
	 * Selects the in-house flow when true and the UCGameSdk flow when false, in lifecycle, login,
	 * logout, exit, payment, role-report and center calls.
	 */
	private boolean isPandaSDK = false;
	/**
	 * Floating button built once by initFloatView. User data, onPause/onStart and logout show or
	 * hide it.
	 */
	PandaPopView mPandaPopView;
	/**
	 * Zone from the last in-house role report. recharge and charge write "1" into it when it is
	 * empty, so later calls see "1" as well.
	 */
	private String zoneId;
	private Context appContext;
    private LoginHandler loginHandler;
    private LoginDialog loginDialog;
    
    /**
     * Set from param_list.login_type in loginDialog, which resets it to 0 first. 1 means phone
     * login plus the first child account, 2 means game-box authorised login, and any other value
     * means the normal login dialog.
     */
    private int loginType;
    private String loginTypeYyb;
    
    /**
     * 用于上传数据的uid
     */
    private static String mUploadUserId;
    /**
     * Game account paired with mUploadUserId in uploadEvent calls. Account selection sends it with
     * event type 0, and onDestroy sends it with type 1.
     */
    private static String mUploadAccountUserId;
    
    /**
     * Created by either constructor before any entry method runs. Most network methods dereference
     * it directly.
     */
    private FusionHttpUtil fusionHttp = null;
    
    /**
     * Counts failed channel-config requests for the life of this object and drives the retry
     * schedule in initLoginConfigInfo.
     */
    private int initLoginConfigInfoCount = 0;

	/**
	 * Copy of selected user fields. showInfo treats a non-null value as "logged in", and the
	 * center view receives it.
	 */
	UserInfoBean mUserCenterBean;
	
	/**
	 * When true, a finished login opens the main PandaSdkDialog instead of the game-account
	 * chooser, and normalLogin may try auto login.
	 */
	boolean isNewDialog=true;
	
	/**
	 * recharge and charge both put this into their parameter maps, so the request that is signed
	 * and the pay request carry the same callback address.
	 */
	private String NOTIFY_URL = "http://cms.example/fusionRoute/sync_order/YOUR_ROUTE_ID";

	/**
	 * Built by initFloatView. The float button opens it only when no main dialog exists.
	 */
	PandaCenterView mPandaCenterView;

	
	private int queryPayResultCount = 0;  

	/**
	 * The game's switch/logout callback. Only the two-argument constructor assigns it.
	 */
	private SwitchAccountHandler mSwitchAccountHandler;

	/**
	 * Built on each in-house login() call and passed to the old core's login dialogs. It runs the
	 * adult check and then account selection.
	 */
	private LoginHandler mLoginHandler;

	private MyBroadcastReceiver mMyBroadcastReceiver;
	/**
	 * Current activity. The constructors, onCreate and login() replace it. UCGameSdk calls,
	 * dialogs and toasts use it.
	 */
	private Activity mActivity;
	/**
	 * Recreated on each in-house login() call. loginTypeSelect uses it only after login() has run.
	 */
	private ChooseGameAccountNew mChooseGameAccount;
	 /**
	  * Main dialog, created lazily by showPandaSdkDialog. A successful getUserInfo dismisses and
	  * drops it, and logout hides and drops it. While it exists, the float button reopens it
	  * instead of the center view.
	  */
	 private PandaSdkDialog pandaSdkDialog;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object. getUser and logoutOld callbacks send messages here so that user data
	 * and the float button change on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler pandaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is the raw getUser JSON. Only resultCode 100 with a data object applies the
			// user fields and shows the button; any other resultCode hides it.
			case HANDLER_FINISH_GET_USER:
                try {
                    String data = msg.obj.toString();
                    Log.i("TestPrint",data);
                    JSONObject jo = new JSONObject(data);
                    int resultCode = jo.getInt("resultCode");
                    JSONObject dataObj = jo.getJSONObject("data");
                    // The dataObj null test never fails, because getJSONObject throws when "data"
                    // is absent. A missing key therefore lands in the catch below and leaves the
                    // button unchanged.
                    if(resultCode == 100 && dataObj != null){
                    	// UserInfoData receives the full parsed bean, while mUserCenterBean gets
                    	// only the fields copied below.
                    	UserInfoBean userInfoBean = JsonUtils.fromJson(dataObj.toString(),UserInfoBean.class);
                    	UserInfoData.setUserInfoBean(userInfoBean);
                    	mUserCenterBean = new UserInfoBean();
                        // Coin counts are stored as decimal strings (a missing value becomes "0"
                        // through optInt). The float button click parses them back with
                        // Integer.parseInt.
                        SpUtil.write(appContext, "user_coin", dataObj.optInt("coin_count")+"");
                        mUserCenterBean.setCoin_count(dataObj.optInt("coin_count"));
                        SpUtil.write(appContext, "user_app_coin", dataObj.optInt("app_coin_count")+"");
                        mUserCenterBean.setApp_coin_count(dataObj.optInt("app_coin_count"));
                        mUserCenterBean.setId_card_no(dataObj.optString("id_card_no"));
                        mUserCenterBean.setLogin_type(dataObj.optInt("login_type"));
                        mUserCenterBean.setUser_id(dataObj.optString("user_id"));
                        mUserCenterBean.setNick_name(dataObj.optString("nick_name"));
                        mUserCenterBean.setMobile(dataObj.optString("mobile"));
                        mUserCenterBean.setVer_status(dataObj.optInt("ver_status"));
                        mUserCenterBean.setReal_name(dataObj.optString("real_name"));
                        mUserCenterBean.setChannel_no(dataObj.optString("channel_no"));
                        // Stored as the text "true" or "false" rather than a boolean preference.
                        boolean is_third_pay = dataObj.optBoolean("is_third_pay",false);
                        SpUtil.write(appContext, "is_third_pay", is_third_pay ? "true" : "false");
                        SpUtil.write(appContext, "channel_no", mUserCenterBean.getChannel_no());
                        if(mPandaPopView!=null){
                        	mPandaPopView.showButton();
                        }
                        // Joins the customer_service entries with newlines, so ["a","b"] becomes
                        // "a\nb". A missing or empty array stores a fixed fallback string instead.
                        String customer_service = "";
                        JSONArray customerServices = dataObj.optJSONArray("customer_service");
                        if (customerServices!=null&&customerServices.length()>0) {
                    		for (int i=0;i<customerServices.length();i++) {
                    			customer_service += customerServices.optString(i);
                    			if(i<customerServices.length()-1){
                    				customer_service += "\n";
                    			}
                    		}
                        }else{
                        	customer_service = "qq:10000000";
                        }
                        SpUtil.write(appContext, "customer_service", customer_service);
                    }else{
                    	if(mPandaPopView!=null){
                    		mPandaPopView.hideButton();
                        }
                    }
                } catch (Exception e) {
                	// Parse failures are only logged and the button state stays as it was.
                	Log.e("devlog_aa", "66666="+e.toString());
                }
				
				break;

			// Sent from the logoutOld success callback in logout().
			case HANDLER_LOGOUT:
				if(mPandaPopView!=null){
					mPandaPopView.hideButton();
                }
				break;

			// Falls back to the old core's plain login dialog, still reporting through
			// mLoginHandler.
			case HANDLER_OAUTH_FAIL:
				mOldPaySDKCore.loginOld(mActivity, mLoginHandler);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Message codes for pandaHandler. These must stay distinct because handleMessage switches on
	 * msg.what.
	 */
	private static final int HANDLER_FINISH_GET_USER = 0;
	private static final int HANDLER_LOGOUT = 1;
	private static final int HANDLER_OAUTH_FAIL = 2;
	/**
	 * Delivered only through mOldPaySDKCoreHandler.initCallback after PaySDKCoreService.init.
	 * In-house login, pay, getUser and logout dereference it, so they need onCreate to have run
	 * and the callback to have fired.
	 */
	private OldPaySDKCore mOldPaySDKCore = null;

	/**
	 * Older entry point. Unlike the two-argument constructor, it does not set a switch handler,
	 * does not init ChannelTools and does not read the invited flag.
	 */
	@Deprecated
	public PandaSDK(Activity activity) {
		// Global activity reference. thirdPayByBox builds its PayTypeDialog from it rather than
		// from mActivity.
		Constants.activity = activity;
		Log.i(TAG, "PandaSDK 初始化1");
		initSdkData(activity);
		
        mMyAppNo = Tools.getAppNo(activity);
        SpUtil.write(activity, "app_id", mMyAppNo);

        if(fusionHttp==null){
        	fusionHttp = new FusionHttpUtil(activity);
        }
        appContext = activity.getApplicationContext();
	}

	/**
	 * Main entry point. It sets the global activity, starts version-data loading and the channel
	 * SDK, records the app number, then wires the channel tools and the invited flag.
	 */
	public PandaSDK(Activity activity, SwitchAccountHandler switchAccountHandler) {


		new MyFileUtils();
		Log.i(TAG, "PandaSDK 初始化2");
		Constants.activity = activity;

		initSdkData(activity);
		mMyAppNo = Tools.getAppNo(activity);
		SpUtil.write(activity, "app_id", mMyAppNo);

		if(fusionHttp==null){
			fusionHttp = new FusionHttpUtil(activity);
		}
		appContext = activity.getApplicationContext();
		mSwitchAccountHandler = switchAccountHandler;

			// Must run before anything asks ChannelTools for the channel or group number, such as
			// the config requests in initData and login().
			ChannelTools.getInstance().init(appContext);
		
		
		myInit(activity);
	}
	
	/**
	 * Registers the ImTools listener (success opens the main dialog at once, failure hides it) and
	 * queues config loading and float-view creation after version data. It then starts the channel
	 * SDK.
	 */
	private void initSdkData(Activity activity) {
		ImTools.getInstance().setOnOperatorListener(new IListener.OnOperatorListener() {
			@Override
			public void onSuccess(boolean isSuccess) {
				if (isSuccess) {
					goToMainView(false);
				}else{
					hideMainDialog();
				}
			}
		});
		VersionDataTools.initData(new OnDataListener() {
			@Override
			public void onResult(boolean isSuccess, String desc) {
				// Runs on both outcomes of version loading. Posting defers initData and
				// initFloatView until after the constructor has set appContext.
				HandlerUtils.post(new Runnable() {
					@Override
					public void run() {
						initData();
						initFloatView(activity);
					}
				});
			}
		});
		// Must be assigned before thirdInit, because ucSdkInit passes mActivity to
		// UCGameSdk.initSdk.
		mActivity = activity;
		thirdInit();
	}

	/**
	 * Only hides the dialog and keeps the instance, so showPandaSdkDialog can show the same one
	 * again.
	 */
	private void hideMainDialog() {
		if (pandaSdkDialog != null) {
			pandaSdkDialog.hideView();
		}
	}

	/**
	 * Fixed version string reported to callers.
	 */
	public String getSDKVersion() {
		return "2.1.1";
	}

	/**
	 * Refreshes the activity references and forwards onCreate to ITools. It asks PaySDKCoreService
	 * for the old core only while none has been delivered. The OAuth broadcast receiver is
	 * registered only on the in-house path.
	 */
	@Override
	public void onCreate(Activity activity) {
		this.mActivity = activity;
		appContext = activity.getApplicationContext();
		CommonTools.getInstance().setActivity(mActivity);
		Log.i(TAG, "PandaSDK onCreate");
		
		ITools.getInstance().onCreate(activity);
		
		if(mOldPaySDKCore == null) {
			PaySDKCoreService.init(activity, mOldPaySDKCoreHandler);
		}
		
		if(isPandaSDK) {
			if(mMyBroadcastReceiver==null){
				mMyBroadcastReceiver = new MyBroadcastReceiver();
			}
			OAuthTools.registerOauthReceiver(activity.getApplicationContext(),mMyBroadcastReceiver);
		}
	}

    /**
     * Receives the old core asynchronously and keeps it for the in-house login, pay and logout
     * calls.
     */
    OldPaySDKCoreHandler mOldPaySDKCoreHandler = new OldPaySDKCoreHandler(){
    	@Override
    	public void initCallback(OldPaySDKCore mOldPaySDKCore)
    	{
    		PandaSDK.this.mOldPaySDKCore = mOldPaySDKCore;
    	}
    };
    
    /**
     * Registers the event receiver right after starting init, so that init, login, pay, logout and
     * exit events reach the methods below. onDestroy unregisters it.
     */
    private void thirdInit() {
    	ucSdkInit();
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
	}

	/**
	 * Builds init parameters (game id, portrait orientation, and a flag telling the SDK the game
	 * has not requested permissions). A missing activity is only logged, and an init failure comes
	 * back as event 2.
	 */
	private void ucSdkInit() {
    	ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(UC_GAME_ID);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		
		sdkParams.put("game_had_request_permission", false);
		try {
			UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
			Log.i(TAG, "PandaSDK ucSdkInit ");
		}catch (AliLackActivityException e) {
			e.printStackTrace();
			Log.i(TAG, "PandaSDK ucSdkInit AliLackActivityException "+e.getMessage());
		}
    }
    
    SDKEventReceiver receiver = new SDKEventReceiver() {
        // If CallLogin ran before init finished, its login attempt hit an uninitialised SDK. For
        // example, with CallLogin first and init later, isCallLogin is true here, so login starts
        // once and the flag clears.
        @Subscribe(event = 1)
        private void onInitSucc() {
        	HandlerUtils.post(new Runnable() {
				@Override
				public void run() {
					if (isCallLogin) {
						startGame();
						isCallLogin = false;
					}
				}
			});
            Log.i(TAG, "PandaSDK SDKEventReceiver onInitSucc ");
        }

        // Each init failure shows a toast and immediately starts init again.
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Toast.makeText(mActivity, "init failed", Toast.LENGTH_SHORT).show();
            ucNetworkAndInitUCGameSDK();
            Log.i(TAG, "PandaSDK SDKEventReceiver onInitFailed data: "+data);
        }

        // The SDK session id is verified as the session with an empty uid. The result goes to the
        // loginHandler stored by CallLogin.
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
        	sendTokenVerify("", sid, loginHandler);
            Log.i(TAG, "PandaSDK SDKEventReceiver onLoginSucc");
        }

        // An empty description is replaced by the generic login-failed text before reaching the
        // game.
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "onLoginFailed: desc: "+desc);
            HandlerUtils.post(new Runnable() {
				@Override
				public void run() {
					if (loginHandler!=null) {
						LogUtil.i("TestPrint-onResultFail:登录失败-uid:"+ UserInfoData.userId+" -- " );
						loginHandler.onResultFail(TextUtils.isEmpty(desc)?"登录失败":desc,"");
					}
				}
			});
            Log.i(TAG, "PandaSDK SDKEventReceiver onLoginFailed desc: "+desc);
        }

        // Reports WAITTOPAY to the handler stored by charge, with the SDK order id, or null when
        // no order info arrives.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
        	if (payHandler!=null) {
        		payHandler.onResult(OrderStatusCode.WAITTOPAY,"onCreateOrderSucc ",orderInfo!=null?orderInfo.getOrderId():null);
			}
            Log.i(TAG, "PandaSDK SDKEventReceiver onCreateOrderSucc orderInfo: "+orderInfo);
        }

        // Reports TIP when the user leaves the pay screen, with the order id if present.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
        	if (payHandler!=null) {
        		payHandler.onResult(OrderStatusCode.TIP,"onPayUserExit ",orderInfo!=null?orderInfo.getOrderId():null);
			}
            Log.i(TAG, "PandaSDK SDKEventReceiver onPayUserExit orderInfo: "+orderInfo);
        }

        // Confirms the logout started by ucGameLogout by telling the game's switch handler.
        @Subscribe(event = 13)
        private void onLogoutSucc() {
        	if (mSwitchAccountHandler!=null) {
				mSwitchAccountHandler.logout();
			}
            Log.i(TAG, "PandaSDK SDKEventReceiver onLogoutSucc ");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Toast.makeText(mActivity, "logout failed", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "PandaSDK SDKEventReceiver onLogoutFailed ");
        }
        
        // Exit confirmed: the exit handler from CallExitGame is told first, then account data is
        // cleared, the activity finishes, the home screen opens and the process is killed. Nothing
        // after killProcess runs.
        @Subscribe(event = 15)
        private void onExit(String desc) {
            Log.i(TAG, "PandaSDK SDKEventReceiver onExit desc: "+desc);
        	if (mExitHandler!=null) {
				mExitHandler.success();
			}
        	UserInfoData.dataAccountId = "";
    		UserInfoData.clearUserInfo();
    		mActivity.finish();
    		//回到桌面
    		Intent intent = new Intent(Intent.ACTION_MAIN);
    		intent.addCategory(Intent.CATEGORY_HOME);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mActivity.startActivity(intent);
    		android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            Log.i(TAG, "PandaSDK SDKEventReceiver onExitCanceled desc: "+desc);
        }
    };

	/**
	 * Ends the channel session, forwards onDestroy, and unregisters the OAuth receiver on the
	 * in-house path. It uploads an event of type 1 (login paths use 0), then detaches the SDK
	 * event receiver.
	 */
	@Override
	public void onDestroy(Activity activity) {
		Log.i(TAG, "PandaSDK onDestroy");
		ucGameLogout();
		ITools.getInstance().onDestroy(activity);
        if(isPandaSDK) {
            OAuthTools.unregistOauthReceiver(activity.getApplicationContext(), mMyBroadcastReceiver);
        }
        //uploadEvent
        fusionHttp.uploadEvent(mUploadUserId, mMyAppNo, mUploadAccountUserId, 1, new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
			}
			@Override
			public void onFailure(VolleyError error, String errMsg) {
			}
		});
        
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

	/**
	 * Remembers whether the float button was visible before hiding it, so onStart can restore it.
	 */
	@Override
	public void onPause(Activity activity) {
		Log.i(TAG, "PandaSDK onPause");
		ITools.getInstance().onPause(activity);
		if (mPandaPopView!=null) {
			isShowPanda = mPandaPopView.isShowPanda();
			mPandaPopView.hideButton();
		}
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(TAG, "PandaSDK onResume");
	}

	/**
	 * Visibility captured in onPause and read in onStart.
	 */
	boolean isShowPanda = false;

	/**
	 * ITools gets its resume call here rather than in onResume, which only logs. The float button
	 * reappears only if it was showing at pause, and any pending third-channel pay is closed.
	 */
	@Override
	public void onStart(Activity activity) {
		Log.i(TAG, "PandaSDK onStart");
		ITools.getInstance().onResume(activity);
		if (mPandaPopView!=null&&isShowPanda) {
			mPandaPopView.showButton();
		}
		PaySDKCoreService.getInstance().finishThirdChannelPay();
		
		ITools.getInstance().onStart(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
   	 	Log.i(TAG, "PandaSDK onNewIntent");
		ITools.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(TAG, "PandaSDK onStop");
		ITools.getInstance().onStop(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "PandaSDK onActivityResult");
		ITools.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(TAG, "PandaSDK onRestart");
		ITools.getInstance().onRestart(activity);
	}

	@Override
	public void onBackPressed(Activity activity) {
		Log.i(TAG, "PandaSDK onBackPressed");
		ITools.getInstance().onBackPressed(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "PandaSDK onConfigurationChanged");
		ITools.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	/**
	 * Set after each CallLogin so that a later init-success event starts the channel login.
	 */
	private boolean isCallLogin;
	
	/**
	 * The handler is stored before branching, because SDK login events and the verification
	 * callbacks read the field later. isCallLogin is set only after the first login attempt.
	 */
	@Override
	public void CallLogin(Activity activity, LoginHandler handler) {
		Log.i(TAG, "PandaSDK CallLogin");
		loginHandler = handler;
		IMEITool.getPermissions(activity);
		if (isPandaSDK) {
			login(activity, handler);
		}else{
			thirdLogin();
		}
		isCallLogin = true;
	}
	
	/**
	 * Starts the channel login. Success or failure arrives as events 4 or 5, not as a return
	 * value.
	 */
	private void thirdLogin() {
		ucSdkLogin();
		setSuspendWindowChangeAccountListener();
		setSessionInvalidListener();
	}

	/**
	 * Exceptions are only logged. A login tried before init succeeds is retried by onInitSucc.
	 */
	private void ucSdkLogin() {
		try {
			UCGameSdk.defaultSdk().login(mActivity, null);
			Log.i(TAG, "PandaSDK ucSdkLogin ");
		}catch (AliLackActivityException e) {
			e.printStackTrace();
			Log.i(TAG, "PandaSDK ucSdkLogin AliLackActivityException: "+e.getMessage());
		}catch (AliNotInitException e) {
			e.printStackTrace();
			Log.i(TAG, "PandaSDK ucSdkLogin AliNotInitException: "+e.getMessage());
		}
	}
	
	/**
	 * Public way to restart channel init, also used after an init failure.
	 */
	public void ucNetworkAndInitUCGameSDK() {
		ucSdkInit();
	}

	private void setSuspendWindowChangeAccountListener() {
	}

	private void setSessionInvalidListener() {
	}

	/**
	 * The loginHandler parameter shadows the field, so the result goes to whichever handler the
	 * caller passed. Both outcomes are posted through HandlerUtils before the handler is called.
	 */
	public void sendTokenVerify(String uid, String session, LoginHandler loginHandler) {
		fusionHttp.sendTokenVerify(Tools.getAppNo(mActivity), String.valueOf(UC_GAME_ID), uid, session, new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				HandlerUtils.post(new Runnable() {
					@Override
					public void run() {
						// resultCode is compared as text, so both 100 and "100" in the JSON count
						// as success.
						if (TextUtils.equals(JsonUtils.optString(response, "resultCode"), "100")) {
							JSONObject jsonObject = JsonUtils.optJSONObject(response, "data");
							if (jsonObject!=null && loginHandler!=null) {
								String fusionUserId = jsonObject.optString("fusion_user_id");
								String dataAccountId = jsonObject.optString("data_accountId");
								// Later calls depend on these: startChannelPay uses dataAccountId
								// as the pay accountId, and it needs fusionUserId to be non-empty
								// before paying.
								UserInfoData.dataAccountId = dataAccountId;
								UserInfoData.fusionUserId = fusionUserId;
								LogUtil.i("TestPrint-onResultSuccess:登录校验成功-fusionUserId:"+fusionUserId+" ,dataAccountId: "+dataAccountId);
								loginHandler.onResultSuccess("登录成功", fusionUserId);
							}else{
								// This calls the enclosing response handler's onFailure, so a bad
								// body is reported exactly like a network error, after one more
								// post.
								onFailure(null, "登录失败");
							}
						}else{
							onFailure(null, "登录失败");
						}
					}
				});
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				LogUtil.i("TestPrint-onFailure:登录失败");
				HandlerUtils.post(new Runnable() {
					@Override
					public void run() {
						if (loginHandler!=null) {
							LogUtil.i("TestPrint-onResultFail:登录失败-uid:"+UserInfoData.userId+" -- "+(loginHandler==null));
							loginHandler.onResultFail("登录失败","");
						}
					}
				});
			}
		});
	}

	/**
	 * Warms CommonTools.LoginConfigInfo so that login() can skip its own config request. A failed
	 * request leaves the cache empty, and login() then fetches it again.
	 */
	private void initData() {
		IRequestService.getInstance().channelConfig(ChannelTools.getInstance().getChannelNo(),new OnResponseListener<String>() {
			@Override
			public void onSuccess(int code, String msg, String response) {
				CommonTools.LoginConfigInfo = response;
			}
		});
	}

	private void startGame() {
		ucSdkLogin();
	}

	/**
	 * The in-house path asks for confirmation in a dialog. The SDK path calls exit, which ends in
	 * onExit or, if the call throws, in exitHandler.fail.
	 */
	@Override
	public void CallExitGame(Activity activity,ExitHandler exitHandler) {
		if (isPandaSDK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("是否退出游戏？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					exitHandler.success();
					arg0.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					exitHandler.fail();
					arg0.dismiss();
				}
			});
			builder.show();
		}else{
			ucGameLogout(exitHandler);
		}
	}

	/**
	 * The in-house path pays through the old core. The SDK path goes through the package check and
	 * pre-order flow in startChannelPay.
	 */
	@Override
	public void CallPayItem(Activity activity, String app_trade_no, String goods_name, String goods_info, int count,float sale_price, SubscribeHandler handler) {
		Log.i(TAG, "PandaSDK CallPayItem");
		if (isPandaSDK) {
			subscribe(activity, app_trade_no, goods_name, goods_info, count, sale_price, handler);
		}else{
			startChannelPay(activity, app_trade_no, goods_name, goods_info, count, sale_price, handler);
		}
	}
	
	/**
	 * Swaps a user id for a fusion_user_id and saves it under both "user_id" and "GFAN_USERID"
	 * before reporting success.
	 */
	private void sendUserId(Activity activity,String userId,LoginHandler handler) {
		String appno = SpUtil.read(activity, "app_id");
		if(fusionHttp==null){
        	fusionHttp = new FusionHttpUtil(activity);
        }
		fusionHttp.sendFusionUserId(userId, appno,new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					int resultCode = jo.getInt("resultCode");
					if(100 == resultCode){
						String fusion_user_id = jo.getJSONObject("data").getString("fusion_user_id");
						SpUtil.write(activity, "user_id", fusion_user_id);
						SpUtil.write(activity, "GFAN_USERID", fusion_user_id);
						handler.onResultSuccess("登录成功", fusion_user_id);
					}
				} catch (Exception e) {
					handler.onResultFail("登录失败","");
				}
			
			}
			
			@Override
			public void onFailure(VolleyError error,String errMsg) {
				handler.onResultFail("登录失败","");
			}
		});
	}

	/**
	 * The handler argument is ignored; this behaves as plain logout.
	 */
	@Override
	public void CallLogout(Activity activity, LoginHandler handler) {
		logout(activity);
	}

	/**
	 * On the SDK path the game's switch handler is told after logout has cleared the local
	 * session.
	 */
	@Override
	public void CallLogout(Activity activity) {
		Log.i(TAG, "PandaSDK CallLogout");
		if(isPandaSDK) {
			logout(activity);
		}else{
			logout(activity);
			if (mSwitchAccountHandler!=null) {
				mSwitchAccountHandler.logout();
			}
		}
	}
	
	@Override
	public void CallShowCenter(Activity activity) {
		Log.i(TAG, "PandaSDK CallShowCenter");
		if (isPandaSDK) {
			showInfo(activity);
		}
	}

	/**
	 * The in-house path reports the role with the saved game account and mUserId. The SDK path
	 * reports with the fusion ids and then also submits the role to UCGameSdk, whose exceptions
	 * are only logged.
	 */
	@Override
	public void SubmitGameRoleData(String zoneId, String zoneName,String roleId, String roleName, String roleLevel, long roleCTime, long roleLevelMTime, int eventType,SubmitGameRoleDataHandler handler) {
		Log.e("devlog", "222222");
		if(isPandaSDK) {
			Log.e("devlog", "33333333");
			this.zoneId = zoneId;
			String game_account = SpUtil.read(appContext, "game_account");
			mySubmitGameRoleData(game_account, mUserId, zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType, handler);
		}else{
			String fusionUserId = UserInfoData.fusionUserId;
			mySubmitGameRoleData(fusionUserId,UserInfoData.userId,zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType,handler);
			
			JSONObject gameRoleInfo = new JSONObject();
			try {
				// Only these six fields reach the SDK. roleLevelMTime and eventType go only to the
				// server report above.
				SDKParams sdkParams = new SDKParams();
				sdkParams.put("roleId", roleId);
				sdkParams.put("roleName", roleName);
				sdkParams.put("roleLevel", roleLevel);

				sdkParams.put("roleCTime", roleCTime);
				sdkParams.put("zoneId", zoneId);
				sdkParams.put("zoneName", zoneName);
				try {
					UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
					Log.i(TAG, "SubmitGameRoleData: "+sdkParams);
				} catch (AliNotInitException e1) {
					e1.printStackTrace();
					Log.i(TAG, "SubmitGameRoleData: AliNotInitException "+e1.getMessage());
				}catch (AliLackActivityException e1) {
					e1.printStackTrace();
					Log.i(TAG, "SubmitGameRoleData: AliLackActivityException "+e1.getMessage());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Reads the saved "is_invited" preference case-insensitively, so "TRUE" counts. A missing
	 * value sets the flag to false.
	 */
	private void myInit(Activity activity) {
		String saveInvited = SpUtil.read(appContext, "is_invited");
		if (!TextUtils.isEmpty(saveInvited) && saveInvited.equalsIgnoreCase("true")){
			Constants.IS_INVITED = true;
		}else{
			Constants.IS_INVITED = false;
		}
	}

	/**
	 * Delegates to the old core and re-posts the result onto the activity's main looper before
	 * calling the game's handler.
	 */
	private void subscribe(final Activity activity, final String app_trade_no,String goods_name, String goods_info,int count,float sale_price, final SubscribeHandler handler){
		mOldPaySDKCore.subscribeOld(activity, app_trade_no, goods_name, goods_info, count, sale_price ,new SubscribeHandler() {
			@Override
			public void onResult(OrderStatusCode resultCode, String resultDesc, String out_trade_no) {
				new Handler(activity.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResult(resultCode, resultDesc, out_trade_no);
					}
				});
				Log.e("devlog", "resultCode="+resultCode.name()+" resultDesc="+resultDesc+" out_trade_no="+out_trade_no);
			}
		});
	}

	/**
	 * Given to PandaSdkDialog. On success it records the game account, forwards it to the game,
	 * saves "game_account" and uploads event type 0. A failure is only forwarded.
	 */
	private LoginHandler mCustomLoginHandler = new LoginHandler() {			
		@Override
		public void onResultSuccess(String resultDesc, String gameAccount) {
			if(loginHandler != null){
				UserInfoData.mUploadAccountUserId = gameAccount;
				loginHandler.onResultSuccess(resultDesc, gameAccount);
			}
			SpUtil.put("game_account", gameAccount);
			
			IRequestService.getInstance().uploadEvent(UserInfoData.mUploadAccountUserId, 0,null);
		}
		@Override
		public void onResultFail(String resultDesc, String gameAccount) {
			if(loginHandler != null){
				loginHandler.onResultFail(resultDesc, gameAccount);
			}
		}
	};
	
	/**
	 * In-house login. It stores the activity and handler, builds mLoginHandler for the old core's
	 * dialogs, then opens the login dialog from cached config or from a fresh config request.
	 */
	private void login(Activity activity,LoginHandler handler){

		this.mActivity = activity;
		this.loginHandler = handler;
		mChooseGameAccount = new ChooseGameAccountNew(fusionHttp,mActivity);

		// After the old core logs a user in, this runs an adult check. It continues to the child
		// account (loginType 1) or the game-account chooser, and finally loads user data into
		// pandaHandler.
		mLoginHandler = new LoginHandler() {
			@Override
			public void onResultSuccess(String resultDesc, final String userid) {
				SpUtil.write(mActivity, "user_id", userid);
				mUserId = userid;
				mUploadUserId = mUserId;
				// The response is posted to the main looper because the branches below show toasts
				// and call the game's handler.
				fusionHttp.checkAdult(mUserId, new MyHttpResponseHandler() {
		            @Override
		            public void onSuccess(final String response) {
		                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
		                    @Override
		                    public void run() {
		                        try {
		                            JSONObject jo = new JSONObject(response);
		                            if(jo.optString("resultCode").equalsIgnoreCase("100")){
		                            	// optJSONObject returns null when data is missing, which
		                            	// throws here and is reported as a generic login failure
		                            	// by the catch.
		                            	boolean isAdult = jo.optJSONObject("data").optBoolean("is_adult");
		                            	if(isAdult){
		                            		if(loginType==1){
		    									getChildAccount(resultDesc,userid, handler);
		    								}else{
		    									mChooseGameAccount.requestGameAccount(mUserId, new LoginHandler() {
		    										@Override
		    										public void onResultSuccess(String resultDesc, String gameAccount) {
														mUploadAccountUserId = gameAccount;
														fusionHttp.uploadEvent(mUploadUserId, mMyAppNo, mUploadAccountUserId, 0, new MyHttpResponseHandler() {
															@Override
															public void onSuccess(String response) {
															}
															
															@Override
															public void onFailure(VolleyError error,String errMsg) {
															}
														});
		    											handler.onResultSuccess(resultDesc, gameAccount);
		    											
		    			            					// Runs after the game has been told of success, so
		    			            					// the float button and coin data fill in later
		    			            					// through pandaHandler.
		    			            					mOldPaySDKCore.getUser(mActivity, new UserInfoHandler() {
		    			            					@Override
		    			            					public void onResultSuccess(String resultDesc, String data) {
		    			            						Message msg = pandaHandler.obtainMessage();  
		    			            						msg.what = HANDLER_FINISH_GET_USER;
		    			            						msg.obj = data;
		    			            						msg.sendToTarget();
		    												System.out.println("TestPrint:onResultSuccess");
		    			            						Log.i("TestPrint","onResultSuccess");
		    			            					}
		    			            					
		    			            					@Override
		    			            					public void onResultFail(String resultDesc){
		    												System.out.println("TestPrint:onResultFail");
		    												Log.i("TestPrint","onResultFail");
		    											}
		    			            				});
		    												
		    			            				}
		    										
		    										@Override
		    										public void onResultFail(String resultDesc, String gameAccount) {
		    											handler.onResultFail(resultDesc, gameAccount);
		    										}
		    									});
		    								}
		                            	}else{
		                            		// Minors are refused with the play-time notice, both
		                            		// as a toast and as the failure text sent to the game.
		                            		Toast.makeText(mActivity, "根据国家规定，未成年玩家仅可在周五、周六、周日和法定节假日每20时至21时进行游戏", Toast.LENGTH_SHORT).show();
		                            		handler.onResultFail("根据国家规定，未成年玩家仅可在周五、周六、周日和法定节假日每20时至21时进行游戏","");
		                            	}
		        						
		        					} else {
		        						// For any resultCode other than "100", the server's
		        						// resultDesc is shown and passed on as the failure reason.
		        						String resultDesc = jo.optString("resultDesc");
		        						Toast.makeText(mActivity, resultDesc, Toast.LENGTH_SHORT).show();
		        						handler.onResultFail(resultDesc,"");
		        					}
		                        } catch (Exception e) {
		        					handler.onResultFail("登录失败","");
		        				}
		                    }
		                });
		            }
		            
		            @Override
		            public void onFailure(VolleyError error, String errMsg) {
		                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
		                    @Override
		                    public void run() {
								handler.onResultFail("登录失败","");
		                    }
		                });
		            }
		        });
				
			}
			
			@Override
			public void onResultFail(String resultDesc, String userid) {
				handler.onResultFail(resultDesc, userid);
			}
		};
		
		// Uses cached config when initData already fetched it. Otherwise it requests config first
		// and opens the dialog when that returns.
		LogUtil.i("TestLoginConfigInfo:"+CommonTools.LoginConfigInfo);
		if (TextUtils.isEmpty(CommonTools.LoginConfigInfo)) {
			initLoginConfigInfo(activity);
		}else{
			loginDialog(activity,CommonTools.LoginConfigInfo);
		}
	}
	
	/**
	 * Shows a loading view, requests channel config, caches it and opens the login dialog. Each
	 * response hides the loading view that its own call showed.
	 */
	private void initLoginConfigInfo(Activity activity) {
		IApiService.getInstance().showLoading();
		IRequestService.getInstance().channelConfig(ChannelTools.getInstance().getChannelNo(), new OnResponseListener<String>() {
						@Override
						public void onSuccess(int code, String msg, String loginConfigInfo) {
								IApiService.getInstance().hideLoading();
								LogUtil.i("TestLoginConfigInfo3:"+ loginConfigInfo);
							CommonTools.LoginConfigInfo = loginConfigInfo;
							loginDialog(activity,loginConfigInfo);
						}

						@Override
						public void onFailure(int code, String msg, String response) {
							super.onFailure(code, msg, response);
								IApiService.getInstance().hideLoading();
							// Retry schedule by failure count: failures 1–10 retry at once, with a
							// network toast on the 10th; failures 11–100 retry after 1000 ms. The
							// 101st opens the dialog with empty config, which falls back to normal
							// login.
							initLoginConfigInfoCount++;
							if(initLoginConfigInfoCount==10){
								Tus.s("网络异常");
							}
							if(initLoginConfigInfoCount>100){
								LogUtil.i("TestLoginConfigInfo4:"+ initLoginConfigInfoCount);
								loginDialog(activity,"");
							}else if(initLoginConfigInfoCount>10){
								HandlerUtils.postDelayed(new Runnable() {
									@Override
									public void run() {
										initLoginConfigInfo(activity);
									}
								}, 1000);
							}else{
								initLoginConfigInfo(activity);
							}
						}
					});
	}

	/**
	 * Picks the first game account of the user's group. An empty or null list goes through the
	 * failure path as a login failure.
	 */
	private void getChildAccount( final String resultDesc, final String userId, final LoginHandler loginHandler){
		IRequestService.getInstance().getGameAccount(userId,ChannelTools.getInstance().getGroupNo(),new OnResponseListener<List<AccountBean>>() {
			@Override
			public void onSuccess(int code, String msg, List<AccountBean> response) {
				// UserInfoData.userId is set only when a handler exists to receive the account.
				if (response!=null&&response!=null&&response.size()>0) {
					if (loginHandler!=null) {
						UserInfoData.userId = userId;
						loginHandler.onResultSuccess(resultDesc, response.get(0).getGame_account());
					}
				}else{
					onFailure(code, msg, response);
				}
			}

			@Override
			public void onFailure(int code, String msg, List<AccountBean> response) {
				if (loginHandler!=null) {
					loginHandler.onResultFail("登录失败","");
				}
			}
		});	
	}

	/**
	 * Posted so the dialogs open through HandlerUtils. loginType is reset to 0 first, so config
	 * that is unparseable or has no param_list gives normal login, and the popup hide time keeps
	 * its default of 10.
	 */
	private void loginDialog(final Activity activity,final String result) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				loginType = 0;
				JSONObject loginConfig = JsonUtils.getJSONObject(result);
				if (loginConfig!=null) {
					JSONObject paramList = loginConfig.optJSONObject("param_list");
					if (paramList!=null) {
						loginType = paramList.optInt("login_type", 0);
						PandaPopView.HidePopTime = paramList.optInt("pop_hide_time",10);
						LogUtil.i("TestPrint666:"+loginType+"---"+PandaPopView.HidePopTime);
					}
				}
				// Type 2 uses authorised game-box login only on API 23 or later, with auth login
				// enabled and the game box installed. Otherwise it falls back to the old core's
				// plain login.
				if(loginType==1){
					//手机号码登录
					mOldPaySDKCore.loginPhoneDialog(activity,mLoginHandler);
				}else if(loginType==2){
					//游戏盒授权登录
					if (Build.VERSION.SDK_INT >= 23 && Constants.IS_AUTH_LOGIN&&OAuthTools.checkGameBox(activity.getApplicationContext(), VersionDataTools.getClientPackageName())) {
						mOldPaySDKCore.oauthLoginOld(activity,mLoginHandler);
					}else{
						
						mOldPaySDKCore.loginOld(activity,mLoginHandler);
					}
				}else{
					// Any other login_type uses the auto-login checks and the login dialog below.
					normalLogin(activity,loginConfig);
				}
			}
		});
	}
	
	/**
	 * Decides between auto login and showing the dialog. Auto login needs IS_AUTO_LOGIN (default
	 * true) and isNewDialog. A saved login bean is verified first; otherwise a saved "user_id"
	 * logs in directly.
	 */
	private void normalLogin(Activity activity,JSONObject config){
		if(SpUtil.getBoolean("IS_AUTO_LOGIN", true) && isNewDialog){
			if (SpUtil.contains("LOGIN_INFO_BEAN")) {
				String loginInfoBean = SpUtil.get("LOGIN_INFO_BEAN");
				LogUtil.i("TestPrint-showLoginDialog");
				LoginInfoBean loginInfoBeanTmp = JsonUtils.fromJsonTryException(loginInfoBean,LoginInfoBean.class);
				if(loginInfoBeanTmp!=null) {
					// An authorised login is reused only if the game box still reports the same
					// user id.
					if(loginInfoBeanTmp.isOauthLogin()){
						LoginInfoBean loginInfoBeanClient = CommonTools.getClientUserId();
						String clientUserId = loginInfoBeanClient.getUser_id();
						LogUtil.i("TestPrint-clientUserId:" + clientUserId);
						if(TextUtils.equals(clientUserId, loginInfoBeanTmp.getUser_id())){
							//关键数据相等,进入登录判定
							checkLoginInfo(loginInfoBeanTmp,activity,config);
						}else{
							// An empty client id means the client could not report a user, so the
							// message asks for an upgrade. A different id means the authorisation
							// has expired. Both cases open the dialog with auto login turned off.
							if(TextUtils.isEmpty(clientUserId)) {
								Tus.sLong("自动登录:请将" + VersionDataTools.getSdkName() + "APP升级至最新版本");
							}else{
								Tus.sLong("自动登录授权已失效,请重新登录");
							}
							normalLogin(activity,config,true);
						}
					}else{
						checkLoginInfo(loginInfoBeanTmp,activity,config);
					}
				}else {
					// A saved bean that fails to parse opens the dialog but leaves auto login
					// enabled.
					normalLogin(activity,config,false);
				}
			} else {
				// With no saved bean, a previously stored user id skips the server check and goes
				// straight to loginDeal.
				String userId = SpUtil.get("user_id");
				if (!TextUtils.isEmpty(userId)) {
					loginDeal(userId);
				} else {
					normalLogin(activity,config,false);
				}
			}
		}else {
			normalLogin(activity, config, false);
		}
	}
	/**
	 * Re-validates saved credentials with the server. Success continues with the saved user id;
	 * failure shows the server message and opens the dialog with auto login disabled. Later steps
	 * in the chain hide the loading view shown here.
	 */
	private void checkLoginInfo(final LoginInfoBean loginInfoBeanTmp, Activity activity, final JSONObject config){
		IApiService.getInstance().showLoading();
		IRequestService.getInstance().checkLoginInfo( loginInfoBeanTmp, new OnResponseListener<LoginBean>() {
			@Override
			public void onSuccess(int code, String msg, LoginBean response) {
				loginDeal(loginInfoBeanTmp.getUser_id());
			}

			@Override
			public void onFailure(int code, String msg, LoginBean response) {
				Tus.s(msg);
				normalLogin(activity,config,true);
			}
		});
	}

	/**
	 * When autoLoginFailure is true, IS_AUTO_LOGIN is persisted as false, so the next login skips
	 * the auto path. Each call builds a new LoginDialog whose quick register feeds loginDeal.
	 */
	private void normalLogin(Activity activity,JSONObject config,boolean autoLoginFailure) {
		if(autoLoginFailure) {
			SpUtil.put("IS_AUTO_LOGIN", false);
		}
		loginDialog = new LoginDialog(activity, config,new IListener.OnQuickRegisterListener() {
			@Override
			public void onQuickRegister(boolean isSuccess, String userId) {
				loginDeal(userId);
			}
		});
		loginDialog.show();
	}
	
	/**
	 * The app is brought to the front first, because a game-box login may have left another app on
	 * top. The login dialog is dismissed whether or not the user id was empty.
	 */
	private void loginDeal(String userId){
		CommonTools.setTopApp(mActivity);
		if(TextUtils.isEmpty(userId)){
			Tus.s("登录失败");
		}else{
			loginSuccessDeal(userId);
		}
		if(loginDialog!=null){
			loginDialog.dismiss();
			loginDialog = null;
		}
	}
	
	/**
	 * Persists the user id, marks it as the upload id, then continues with the adult check.
	 */
	private void loginSuccessDeal(String userId){
		SpUtil.put("user_id",userId );
		UserInfoData.userId = userId;
		UserInfoData.mUploadUserId = userId;
		isAdult();
	}
	
	/**
	 * Only resultCode 100 with data.is_adult false blocks login. For example,
	 * {"resultCode":100,"data":{"is_adult":false}} stops here, while {"resultCode":500}, a parse
	 * error or a failed request all continue to getUserInfo.
	 */
	private void isAdult(){
		IRequestService.getInstance().isAdult(new OnResponseListener<String>() {
			@Override
			public void onSuccess(int code, String msg, String result) {
				LogUtil.i("TestResponse:"+code+"--"+msg+"--"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.optInt("resultCode");
					if (resultCode==100) {
						JSONObject data = jsonObject.optJSONObject("data");
						if (data!=null) {
							boolean isAdult = data.optBoolean("is_adult");
							if(!isAdult){
								Tus.s("根据国家规定，未成年玩家仅可在周五、周六、周日和法定节假日每20时至21时进行游戏");
								IApiService.getInstance().hideLoading();
								if (loginHandler!=null) {
									loginHandler.onResultFail("根据国家规定，未成年玩家仅可在周五、周六、周日和法定节假日每20时至21时进行游戏","");
								}
								return;
							}
						}
					}
					getUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
					getUserInfo();
				}
			}

			@Override
			public void onFailure(int code, String msg, String response) {
				getUserInfo();
			}
		});
	}

	/**
	 * Success stores the user data, drops any old main dialog and continues to the real-name
	 * check. Failure turns auto login off and restarts login() with the same game handler.
	 */
	private void getUserInfo(){
		IRequestService.getInstance().getUserInfo(new OnResponseListener<UserInfoBean>() {
			@Override
			public void onSuccess(int code, String msg, UserInfoBean result) {
				UserInfoData.setUserInfoBean(result);
				setData(result);
				mUserId = result.getUser_id();
				if (pandaSdkDialog != null) {
					pandaSdkDialog.dismiss();
					pandaSdkDialog = null;
				}
				isNeedCertification(); 
			}
			
			@Override
			public void onFailure(int code, String msg, UserInfoBean response) {
				SpUtil.put("IS_AUTO_LOGIN", false);
				IApiService.getInstance().hideLoading();
				login(mActivity, loginHandler);
			}
		});
	}
	
	/**
	 * Fills mUserCenterBean and the coin, pay-type, channel and customer-service preferences from
	 * the bean, matching what pandaHandler does from JSON. Unlike pandaHandler, it does not show
	 * the float button.
	 */
	private void setData(UserInfoBean result){
		 mUserCenterBean = new UserInfoBean();
		 SpUtil.write(appContext, "user_coin", String.valueOf(result.getCoin_count()));
		 mUserCenterBean.setCoin_count(result.getCoin_count());
		 SpUtil.write(appContext, "user_app_coin", String.valueOf(result.getApp_coin_count()));
		 mUserCenterBean.setApp_coin_count(result.getApp_coin_count());
		 
		 mUserCenterBean.setId_card_no(result.getId_card_no());
		 mUserCenterBean.setLogin_type(result.getLogin_type());
		 mUserCenterBean.setUser_id(result.getUser_id());
		 mUserCenterBean.setNick_name(result.getNick_name());
		 mUserCenterBean.setMobile(result.getMobile());
		 mUserCenterBean.setVer_status(result.getVer_status());
		 mUserCenterBean.setReal_name(result.getReal_name());
		 
		 mUserCenterBean.setChannel_no(result.getChannel_no());
        boolean is_third_pay = result.isIs_third_pay();
        SpUtil.write(appContext, "is_third_pay", is_third_pay ? "true" : "false");
        SpUtil.write(appContext, "channel_no", mUserCenterBean.getChannel_no());
        // Same join as in pandaHandler: entries separated by newlines, with the fixed fallback
        // when the list is null or empty.
        String customer_service = "";
        List<String> customerService = result.getCustomer_service();
        if (customerService!=null&&customerService.size()>0) {
    		for (int i=0;i<customerService.size();i++) {
    			customer_service += customerService.get(i);
    			if(i<customerService.size()-1){
    				customer_service += "\n";
    			}
    		}
        }else{
        	customer_service = "qq:10000000";
        }
        SpUtil.write(appContext, "customer_service", customer_service);
	}
	
	/**
	 * When certification is needed, the loading view is hidden before the dialog opens. Login then
	 * continues to loginTypeSelect whatever isSuccess the dialog reports.
	 */
	private void isNeedCertification(){
		if (UserInfoData.isNeedCertification()) {
			IApiService.getInstance().hideLoading();
			RealNameAuthenticationDialog dialog = new RealNameAuthenticationDialog(mActivity);
			dialog.setOnOperatorListener(new IListener.OnOperatorListener() {
				@Override
				public void onSuccess(boolean isSuccess) {
					loginTypeSelect();
				}
			});
			dialog.show();
		}else{
			loginTypeSelect();
		}
	}
	 
	/**
	 * Last login step. loginType 1 returns the first child account. Otherwise isNewDialog opens
	 * the main dialog after 300 ms, or the game-account chooser uploads event type 0, reports the
	 * account and loads user data.
	 */
	private void loginTypeSelect(){
		if(loginType==1){
			getChildAccount("登录成功",UserInfoData.userId,loginHandler);
		}else{
			IApiService.getInstance().hideLoading();
				if(isNewDialog){
					goToMainView(true);
					return;
				}
				mChooseGameAccount.requestGameAccount(mUserId, new LoginHandler() {
					@Override
					public void onResultSuccess(String resultDesc, String userid) {
						mUploadAccountUserId = userid;
						fusionHttp.uploadEvent(mUploadUserId, mMyAppNo, mUploadAccountUserId, 0, new MyHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
							}
							
							@Override
							public void onFailure(VolleyError error,String errMsg) {
							}
						});
						loginHandler.onResultSuccess(resultDesc, userid);
						
						mOldPaySDKCore.getUser(mActivity, new UserInfoHandler() {
        					@Override
        					public void onResultSuccess(String resultDesc, String data) {
        						Message msg = pandaHandler.obtainMessage();  
        						msg.what = HANDLER_FINISH_GET_USER;
        						msg.obj = data;
        						msg.sendToTarget();
        						System.out.println("TestPrint:onResultSuccess");
        						Log.i("TestPrint","onResultSuccess");
        					}
        					
        					@Override
        					public void onResultFail(String resultDesc){
								System.out.println("TestPrint:onResultFail");
								Log.i("TestPrint","onResultFail");
							}
        				});
						
					}
					
					@Override
					public void onResultFail(String resultDesc, String userid) {
						loginHandler.onResultFail(resultDesc, userid);
					}
				});
		}
	}
	

	
	/**
	 * The runnable is delayed 300 ms when isDelayed is true and 0 ms otherwise. The ImTools
	 * success path uses 0 and the login chain uses 300.
	 */
	private void goToMainView(boolean isDelayed) {
		HandlerUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				IApiService.getInstance().hideLoading();
				showPandaSdkDialog();
			}
		}, isDelayed?300:0);
	}

	/**
	 * Builds the dialog once and keeps it. Hiding it calls showInfo, so the float button comes
	 * back for a logged-in user. show is skipped while the dialog is already visible, and
	 * exceptions from showing are only printed.
	 */
	private void showPandaSdkDialog() {
		if (pandaSdkDialog == null) {
			pandaSdkDialog = new PandaSdkDialog(mActivity);
			pandaSdkDialog.setLoginHandler(mCustomLoginHandler);
			pandaSdkDialog.setOnDialogListener(new IListener.OnDialogListener() {
				@Override
				public void showView() {
				}
				@Override
				public void hideView() {
					showInfo(mActivity);
				}
			});
		}
		try {
			if (!pandaSdkDialog.isShow()) {
				pandaSdkDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the channel session at once, but the local session is torn down only when a non-empty
	 * "user_id" is saved. With no saved id, neither the old core nor the game is told.
	 */
	private void logout(Activity activity){
		UserInfoData.mUploadAccountUserId = "";
		ucGameLogout();
	    String userid = SpUtil.get("user_id");
	    if(null!=userid&&userid.length()>0){
		    boolean isFinish = SpUtil.remove("user_id");
		    // A true result from the removal means the game is told right away, the main dialog is
		    // hidden and dropped, and the float button is hidden.
		    if(isFinish){
		    	if(mSwitchAccountHandler!=null){
		    		mSwitchAccountHandler.logout();
		    		if(pandaSdkDialog!=null){
		    			hideMainDialog();
		    			pandaSdkDialog = null;
		    		}
		    	}
		    	if(mPandaPopView!=null){
					mPandaPopView.hideButton();
                }
		    }
			// Old-core logout runs whether or not the removal succeeded. Its success also sends
			// HANDLER_LOGOUT so that pandaHandler hides the button.
			mOldPaySDKCore.logoutOld(activity, new LogoutHandler(){
				@Override
				public void onResultSuccess(String resultDesc, String userId) {
					// the game was told above when the user id was removed
					if(mSwitchAccountHandler != null && !isFinish){
			    		mSwitchAccountHandler.logout();
			    	}
					Message msg = pandaHandler.obtainMessage();
					msg.what = HANDLER_LOGOUT;
					msg.sendToTarget();
				}

				@Override
				public void onResultFail(String resultDesc) {
							
				}
			});
	    }
	}
	
	/**
	 * Clears local account data immediately and posts the SDK logout. Its outcome arrives as
	 * events 13 or 14, and exceptions are only printed.
	 */
	private void ucGameLogout(){
		UserInfoData.dataAccountId = "";
		UserInfoData.clearUserInfo();
		HandlerUtils.post(() -> {
			try {
				UCGameSdk.defaultSdk().logout(mActivity, null);
			}catch (AliLackActivityException e) {
				e.printStackTrace();
			}catch (AliNotInitException e) {
				e.printStackTrace();
			}
		});
	}
	
	/**
	 * Stored by the exit path so that onExit can report success.
	 */
	private ExitHandler mExitHandler;
	/**
	 * Clears account data and posts the SDK exit. A confirmed exit ends in onExit; a missing
	 * activity or an uninitialised SDK reports fail to the handler at once.
	 */
	private void ucGameLogout(ExitHandler exitHandler){
		mExitHandler = exitHandler;
		UserInfoData.dataAccountId = "";
		UserInfoData.clearUserInfo();
		HandlerUtils.post(() -> {
			try {
				UCGameSdk.defaultSdk().exit(mActivity, null);
			}catch (AliLackActivityException e) {
				if (exitHandler!=null) {
					exitHandler.fail();
				}
				e.printStackTrace();
			}catch (AliNotInitException e) {
				e.printStackTrace();
				if (exitHandler!=null) {
					exitHandler.fail();
				}
			}
		});
	}

	/**
	 * Shows the float button when user data is loaded; otherwise it shows a "please log in first"
	 * toast.
	 */
	private void showInfo(Activity activity) {
  	  if(null != mUserCenterBean){
  		  mPandaPopView.showButton();
  	  }else{
  		  Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
  	  }
    }

	/**
	 * Builds the float button and the center view once each. A click refreshes coin counts from
	 * preferences, then opens the main dialog if one exists, or else the center view.
	 */
	private void initFloatView(final Context mContext) {
        if (mPandaPopView == null) {
        	LogUtil.i("TestPrint666:"+VersionDataTools.getIcLogo());
        	mPandaPopView = new PandaPopView(mContext, VersionDataTools.getIcLogo(),false);
            mPandaPopView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                	mPandaPopView.hideButton();
                	try {
						// Parse errors from these preferences are caught below, leaving the
						// previous counts in the user bean.
						String saveCoins = SpUtil.read(mContext, "user_coin");
						Log.e("devlog_aa", "222 saveCoins="+ saveCoins);
						if (!TextUtils.isEmpty(saveCoins)) {
							int count = Integer.parseInt(saveCoins);
							if (mUserCenterBean!=null)
							mUserCenterBean.setCoin_count(count);
						}
						String saveAppCoins = SpUtil.read(mContext, "user_app_coin");
						if (!TextUtils.isEmpty(saveAppCoins)) {
							int count = Integer.parseInt(saveAppCoins);
							if (mUserCenterBean!=null)
							mUserCenterBean.setApp_coin_count(count);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                	// The main dialog takes priority; the center view is used only when no main
                	// dialog exists.
                	if (pandaSdkDialog!=null) {
                		showPandaSdkDialog();
						return;
					}
                	// The wrapper forwards switch and logout to the game's handler. After a switch
                	// it shows the float button again, and cancelling the center view also
                	// restores it.
                	mPandaCenterView.showView(mUserCenterBean, fusionHttp, new SwitchAccountHandler() {
						@Override
						public void switchAccount(String userId) {
							if(mSwitchAccountHandler!=null){
						    		mSwitchAccountHandler.switchAccount(userId);
								if(mPandaPopView!=null){
									mPandaPopView.showButton();
                                }
							}
						}
						
						@Override
						public void logout() {
							if(mSwitchAccountHandler!=null){
					    		mSwitchAccountHandler.logout();
					    	}
						}
					},new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							mPandaPopView.showButton();
						}
					});
                }
            });
        }
        
        if (mPandaCenterView == null) {
        	mPandaCenterView = new PandaCenterView(mContext);
		}
    }
	
	/**
	 * The in-house branch sends game account before user id. The SDK branch calls
	 * updateRoleInfoSdk with user id first, so the argument order differs between the two
	 * requests.
	 */
	public void mySubmitGameRoleData(String gameAccount, String userId, String zoneId, String zoneName,String roleId, String roleName, String roleLevel,
			long roleCTime, long roleLevelMTime, int eventType,SubmitGameRoleDataHandler handler) {
		if (isPandaSDK) {
			if(fusionHttp!=null){
				fusionHttp.updateRoleInfo(mMyAppNo, gameAccount, userId, zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType,new MyHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("devlog", "onSuccess response="+response);
						if (handler!=null) {
							handler.onResultSuccess();
						}
					}
					
					@Override
					public void onFailure(VolleyError error,String errMsg) {
						Log.e("devlog", "onFailure errMsg="+errMsg);
						if (handler!=null) {
							handler.onResultFail();
						}
					}
				});
			}
		}else{
			// Skips the report when role id and name are both empty or both the text "null". For
			// example, roleId "null" with roleName "" is still sent, because neither pair matches
			// on both fields.
			if ((TextUtils.isEmpty(roleId)&&TextUtils.isEmpty(roleName))||(TextUtils.equals("null", roleId)&&TextUtils.equals("null", roleName))) {
				return;
			}
			fusionHttp.updateRoleInfoSdk(mMyAppNo, userId, gameAccount, zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType,new MyHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.e("devlog", "onSuccess response="+response);
					if (handler!=null) {
						handler.onResultSuccess();
					}
				}
				
				@Override
				public void onFailure(VolleyError error,String errMsg) {
					Log.e("devlog", "onFailure errMsg="+errMsg);
					if (handler!=null) {
						handler.onResultFail();
					}
				}
			});
		}
	}
	
	/**
	 * Builds an authorised LoginInfoBean from the intent extras and saves it as JSON under
	 * LOGIN_INFO_BEAN, the key normalLogin reads for auto login.
	 */
	private void saveLoginInfo(final Intent intent){
		String userId = intent.getStringExtra("userId");
		String nickName = intent.getStringExtra("nickName");
		String password = intent.getStringExtra("password");
		String mobile = intent.getStringExtra("mobile");
		String wx_open_id = intent.getStringExtra("wx_open_id");
		int login_style = intent.getIntExtra("login_style",0);

		LoginInfoBean loginInfoBean = new LoginInfoBean();
		loginInfoBean.setUser_id(userId);
		loginInfoBean.setNick_name(nickName);
		loginInfoBean.setPassword(password);
		loginInfoBean.setMobile(mobile);
		loginInfoBean.setWx_open_id(wx_open_id);
		loginInfoBean.setLogin_style(login_style);
		loginInfoBean.setOauthLogin(true);
		LogUtil.i("TestPrint-LoginBroadcastReceiver:"+ userId);
		SpUtil.put("LOGIN_INFO_BEAN",JsonUtils.toJson(loginInfoBean));
	}

	/**
	 * Handles the game-box login broadcast registered in onCreate. It acts only while
	 * Constants.isToGameBoxLogin is set, and it clears the flag first so that a repeated broadcast
	 * is ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.isToGameBoxLogin){
				Constants.isToGameBoxLogin = false;
				// Brings this app back in front of the game box before the login continues.
				setTopApp(context);
					Constants.isToGameBoxLogin = false;

				String userId = intent.getStringExtra("userId");
				String nickName = intent.getStringExtra("nickName");
				String password = intent.getStringExtra("password");
				String mobile = intent.getStringExtra("mobile");
				String wx_open_id = intent.getStringExtra("wx_open_id");
				int login_style = intent.getIntExtra("login_style",0);

				LoginInfoBean loginInfoBean = new LoginInfoBean();
				loginInfoBean.setUser_id(userId);
				loginInfoBean.setNick_name(nickName);
				loginInfoBean.setPassword(password);
				loginInfoBean.setMobile(mobile);
				loginInfoBean.setWx_open_id(wx_open_id);
				loginInfoBean.setLogin_style(login_style);
				loginInfoBean.setOauthLogin(true);
				LogUtil.i("TestPrint-LoginBroadcastReceiver:"+ userId);
				SpUtil.put("LOGIN_INFO_BEAN",JsonUtils.toJson(loginInfoBean));
				IApiService.getInstance().showLoading();
				// The bean is saved with oauthLogin true, so the next auto login compares its user
				// id with the game box before reusing it. loginDeal then continues the login chain
				// now.
				loginDeal(userId);
			}
		}
	}

	/**
	 * Does nothing when the app is already in the foreground. Otherwise it scans up to 100 running
	 * tasks and moves the first one whose top activity belongs to this package to the front.
	 */
	public static void setTopApp(Context context) {
		if (isRunningForeground(context)) {
			return;
		}
	
		// 获取ActivityManager
		ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
			// 找到本应用的 task，并将它切换到前台
			if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
				activityManager.moveTaskToFront(taskInfo.id, 1);
				break;
			}
		}
	}
	
	/** 
	 * 应用程序是否在前台运行 
	 */  
	public static boolean isRunningForeground (Context context) {
	    // True only when a process named like this app's process has foreground importance.
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
	    // 枚举进程
	    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
	        if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
	                return true;
	            }
	        }

	    }
	    return false;
	}

	// 渠道支付处理
	private void startChannelPay(final Activity activity, final String app_trade_no, final String goods_name, final String goods_info, final int count,
						  final float sale_price, final SubscribeHandler handler) {
		// The pay accountId comes from dataAccountId, set during token verification. Login is
		// judged by fusionUserId, so a game that has not logged in gets ERR "please log in first"
		// without any request.
		final String userId = UserInfoData.dataAccountId;
		if (TextUtils.isEmpty(UserInfoData.fusionUserId)) {
			if (handler!=null) {
				handler.onResult(OrderStatusCode.ERR,"请先登录","");
			}
			return;
		}
		fusionHttp.checkPackage(Tools.getPackageName(activity.getApplicationContext()), Tools.getAppNo(activity), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				Log.e("devlog_aa","checkPackage onSuccess="+response);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Both values come from the checkPackage response. limit_status 0 allows
						// paying, and 1 reports ERR with the "recharge forbidden" text.
						int status = getLimitStatus(response);
						final boolean isThirdPay = getThirdPay(response);
						if(status==0){
							// In test-amount mode, and only for third pay, a dialog replaces the
							// price with the entered amount and sets count to 1. Entering "0.01"
							// gives a pre-order for 1 × 0.01.
							if (Tools.isMoney1Fen()&&isThirdPay){
								showConfirmDialog(new IListener.OnOperatorListener() {
									@Override
									public void onItemClick(String desc1, String desc2) {
										createPreOrder(isThirdPay,activity, app_trade_no, goods_name, goods_info, 1, Float.parseFloat(desc2), userId, handler);
									}
								});
							}else{
								createPreOrder(isThirdPay,activity, app_trade_no, goods_name, goods_info, count, sale_price, userId, handler);
							}
						}else if(status==1){
							if (handler!=null) {
								handler.onResult(OrderStatusCode.ERR,"禁止充值",app_trade_no);
							}
						}
					}
				});
			}
			
			@Override
			public void onFailure(VolleyError error, String errMsg) {
				Log.e("devlog_aa","checkPackage onFailure="+errMsg);
				if (handler!=null) {
					handler.onResult(OrderStatusCode.FAIL,"支付失败：网络错误",app_trade_no);
				}
			}
		});
	}
	
	// 第三方支付
	private void thirdPay(Activity activity, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, String userId,
			SubscribeHandler handler) {
		// Applies the same test-amount override, then requests a sign. With test mode on and third
		// pay off, the pre-order uses the real price and the amount is asked for only here.
		if(Tools.isMoney1Fen()){
			showConfirmDialog(new IListener.OnOperatorListener() {
				@Override
				public void onItemClick(String desc1, String desc2) {
					recharge(activity, app_trade_no, goods_name, goods_info, 1, Float.parseFloat(desc2), userId, handler);
				}
			});
		}else{
			recharge(activity, app_trade_no, goods_name, goods_info, count, sale_price, userId, handler);
		}
	}
	
	// 第三方支付(游戏盒子)
	private void thirdPayByBox(final JSONObject object, final SubscribeHandler handler, final String app_trade_no) {
		//1.获取支付页面
		PayTypeDialog payTypeDialog = new PayTypeDialog(Constants.activity);
		// payType 0 opens an external payment app through a URI carrying the pre-order's pay_info.
		// payType 1 deep-links to the platform app. Either one reports FAIL with a null order id
		// if the intent cannot start, and any other payType does nothing.
		payTypeDialog.setIPayTypeListener(new IListener.OnPayTypeListener() {
			@Override
			public void onPayClicked(int payType) {
				if (payType==0) {//支付宝
					String topic = "alipays://platformapi/startapp?saId=10000007&qrcode=";
					String qrcodeUrl = getPreOrderPayInfo(object);
					String jumpUrl = topic + qrcodeUrl;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri contentUrl = Uri.parse(jumpUrl);
					intent.setData(contentUrl);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					//启动支付宝
					if(!Tools.startOuterIntent(mActivity,intent)){
						handler.onResult(OrderStatusCode.FAIL, "未安装支付宝，请选择其他方式支付", null);
					}
				}else if (payType==1) {//游戏盒子
					//2.跳转至游戏盒子App
					String packageName = Tools.getPackageName(mActivity);
					String deepLink = "scheme://"+VersionDataTools.getSchemePayType()+"?jump_type=payment&out_trade_no=%s&amount=%s&package_name=%s";
					// For out_trade_no "A1", total_amount "6.00" and package "com.x", the URI ends
					// "?jump_type=payment&out_trade_no=A1&amount=6.00&package_name=com.x".
					Uri uri = Uri.parse(String.format(deepLink,app_trade_no,getPreOrderTotalAmount(object),packageName));
					Log.e("devlog_aa", "uri="+uri.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (!Tools.startOuterIntent(mActivity,intent)){
						handler.onResult(OrderStatusCode.FAIL, "平台未安装，请选择其他方式支付", null);
					}
				}
			}
		});
		payTypeDialog.show();
	}
	
	private void recharge(final Activity activity, final String app_trade_no, String goods_name, String goods_info, int count,
			final float sale_price, final String userId,final SubscribeHandler handler) {
		// Spaces are stripped from the trade number, and this stripped value is the one used in
		// later callbacks.
		String app_trade_no1 = app_trade_no.replaceAll(" ", "");
		String cpOrderId = app_trade_no1;
		if (TextUtils.isEmpty(zoneId)) {
			zoneId = "1";
		}
		
		// The product is computed in float and then widened, so 3 × 0.1f gives about 0.30000001.
		// Formatting with Locale.US and two decimals turns that into "0.30", with a dot whatever
		// the device locale.
		double price = count * sale_price;
		String totalAmount = String.format(Locale.US, "%.2f", price);
		if (TextUtils.isEmpty(totalAmount)) {
			totalAmount = "0.00";
		}
		Log.i(TAG, "recharge: totalAmount: "+totalAmount);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accountId", userId);
		paramMap.put("amount", totalAmount);
		paramMap.put("cpOrderId", cpOrderId);
		paramMap.put("notifyUrl", NOTIFY_URL);
		paramMap.put("signType", "MD5");

		String finalApp_trade_no = app_trade_no1;
		Log.i(TAG, "recharge: paramMap: "+paramMap.toString());
		// The server signs these five parameters. A response with no "sign", an unparseable one or
		// an empty one is routed to onFailure, which reports FAIL "order creation failed".
		IRequestService.getInstance().vivoGetSign(paramMap,new OnResponseListener<String>() {
			@Override
			public void onSuccess(int code, String msg, String response) {
				String sign = "";
				try {
					JSONObject jsonObject = new JSONObject(response);
					sign = jsonObject.getString("sign");
				}catch (JSONException e) {
					Log.i(TAG, "vivoGetSign: parse sign exception: "+e.getMessage());
				}
				Log.i(TAG, "charge: sdkParams: sign "+sign);
				if (!TextUtils.isEmpty(sign)) {
					charge(activity, finalApp_trade_no, goods_name, goods_info, count, sale_price, userId,sign, handler);
				}else{
					Log.i(TAG, "vivoGetSign onSuccess: sign为空");
					onFailure(code, msg, response);
				}
			}

			@Override
			public void onFailure(int code, String msg, String response) {
				if (handler!=null) {
					handler.onResult(OrderStatusCode.FAIL,"创建订单失败",finalApp_trade_no);
				}
			}
		});
	}

	private void charge(Activity activity, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, String userId, String sign,
						final SubscribeHandler handler) {
		// Stores the handler so that the SDK's order-created and user-left events (7 and 8) can
		// report to it.
		payHandler = handler;

		// Rebuilds the same trade number, amount and parameters as recharge, so the pay request
		// matches the values that were signed.
		String app_trade_no1 = app_trade_no.replaceAll(" ", "");
		if (TextUtils.isEmpty(zoneId)) {
			zoneId = "1";
		}

		double price = count * sale_price;
		String cpOrderId = app_trade_no1;
		String totalAmount = String.format(Locale.US, "%.2f", price);
		if (TextUtils.isEmpty(totalAmount)) {
			totalAmount = "0";
		}

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accountId", userId);
		paramMap.put("amount", totalAmount);
		paramMap.put("cpOrderId", cpOrderId);
		paramMap.put("notifyUrl", NOTIFY_URL);
		paramMap.put("signType", "MD5");


		SDKParams sdkParams = new SDKParams();
		Log.i(TAG, "charge: sdkParams: 支付参数============="+1+" "+sdkParams.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(paramMap);
		sdkParams.putAll(map);
		sdkParams.put("sign", sign);

		Log.i(TAG, "charge: sdkParams: 支付参数============="+2+" "+sdkParams.toString());

		Log.i(TAG, "charge: sdkParams: 支付参数============="+3+" sign: "+ sign);

		// Any exception from pay is reported as FAIL with its message. Otherwise the outcome comes
		// only through the SDK events.
		try {
			UCGameSdk.defaultSdk().pay(activity, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "charge: e: "+e.getMessage());
			if(handler!=null) {
				handler.onResult(OrderStatusCode.FAIL,"支付异常 "+e.getMessage(),app_trade_no1);
			}
		}
	}

	// 应用宝支付
	private void yybPay(Activity activity, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, String userId,
			SubscribeHandler handler) {
		String app_trade_no1 = app_trade_no.replaceAll(" ", "");
		String goods_name1 = goods_name.replaceAll(" ", "");
		String goods_info1 = goods_info.replaceAll(" ", "");
		
		if (TextUtils.isEmpty(zoneId)) {
			zoneId = "1";
		}
		
		String data = zoneId+" "+ app_trade_no1+" "+ goods_name1+" "+ goods_info1+" "+ sale_price +" "+count;
		LogUtil.i("yybPay-data:"+data);
		String[] paraArr = data.split(" ");
		if (paraArr.length<=0 || paraArr[0]==null) {
			LogUtil.i("para is bad:"+data);
			return;
		}
	}

	/**
	 * Written by charge and read by the order-created and user-left event handlers.
	 */
	private SubscribeHandler payHandler;
	private void paySuccess(String orderNo, int coinCount, String payItem, SubscribeHandler handler){
	}

	/**
	 * Test-mode prompt. The amount field defaults to "0.01" and the address field is prefilled
	 * from Constants.syncOrder for this app. Confirming passes (address, amount) as (desc1,
	 * desc2).
	 */
	private void showConfirmDialog(final IListener.OnOperatorListener onOperatorListener) {
		final Dialog dialog = new Dialog(mActivity);
		dialog.setTitle("输入金额");
		final LinearLayout rootView = new LinearLayout(mActivity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackground(ShapeTools.gradientDrawable(ResTools.ColorFFFFFF));
		final EditText et = new EditText(mActivity);
		et.setHint("请输入金额");
		et.setHintTextColor(ResTools.Color999999);
		et.setTextColor(ResTools.Color666666);
		et.setTextSize(15);
		et.setText("0.01");
		et.setSelection(et.getText().length());
		rootView.addView(et,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutTools.addLine(rootView, 0);


		final EditText et2 = new EditText(mActivity);
		et2.setHint("请输入订单回调地址");
		et2.setText(Constants.syncOrder(Tools.getAppNo(mActivity)));
		et2.setHintTextColor(ResTools.Color999999);
		et2.setTextColor(ResTools.Color666666);
		et2.setTextSize(15);
		rootView.addView(et2,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutTools.addLine(rootView, 0);

		final TextView tv = new TextView(mActivity);
		tv.setBackground(ShapeTools.gd1088edAnd31adedAnd5());
		LayoutTools.padding(tv, ResTools.dp10);
		tv.setGravity(Gravity.CENTER);
		tv.setText("确定");
		tv.setTextColor(ResTools.ColorFFFFFF);
		tv.setTextSize(15);
		rootView.addView(tv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperatorListener!=null) {
					String s = et.getText().toString();
					// An empty amount keeps the dialog open with a prompt instead of calling the
					// listener.
					if (TextUtils.isEmpty(s)) {
						Tus.s("请输入内容");
						return;
					}
					String s1 = et2.getText().toString();
					onOperatorListener.onItemClick(s1,s);
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(rootView,new ViewGroup.LayoutParams(ResTools.dp200,ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}
	
	/**
	 * 获取充值限制
	 */
	private int getLimitStatus(String response){
		// Returns data.limit_status only when resultCode reads "100" (getString also accepts the
		// number 100). Any other code or a parse error gives 0, which startChannelPay treats as
		// allowed.
		try {
			JSONObject jo = new JSONObject(response);
			if(jo.getString("resultCode").equalsIgnoreCase("100")){
				JSONObject dataObj = jo.getJSONObject("data");
				if(dataObj!=null){
				return dataObj.getInt("limit_status");
				}
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	/**
	 * Reads data.is_third_pay. Missing data or an unreadable value gives false, which leads to the
	 * sign-and-pay path.
	 */
	private boolean getThirdPay(String response){
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
			return jsonObject.getBoolean("is_third_pay");
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * An unparseable body becomes an empty object, which isCreatePreSuccess then rejects.
	 */
	private JSONObject getCreatePreOrderJson(String response){
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
	
	/**
	 * True only when resultCode reads "100", as a string or as a number, case-insensitively.
	 */
	private boolean isCreatePreSuccess(JSONObject response){
		try {
			if(response.getString("resultCode").equalsIgnoreCase("100")){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * String form of the same check. It parses the body itself and treats a parse failure as
	 * false.
	 */
	private boolean isCreatePreSuccess(String response){
		try {
			if(new JSONObject(response).getString("resultCode").equalsIgnoreCase("100")){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * The pre-order's data.pay_info, or "" when it is missing.
	 */
	private String getPreOrderPayInfo(JSONObject response){
		try {
			return response.getJSONObject("data").getString("pay_info");
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * The pre-order's data.total_amount as text, or "" when it is missing. The deep link then
	 * carries an empty amount.
	 */
	private String getPreOrderTotalAmount(JSONObject response){
		try {
			return response.getJSONObject("data").getString("total_amount");
		} catch (Exception e) {
			return "";
		}
	}
	
	private void createPreOrder(final boolean isThirdPay,final Activity activity, final String app_trade_no, final String goods_name, final String goods_info, final int count,
								final float sale_price, final String userId,final SubscribeHandler handler){
		
		// The pre-order is created for fusionUserId, while the later sign and pay requests use the
		// dataAccountId passed in as userId.
		String fusionUserId = UserInfoData.fusionUserId;
		
		createPreOrder(activity, app_trade_no, goods_name, goods_info, count, sale_price,fusionUserId,new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				JSONObject object = getCreatePreOrderJson(response);
				if (isCreatePreSuccess(object)) {
					if (isThirdPay) {
						thirdPayByBox(object, handler, app_trade_no);
					}else{
						thirdPay(activity, app_trade_no, goods_name, goods_info, count, sale_price, userId, handler);
					}
				}else{
					if (handler!=null) {
						handler.onResult(OrderStatusCode.FAIL,"创建订单失败",app_trade_no);
					}
				}
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				if (handler!=null) {
					handler.onResult(OrderStatusCode.FAIL,"创建订单失败",app_trade_no);
				}
			}

		});
	}
	
	private void createPreOrder(final Activity activity, final String app_trade_no, final String goods_name,
								final String goods_info, final int count, final float sale_price,final String userId,final MyHttpResponseHandler handler){
		// The amount is sent as String.valueOf of the float product, so 3 × 6.0f becomes "18.0",
		// unlike the two-decimal "18.00" that recharge sends. Both outcomes are posted to the main
		// looper before the caller's handler runs.
		fusionHttp.createPreOrder(goods_name, String.valueOf(count * sale_price), app_trade_no, mMyAppNo, userId,new MyHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (handler!=null) {
							handler.onSuccess(response);
						}
					}
				});
			}
			
			@Override
			public void onFailure(VolleyError error, final String errMsg) {
				Log.e("devlog_aa","createPreOrder onFailure="+errMsg);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (handler!=null) {
							handler.onFailure(error, errMsg);
						}
					}
				});
			}
		});
	}

}
