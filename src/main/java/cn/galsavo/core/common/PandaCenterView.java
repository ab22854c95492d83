/*
 * Builds an in-game user centre and runs it as a rounded dialog. A green column of buttons sits on
 * the left, and the panels on the right are assembled entirely in code, using numeric view ids
 * instead of XML layouts. showView creates the dialog, and all later navigation goes through
 * onClick and the show* helpers, which find views by id through centerDialog and switch visibility
 * between the main grid and one hidden sub-page. Network and child-dialog results are wrapped in
 * Message objects and finished in the inner handler, which updates labels and shows toasts. The
 * user bean, two static callbacks and several lazily created child dialogs live in fields and are
 * reused across calls, while a few values such as customer service text, channel, coins and game
 * account pass through SpUtil storage under string keys.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.valnonix.paysdk.servicebase.bean.UserInfoBean;
import cn.valnonix.paysdk.servicebase.tools.CommonTools;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.tool.JIdCardUtils;
import cn.valnonix.paysdk.servicebase.view.custom.CircleImageView;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import cn.galsavo.core.handler.ChangeNicknameHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.handler.UserInfoHandler;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the one click listener for the left-column buttons and the grid tiles. Those views
 * register this object, and onClick tells them apart only by their view ids.
 */
public class PandaCenterView implements OnClickListener{
	private Context mContext;
	/**
	 * Shorter side of the display in pixels, fixed in the constructor. It becomes the dialog
	 * width, 0.8 of it the dialog height, and screenWidth minus LEFT_WIDTH the width of every
	 * right-hand panel.
	 */
	private int screenWidth;
	/**
	 * The dialog currently built by showView. Every show* helper, buttonChoosed, commitIdCard and
	 * several handler branches look views up through it, so none of them may run before showView
	 * has created it.
	 */
	private Dialog centerDialog;
	/**
	 * Created on the first real-name submission and reused after that, so its message and
	 * non-cancelable settings are applied only once.
	 */
	private ProgressDialog progressDialog;
	private BindDialog mBindDialog;
	private ChooseGameAccountNewByCenter mChooseGameAccountNewByCenter;
	/**
	 * Source of the nickname, user id and coin values drawn into the panels. Once set, showView
	 * keeps it, and only a successful user refresh or a nickname change alters it afterwards.
	 */
	private UserInfoBean mUserInfoBean;
	/**
	 * Coin count label in the wallet header. showWallet rewrites it from storage, and it also
	 * carries the id WALLET_BAMBOO for lookups by id.
	 */
	private TextView mCoinCountView;
	/**
	 * App-coin value label in the wallet, found by WALLET_COUPON right after its row is built.
	 */
	private TextView mCouponView;
	/**
	 * Static, so every instance shares these two and each showView call replaces them, even when
	 * it returns early because a dialog is already showing.
	 */
	private static SwitchAccountHandler mSwitchAccountHandler;
	private static FusionHttpUtil mFusionHttpUtil;
         
        /**
         * Child dialogs are created on first use and kept, so each later open reuses the same
         * instance and its state.
         */
        private ChangeNicknameDialog mChangeNicknameDialog;
		private RechargeDialog mRechargeDialog;
		private OrderStatementsDialog mOrderStatementsDialog;
		private CouponsDialog mCouponsDialog;
		/**
		 * Suffix inserted before ".png" in several image URLs; for example "my_1" plus this suffix
		 * becomes ".../my_1_new.png".
		 */
		private final String newImageName = "_new";
		
		private final boolean isShowLeftGift = false;
		private final boolean isShowMineMission = false;
	    private final boolean isShowMineMessage = false;
		
		/**
		 * Colour strings are passed to Color.parseColor. GREEN fills the left column and action
		 * buttons, and TEXT_GREEN marks the selected left label and the recharge text.
		 */
		private final String GREEN = "#00d980";
		private final String TEXT_GREEN = "#d8ff4f";
		private final String WHITE = "#ffffff";
		
		/**
		 * Corner radius in pixels, repeated into the eight-value radius arrays below.
		 */
		private final int RADIUS = 20;
		/**
		 * Pixel width of the left button column. The right side gets the rest; for example, a 1080
		 * px screenWidth leaves 1080 - 140 = 940 px.
		 */
		private final int LEFT_WIDTH = 140;
		/**
		 * Receives the outcome of a recharge started from the wallet header. Only SUCCESS triggers
		 * a user refresh; every other code ends as a toast of resultDesc.
		 */
		SubscribeHandler rechargeSubscribeHandler = new SubscribeHandler() {
			@Override
			public void onResult(OrderStatusCode resultCode,
					String resultDesc, String out_trade_no) {
				// Enum constants are compared by name() rather than by reference; either way the
				// same constant is matched.
				if (resultCode.name().equals(OrderStatusCode.TIP.name())) {
					showToast(mContext, resultDesc);
					
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_SHOW_TIP;
					msg.obj = resultDesc;
					msg.sendToTarget();
				} else if (resultCode.name().equals(OrderStatusCode.SUCCESS.name())) {
					// No toast here. HANDLER_RECHARGE_SUCCESS makes the handler fetch the user
					// again, and that fetch reports the new balance.
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_RECHARGE_SUCCESS;
					msg.sendToTarget();					
				}else {
					showToast(mContext, resultDesc);
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_SHOW_TIP;
					msg.obj = resultDesc;
					msg.sendToTarget();
				}
			}
		};
		/**
		 * Ids given to clickable views and switched on in onClick. The left column actually
		 * creates buttons 1 and 3, and the grids use 4, 6 and 8 through 12.
		 */
		private final int BUTTON_LEFT_MINE = 1;
		private final int BUTTON_LEFT_GIFT = 2;
		private final int BUTTON_LEFT_SERVICE = 3;
		
		
		private final int BUTTON_LEFT_STORE = 13;
		private final int BUTTON_MINE_ACCOUNT = 4;
		private final int BUTTON_MINE_MISSION = 5;
		private final int BUTTON_MINE_WALLET = 6;
		private final int BUTTON_MINE_MESSAGE = 7;
		private final int BUTTON_MINE_IDENTT = 8;
		private final int BUTTON_SERVICE_ACCOUNT = 9;
		private final int BUTTON_SERVICE_PAY = 10;
		private final int BUTTON_SERVICE_LOGIN = 11;
		private final int BUTTON_SERVICE_FEEDBACK = 12;
	   
		/**
		 * Panel, row and input ids. Each is a fixed base plus a small offset, so they stay apart
		 * from the BUTTON_ values 1 to 13 that share the same dialog.
		 */
		private final int VIEW_LEFT_MINE = 268435456 + BUTTON_LEFT_MINE;
		private final int VIEW_LEFT_GIFT = 268435456 + BUTTON_LEFT_GIFT;
		private final int VIEW_LEFT_SERVICE = 268435456 + BUTTON_LEFT_SERVICE;
		
		
		private final int VIEW_MINE_ACCOUNT = 268435456 + BUTTON_MINE_ACCOUNT;
		private final int VIEW_MINE_MISSION = 268435456 + BUTTON_MINE_MISSION;
		private final int VIEW_MINE_WALLET = 268435456 + BUTTON_MINE_WALLET;
		private final int VIEW_MINE_MESSAGE = 268435456 + BUTTON_MINE_MESSAGE;
		private final int VIEW_MINE_IDENTT = 268435456 + BUTTON_MINE_IDENTT;
		private final int VIEW_MINE_MAIN = 268435456 + 9;
		private final int NEW_MESSAGE_DROP = 268435456 + 10;
		private final int IDENTT_VIEW_NAME_INPUT = 268435456 + 11;
		private final int IDENTT_VIEW_ID_INPUT = 268435456 + 12;
		
		/**
		 * Every left button gives its image and its text these same two ids. Lookups therefore go
		 * through the button's own view first, so the right child is picked.
		 */
		private final int IMAGE_ID = 536870912 + 1;
		private final int TEXT_ID = 536870912 + 2;
		/**
		 * Keys for setTag(int, Object) on each left-button image. The values are the URLs of the
		 * unselected and selected icons that buttonChoosed reloads.
		 */
		private final int IMAGE_TAG_CHOOSE = 805306368 + 1;
		private final int IMAGE_TAG_NOT_CHOOSE = 805306368 + 2;
	
		/**
		 * Ids of wallet value labels, looked up again when the balance is refreshed.
		 */
		private final int WALLET_BAMBOO = 1073741824 + 1;
		private final int WALLET_VOUCHER = 1073741824 + 2;
		private final int WALLET_COUPON = 1073741824 + 3;
		
		/**
		 * Ids for the account page rows. MINE_NICK_NAME is the nickname value label that
		 * HANDLER_SET_NICKNAME updates.
		 */
		private final int MINE_NICK_NAME = 1342177280 + 1;
		private final int MINE_BAMBOO_COUNT = 1342177280 + 2;
		private final int MINE_VOUCHER = 1342177280 + 3;
		private final int MINE_COUPON = 1342177280 + 4;
		private final int MINE_BIND = 1342177280 + 5;
		private final int MINE_UNBIND = 1342177280 + 6;
		private final int MINE_SWITCH = 1342177280 + 7;
		private final int MINE_LOGOUT = 1342177280 + 8;
		/**
		 * Values for Message.what. For the record and user codes, arg1 0 means success, and obj
		 * carries the text to toast.
		 */
		private final int HANDLER_FINISH_RECORD_ID = 1;
		private final int HANDLER_SHOW_TIP = 2;
		private final int HANDLER_RECHARGE_SUCCESS = 3;
                private final int HANDLER_REQUEST_USER = 4;
                private final int HANDLER_SET_NICKNAME = 5;
		/**
		 * A Handler built without a Looper binds to the Looper of the thread that creates this
		 * object, so the object must be constructed on a thread that has one, normally the main
		 * thread. All message handling below then runs there.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				 	case HANDLER_FINISH_RECORD_ID:
				 	{
				 		// Inputs are cleared only after a successful submission, so a rejected
				 		// attempt leaves the name and number in place to correct.
				 		if(msg.arg1 == 0)
				 		{
				 			EditText nameEd = (EditText)centerDialog.findViewById(IDENTT_VIEW_NAME_INPUT);
				 			EditText idEd = (EditText)centerDialog.findViewById(IDENTT_VIEW_ID_INPUT);
				 			
				 			if(nameEd != null)
				 			{
				 				nameEd.setText("");
				 			}
				 			if(idEd != null)
				 			{
				 				idEd.setText("");
				 			}
				 		}
				 		// Each sender in commitIdCard sets obj, and it is toasted whatever arg1
				 		// is.
				 		showToast(mContext, msg.obj.toString());
				 		
				 		break;
				 	}
				 	case HANDLER_SHOW_TIP :
				 	{
				 		showToast(mContext, msg.obj.toString());
				 		break;
				 	}
				 	case HANDLER_RECHARGE_SUCCESS :
				 	{
				 		// 获取用户信息
				 		PaySDKCoreService.getInstance().getUser(mContext, new UserInfoHandler() {

					          @Override
					          public void onResultSuccess(String resultDesc, String data) {
						      // The reply goes out as a HANDLER_REQUEST_USER message. arg1 becomes
						      // 0 only when resultCode is 100 and a data object is present;
						      // otherwise arg1 is 1 and obj holds the text to show.
						      Message newMsg = obtainMessage();
					          newMsg.what = HANDLER_REQUEST_USER;
				                  try {
								JSONObject jo = new JSONObject(data);
								int resultCode = jo.getInt("resultCode");
								JSONObject dataObj = jo.optJSONObject("data");
								if (resultCode == 100 && dataObj != null) {
									// A fresh bean replaces the old one, so any field not copied
									// here goes back to its default. optInt and optString give 0
									// or an empty string for missing keys instead of throwing.
									mUserInfoBean = new UserInfoBean();
									mUserInfoBean.setCoin_count(dataObj.optInt("coin_count"));
									mUserInfoBean.setApp_coin_count(dataObj.optInt("app_coin_count"));
									mUserInfoBean.setId_card_no(dataObj.optString("id_card_no"));
									mUserInfoBean.setLogin_type(dataObj.optInt("login_type"));
									mUserInfoBean.setUser_id(dataObj.optString("user_id"));
									mUserInfoBean.setNick_name(dataObj.optString("nick_name"));
									mUserInfoBean.setMobile(dataObj.optString("mobile"));
									mUserInfoBean.setVer_status(dataObj.optInt("ver_status"));
									mUserInfoBean.setReal_name(dataObj.optString("real_name"));
									mUserInfoBean.setChannel_no(dataObj.optString("channel_no"));
									
									
									newMsg.arg1 = 0;
									String customer_service = "";
									JSONArray customerServices = dataObj.optJSONArray("customer_service");
									// Entries are joined with newlines and no trailing one; for
									// example ["a", "b", "c"] becomes "a\nb\nc".
									if(customerServices != null && customerServices.length() > 0)
									{
										
										for(int i=0; i<customerServices.length(); i++)
										{
											customer_service += customerServices.optString(i);
											if( i < (customerServices.length() -1))
											{
												customer_service += "\n"; 
											}
										}
									}else
									{
										// A fixed text is stored when the server sends no list or
										// an empty one, so showQQ always has something to display.
										customer_service = "qq:12345678";
									}
									
									// Persisted so the customer service dialog opened from the
									// left column can read it later, even after this dialog is
									// gone.
									SpUtil.write(mContext, "customer_service", customer_service);
									
								} else {
									newMsg.arg1 = 1;
									newMsg.obj = jo.getString("resultDesc");
								}

							} catch (Exception e) {
							    // A missing "resultCode" key or a malformed body throws from
							    // getInt or the JSONObject constructor and lands here, so the user
							    // still sees a message.
							    newMsg.arg1 = 1;
							    newMsg.obj = "系统错误：" + e.toString();
							}
				                   newMsg.sendToTarget();	
					      }


				             @Override
				             public void onResultFail(String resultDesc) {
						 Message newMsg = obtainMessage();
					         newMsg.what = HANDLER_REQUEST_USER;
				                 newMsg.arg1 = 1;
				                 newMsg.obj = resultDesc;
				                 newMsg.sendToTarget();
				           }
				        });
				 		break;
				 	}
				 	case HANDLER_REQUEST_USER :
				 	{
				 		if(msg.arg1 == 0 )
                        {
				 		    // The toast quotes the refreshed coin count from the new bean.
				 		    if(mUserInfoBean != null)
				 		    {
				 		    	showToast(mContext, "充值成功，您现在的平台币总数是：" + mUserInfoBean.getCoin_count());
				 		    	 // channel_no is written only when non-empty, so a blank value
				 		    	 // from the server does not wipe a stored one.
				 		    	 if (!TextUtils.isEmpty(mUserInfoBean.getChannel_no()))
					 			   SpUtil.write(mContext, "channel_no", mUserInfoBean.getChannel_no());
				 		    
				 		    	// Both balance labels are looked up by id in the current dialog.
				 		    	// The null checks skip any label that this dialog does not
				 		    	// contain.
				 		    	TextView bambooCount = (TextView)centerDialog.findViewById(WALLET_BAMBOO);
			 		    		if(bambooCount != null)
			 		    		{
			 		    			bambooCount.setText(String.valueOf(mUserInfoBean.getCoin_count()));
			 		    		}
			 		    		TextView mineBambooCount = (TextView)centerDialog.findViewById(MINE_BAMBOO_COUNT);
			 		    		if(mineBambooCount != null)
			 		    		{
			 		    			mineBambooCount.setText(String.valueOf(mUserInfoBean.getCoin_count()));
			 		    		}
				 		    }
				 		    
                        }else
                        {
                        	// On failure obj holds either the server's resultDesc or the error
                        	// text built in the callbacks above.
                        	showToast(mContext, msg.obj.toString());
                        }
				 		
				 		break;
				 	}
                                     // The bean keeps the new nickname, so the next centre shows it; the
                                     // label, looked up by id in the current dialog, exists only
                                     // when the old nickname was not empty.
                                     case HANDLER_SET_NICKNAME:
                                     {
                                            TextView nickname = (TextView)centerDialog.findViewById(MINE_NICK_NAME);
                                            mUserInfoBean.setNick_name(msg.obj.toString());
                                            if(nickname != null)
                                            {
                                                   nickname.setText(msg.obj.toString());
                                            }
                                            break;
                                     }
				 	 default :
				 	 break;
				}
			}
		};
		
		
		/**
		 * Only records the context and the display's shorter side; no view or dialog is built
		 * until showView.
		 */
		public PandaCenterView(Context context)
		{
			mContext = context;
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			
			
			// Taking the smaller of width and height keeps the dialog size the same in portrait
			// and landscape; on a 1080 x 2340 display this gives 1080.
			screenWidth = (int)((dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels) * 1.0f);
			
		}
		
		/**
		 * Builds and shows the centre dialog. The two callbacks are always stored first, a dialog
		 * that is already showing is left alone, and any exception during the build is swallowed,
		 * leaving whatever was shown.
		 */
		public void showView(UserInfoBean bean, FusionHttpUtil fusionHttpUtil, SwitchAccountHandler switchAccountHandler, DialogInterface.OnCancelListener mOnCancelListener)
		{
			try
			{
				mFusionHttpUtil = fusionHttpUtil;
				mSwitchAccountHandler = switchAccountHandler;
				// A bean is adopted only when none is held yet. For example, a first call with
				// null creates an empty bean, and a later call with a real bean keeps that empty
				// one.
				if(bean == null && mUserInfoBean == null)
				{
					mUserInfoBean = new UserInfoBean();
				}else if(mUserInfoBean == null)
				{
					mUserInfoBean = bean;
				}
				
				// Returning here prevents a second dialog from stacking over a visible one; a
				// dismissed or cancelled dialog is rebuilt from scratch below.
				if(centerDialog != null && centerDialog.isShowing())
				{
					return;
				}
				
				centerDialog = new Dialog(mContext);
			    // The no-title feature must be requested before setContentView, which Android
			    // rejects once content has been added.
			    centerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			    LinearLayout rootView = new LinearLayout(mContext);
			    rootView.setPadding(0, 0, 0, 0);
			    GradientDrawable gd = new GradientDrawable();  
			    gd.setColor(Color.parseColor(WHITE));
			    // The eight values are x/y radius pairs for the top-left, top-right, bottom-right
			    // and bottom-left corners, in that order.
			    gd.setCornerRadii(new float[] { RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS });
			    rootView.setBackgroundDrawable(gd);
			    
			    
			    LinearLayout rootLayout = new LinearLayout(mContext);
			    rootLayout.setOrientation(LinearLayout.HORIZONTAL);
			   
			    GradientDrawable leftGd = new GradientDrawable();  
			    leftGd.setColor(Color.parseColor(GREEN));
			    // Only the top-left and bottom-left corners are rounded, so the green column's
			    // right edge meets the right panel squarely.
			    leftGd.setCornerRadii(new float[] { RADIUS, RADIUS, 0, 0, 0,0, RADIUS, RADIUS});
			    LinearLayout leftLayout = new LinearLayout(mContext);
			    leftLayout.setBackgroundDrawable(leftGd);
			    leftLayout.setOrientation(LinearLayout.VERTICAL);
			    // 左侧按钮
			    addButton(leftLayout, "http://cdn.example/image/my_1" + newImageName + ".png", "http://cdn.example/image/my_2" + newImageName + ".png", "我的", 1);
			    addButton(leftLayout, "http://cdn.example/image/customer_1" + newImageName + ".png", "http://cdn.example/image/customer_2" + newImageName + ".png", "客服", 3);
			    
			    rootLayout.addView(leftLayout,new LinearLayout.LayoutParams(LEFT_WIDTH, LayoutParams.MATCH_PARENT));
			    
			    FrameLayout bg = new FrameLayout(mContext);
			    GradientDrawable rightGd = new GradientDrawable();  
			    rightGd.setColor(Color.parseColor("#eeeeee"));
			    rightGd.setCornerRadii(new float[] { RADIUS, RADIUS, RADIUS, RADIUS,RADIUS, RADIUS, RADIUS, RADIUS});
			    LinearLayout rightLayout = new LinearLayout(mContext);
			    rootView.setBackgroundDrawable(rightGd);
			    
			    rightLayout.setOrientation(LinearLayout.VERTICAL);
			    // 右侧布局
			    addView(rightLayout, "我的", VIEW_LEFT_MINE);
			    addView(rightLayout, "客服", VIEW_LEFT_SERVICE);
			    
			    bg.addView(rightLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
			    
			    rootLayout.addView(bg,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
			    
			    // The content gets an explicit size. With screenWidth 1080 it is 1080 x 864 px,
			    // and the left column takes 140 px of that width.
			    rootView.addView(rootLayout,new LinearLayout.LayoutParams(screenWidth,  (int) (screenWidth * 0.8f)));
			    
			   centerDialog.setContentView(rootView);
			   
			   GradientDrawable centerDialogGd = new GradientDrawable();
			   centerDialogGd.setCornerRadii(new float[] { RADIUS, RADIUS, RADIUS, RADIUS,RADIUS, RADIUS, RADIUS, RADIUS});
			   // Gives the window itself the same rounded corners as the content.
			   centerDialog.getWindow().setBackgroundDrawable(centerDialogGd);
			   centerDialog.show();
			   // Gravity is set on the window after show(), pinning the dialog to the bottom-left
			   // corner of the screen.
			   centerDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);  
			   centerDialog.setCanceledOnTouchOutside(true);
			   // Tapping outside cancels the dialog, and cancelling runs the caller's listener; a
			   // plain dismiss() does not call it.
			   centerDialog.setOnCancelListener(mOnCancelListener);

			   
			   // Opens on the "mine" panel with its button highlighted. Both calls find views
			   // through the dialog, so they must come after setContentView.
			   showView(BUTTON_LEFT_MINE);
			   
			   buttonChoosed(BUTTON_LEFT_MINE);
			}catch(Exception e)
			{
				
			}
		}
		
		/**
		 * Adds one left-column button: a clickable vertical pair of icon and label, with the view
		 * id that onClick dispatches on.
		 */
		private void addButton(LinearLayout layout, String url, String choosedImage, String text, int id)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOnClickListener(this);
			view.setId(id);
			view.setOrientation(LinearLayout.VERTICAL);
			
			ImageView image = new ImageView(mContext);
			// The unselected icon is loaded first; buttonChoosed later reloads whichever of the
			// two tagged URLs fits the selection.
			Picasso.with(mContext).load(url).into(image);
			
			image.setId(IMAGE_ID);
			image.setPadding(5, 5, 5, 0);
			image.setTag(IMAGE_TAG_NOT_CHOOSE,url);
			image.setTag(IMAGE_TAG_CHOOSE,choosedImage);
			// Sizes here and below are raw pixels, not dp, so they look different on screens of
			// other densities.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(70, 78);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(image, lp);
			TextView title = new TextView(mContext);
			title.setText(text);
			title.setTextSize(10);
			title.setTextColor(Color.WHITE);
			title.setId(TEXT_ID);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_HORIZONTAL;
			
			view.addView(title, lp2);
			
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(20, 20, 20, 20);
			
			view.setPadding(5, 5, 5, 5);
			layout.addView(view, lp3);
		}
		
		/**
		 * Builds one right-hand panel, selected by id. A header section is built first, then a
		 * content section, and both are wrapped in a vertical view added to mainView, which
		 * carries the panel id.
		 */
		@SuppressLint("NewApi")
		private void addView(LinearLayout layout, String title, int id)
		{
			LinearLayout mainView = new LinearLayout(mContext);
			mainView.setId(id);
			mainView.setOrientation(LinearLayout.VERTICAL);
			
			
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			
			if(id == VIEW_LEFT_MINE)
			{
				// Only the mine panel's inner view gets VIEW_MINE_MAIN; the show* helpers hide it
				// while a sub-page is visible and show it again on back.
				view.setId(VIEW_MINE_MAIN);
				FrameLayout titleLayout = new FrameLayout(mContext);
				titleLayout.setPadding(20, 20, 20, 0);
				GradientDrawable gd = new GradientDrawable();  
				// Rounds only the top-right corner of the header.
				gd.setCornerRadii(new float[] { 0, 0,RADIUS, RADIUS,0,0, 0, 0});
				gd.setColor(Color.parseColor(WHITE));
			 	titleLayout.setBackgroundDrawable(gd);
			 	
			 	
			 	LinearLayout contentView = new LinearLayout(mContext);
			 	contentView.setOrientation(LinearLayout.HORIZONTAL);
			 	
			 	FrameLayout iconView = new FrameLayout(mContext);

		 	  iconView.setPadding(0, 20, 20, 20);
				 	
		 	   ImageView image = new ImageView(mContext);
		 	   FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(150, 150);
		 	   lp.gravity = Gravity.CENTER;
		 	   image.setScaleType(ScaleType.FIT_CENTER);
		 	   iconView.addView(image, lp);  
		 	   // The default avatar from VersionDataTools is resized to 120 x 120 inside a 150 x
		 	   // 150 frame; FIT_CENTER keeps its aspect ratio.
		 	   Picasso.with(mContext).load(VersionDataTools.getIconDefaultAvatar()).resize(120, 120).into(image);
		 	   
		 	   ImageView editImage = new ImageView(mContext);
		 	  FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(42, 42);
	 	   	   lp4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		 	   Picasso.with(mContext).load("http://cdn.example/image/edit.png").into(editImage);
		 	   iconView.addView(editImage, lp4);
		 	   
			 	   LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(150, 150);
		 	   	   lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	   contentView.addView(iconView, lp2);
				 	   LinearLayout nameView = new LinearLayout(mContext);
				 	  nameView.setOrientation(LinearLayout.VERTICAL);
				 	  LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			 	   	  lp3.gravity = Gravity.CENTER_VERTICAL;
				 	  TextView nameText = new TextView(mContext);
				 	  // Shows the user id from the bean as it was when the panel was built. Long
				 	  // ids are cut in the middle to one line of about ten ems.
				 	  nameText.setText("账号:"+mUserInfoBean.getUser_id());
				 	  nameText.setMaxLines(1);
				 	  nameText.setEllipsize(TruncateAt.MIDDLE);
				 	  nameText.setMaxEms(10);
				 	  nameText.setTextSize(16);
				 	  nameText.setTextColor(Color.DKGRAY);
				 	  nameText.setPadding(0, 0, 0, 5);
					  CommonTools.setTitleClickListener(nameText);
						 
						 // Builds the game-account line from storage; for example account "1001"
						 // with name "Hero" shows "1001(Hero)", and an empty name shows just
						 // "1001".
						 String gameAccount = SpUtil.read(mContext, "game_account");
						 String gameAccountName = SpUtil.read(mContext, "game_account_name");
						 TextView idText = new TextView(mContext);
						  idText.setText(gameAccount + (!TextUtils.isEmpty(gameAccountName)?"(" + gameAccountName + ")":""));
						  idText.setMaxLines(1);
						  idText.setTextSize(13);
						  idText.setMaxEms(20);
						  idText.setTextColor(Color.GRAY);
						  // The string tag lets code holding this view tree find the label with
						  // findViewWithTag instead of by numeric id.
						  idText.setTag("idText");
				 	  nameView.addView(nameText);
				 	  nameView.addView(idText);
				 	  contentView.addView(nameView, lp3);
				 	  FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	   	  lp15.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	  titleLayout.addView(contentView, lp15);
				 	  
				 	  ImageView bamboo = new ImageView(mContext);
			 	   	  FrameLayout.LayoutParams lp16 = new FrameLayout.LayoutParams(210, 152);
		 	   	  lp16.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				 	  titleLayout.addView(bamboo, lp16);
				 	  
				 	  Picasso.with(mContext).load("http://cdn.example/image/bamboo_title.png").into(bamboo);
				 	   LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 	  lp14.bottomMargin = 5;
				 	  view.addView(titleLayout, lp14);
				 	     
			}else if(id == VIEW_LEFT_GIFT)
			{
				FrameLayout titleLayout = new FrameLayout(mContext);
				titleLayout.setPadding(20, 20, 20, 0);
				GradientDrawable gd = new GradientDrawable();  
				gd.setCornerRadii(new float[] { 0, 0,RADIUS, RADIUS,0,0, 0, 0});
				gd.setColor(Color.parseColor(WHITE));
			 	titleLayout.setBackgroundDrawable(gd);
			 	
			 	
			 	LinearLayout contentView = new LinearLayout(mContext);
			 	contentView.setOrientation(LinearLayout.HORIZONTAL);
			 	
			 	FrameLayout iconView = new FrameLayout(mContext);

		 	   iconView.setPadding(0, 0, 0, 0);
				 	
		 	   ImageView image = new ImageView(mContext);
		 	  image.setScaleType(ScaleType.FIT_XY);
		 	   FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(150, 150);
		 	   lp.gravity = Gravity.CENTER;
		 	   // The gift header uses the host app's own icon and label from the package manager
		 	   // rather than a downloaded image.
		 	   image.setImageDrawable(mContext.getPackageManager().getApplicationIcon( mContext.getApplicationInfo() ));
		 	   iconView.addView(image, lp);  
		 	   
			 	   LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(150, 150);
		 	   	   lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	   contentView.addView(iconView, lp2);
				 	   LinearLayout nameView = new LinearLayout(mContext);
				 	  nameView.setOrientation(LinearLayout.VERTICAL);
				 	  LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			 	   	  lp3.gravity = Gravity.CENTER_VERTICAL;
				 	  TextView nameText = new TextView(mContext);
				 	  nameText.setText("第五人格");
				 	  nameText.setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
				 	  nameText.setMaxLines(1);
				 	  nameText.setMaxEms(10);
				 	  nameText.setTextSize(18);
				 	  nameText.setTextColor(Color.DKGRAY);
				 	  nameText.setPadding(0, 0, 0, 5);
					
				 	  TextView idText = new TextView(mContext);
				 	  idText.setText("今日新增：0 礼包总数：20");
				 	  idText.setMaxLines(1);
				 	  idText.setTextSize(13);
				 	  idText.setMaxEms(20);
				 	  idText.setTextColor(Color.GRAY);
				 	  nameView.addView(nameText);
				 	  nameView.addView(idText);
				 	  contentView.addView(nameView, lp3);
				 	  FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	   	  lp15.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	  titleLayout.addView(contentView, lp15);
				 	  
				 	  ImageView bamboo = new ImageView(mContext);
			 	   	  FrameLayout.LayoutParams lp16 = new FrameLayout.LayoutParams(210, 152);
		 	   	  lp16.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				 	  titleLayout.addView(bamboo, lp16);
				 	  
				 	  Picasso.with(mContext).load("http://cdn.example/image/bamboo_title.png").into(bamboo);
				 	   LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 	  lp14.bottomMargin = 15;
				 	  view.addView(titleLayout, lp14);
				 	     
			}else if(id == VIEW_LEFT_SERVICE)
			{
				 	// The service header is a row holding a rounded search-style text field that
				 	// takes the spare width and a fixed 155 x 160 illustration.
				 	LinearLayout titleLayout = new LinearLayout(mContext);
				 	titleLayout.setPadding(20, 20, 10, 20);
				 	titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			 	 	titleLayout.setGravity(Gravity.CENTER_VERTICAL);
					GradientDrawable gd = new GradientDrawable();  
					gd.setCornerRadii(new float[] { 0, 0,RADIUS, RADIUS,0,0, 0, 0});
					gd.setColor(Color.parseColor(WHITE));
				 	titleLayout.setBackgroundDrawable(gd);
			 	
				 	LinearLayout inputView = new LinearLayout(mContext);
				 	inputView.setOrientation(LinearLayout.HORIZONTAL);
				 	inputView.setPadding(10, 5, 20, 5);
				 	GradientDrawable nameViewGd = new GradientDrawable();  
				 	// A radius far larger than the row's height rounds both ends fully into a pill
				 	// shape.
				 	nameViewGd.setCornerRadius(120);
				 	nameViewGd.setColor(Color.parseColor("#eeeeee"));
				 	inputView.setBackgroundDrawable(nameViewGd);
				    EditText inputEdit = new EditText(mContext);
				    inputEdit.setId(id);
				    inputEdit.setHint("请简单描述您遇到的问题");
				    inputEdit.setTextSize(13);
				    inputEdit.setMaxLines(1);
				    inputEdit.setBackgroundColor(Color.parseColor("#00eeeeee"));
				    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
				    lp.weight = 1;
				    inputView.addView(inputEdit, lp);
				    ImageView nameIcon = new ImageView(mContext);
				    LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams( 39, 40);
				    lp5.gravity = Gravity.CENTER_VERTICAL;
				    lp5.leftMargin = 10;
				    lp5.rightMargin = 10;
				    inputView.addView(nameIcon, lp5);
				 	 Picasso.with(mContext).load("http://cdn.example/image/search@3x.png").into(nameIcon);
				 	 LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
			    	 lp4.weight = 1;
				 	 titleLayout.addView(inputView, lp4);
				 	 ImageView imageView = new ImageView(mContext);
			    	 LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( 155, 160);
			    	 
			    	 titleLayout.addView(imageView, lp3);
			    
			    	 Picasso.with(mContext).load("http://cdn.example/image/customer.png").into(imageView);
				 	   LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 	  lp14.bottomMargin = 15;
				 	  view.addView(titleLayout, lp14);
				 	     
				 
			}else
			{
			   // Any other id gets only a plain centred title bar.
			   TextView titleTextView = new TextView(mContext);
			   titleTextView.setText(title);
			   titleTextView.setGravity(Gravity.CENTER);
			   titleTextView.setPadding(10, 10, 10, 10);
			   titleTextView.setTextSize(20);
			   titleTextView.setTextColor(Color.parseColor("#000000"));
			   titleTextView.setBackgroundColor(Color.parseColor("#eeeeee"));
			   view.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			
			if(id == VIEW_LEFT_MINE)
			{
				// Tile width for a three-column grid. With 940 px available, 940 / 3 = 313 and
				// minus 4 gives 309. Each tile then takes 309 + 2 + 2 = 313 px with its side
				// margins, and three fill 939 px.
				int width = (screenWidth - LEFT_WIDTH) / 3 - 4;
				LinearLayout contentView = new LinearLayout(mContext);
				contentView.setOrientation(LinearLayout.VERTICAL);
				LinearLayout firstView = new LinearLayout(mContext);
				firstView.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp2.bottomMargin = 4;
				// These tiles carry the ids 4, 6 and 8, which onClick maps to the account, wallet
				// and real-name pages.
				addButtonLayout(firstView, "http://cdn.example/image/my_account" + newImageName + ".png", "账户中心", width, BUTTON_MINE_ACCOUNT);
				addButtonLayout(firstView, "http://cdn.example/image/my_wallet" + newImageName + ".png", "我的钱包", width, BUTTON_MINE_WALLET);
				addButtonLayout(firstView, "http://cdn.example/image/my_identt" + newImageName + ".png", "实名认证", width,BUTTON_MINE_IDENTT);
				contentView.addView(firstView, lp2);
				
				LinearLayout secondView = new LinearLayout(mContext);
				secondView.setOrientation(LinearLayout.HORIZONTAL);
				contentView.addView(secondView);
			
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				view.addView(contentView, lp);
				
				
				// The five sub-pages are added to mainView before the main view itself, which is
				// attached after this branch. All start GONE, so they take no space until a show*
				// call swaps one in.
				addMineAccount(mainView, screenWidth - LEFT_WIDTH);
				addMineMission(mainView, screenWidth - LEFT_WIDTH);
				addMineWallet(mainView, screenWidth - LEFT_WIDTH);
				addMineMessage(mainView, screenWidth - LEFT_WIDTH);
				addMineIdentt(mainView, screenWidth - LEFT_WIDTH);
			}else if(id == VIEW_LEFT_GIFT)
			{
			    ScrollView sc = new ScrollView(mContext);
			    LinearLayout scView = new LinearLayout(mContext);
			    scView.setOrientation(LinearLayout.VERTICAL);
			    // Each gift row is a name, a description and a claim button, sized to the full
			    // right-panel width.
			    addMissionItem(scView, screenWidth - LEFT_WIDTH, "豪华礼包", "40灵感，2种高级印记各一个");
			    addMissionItem(scView, screenWidth - LEFT_WIDTH, "新手礼包", "30灵感，20线索，20碎片");
			   
				sc.addView(scView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			    view.addView(sc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}else  if(id == VIEW_LEFT_SERVICE)
			{
				
				 // Four columns this time: 940 / 4 = 235, minus 4 gives 231. Each tile then spans
				 // 231 + 4 = 235 px, and four fill 940.
				 int width = (screenWidth - LEFT_WIDTH) / 4 - 4;
				LinearLayout contentView = new LinearLayout(mContext);
				contentView.setOrientation(LinearLayout.VERTICAL);
				LinearLayout firstView = new LinearLayout(mContext);
				firstView.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp2.bottomMargin = 4;
				addButtonLayout(firstView, "http://cdn.example/image/customer_account.png", "账号", width,BUTTON_SERVICE_ACCOUNT);
				addButtonLayout(firstView, "http://cdn.example/image/customer_pay.png", "充值", width, BUTTON_SERVICE_PAY);
				addButtonLayout(firstView, "http://cdn.example/image/customer_login.png", "登录", width, BUTTON_SERVICE_LOGIN);
				addButtonLayout(firstView, "http://cdn.example/image/customer_feedback.png", "反馈", width, BUTTON_SERVICE_FEEDBACK);
				contentView.addView(firstView, lp2);
				
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				view.addView(contentView, lp);
			}else
			{
				 ScrollView sc = new ScrollView(mContext);
			     LinearLayout scView = new LinearLayout(mContext);
			     scView.setOrientation(LinearLayout.VERTICAL);
			    
			     sc.addView(scView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			    
			     view.addView(sc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			// The panel's own content goes in last, below the hidden sub-pages in mainView's child
			// order.
			mainView.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout.addView(mainView, lp2);
		}
		
		/**
		 * Appends one white row to a list: a name and a grey description on the left, a green
		 * button on the right. The row uses a fixed pixel width and a 20 px gap below it.
		 */
		private void addMissionItem(LinearLayout view, int width, String name, String des)
		{
			    LinearLayout mainView = new LinearLayout(mContext);
			    mainView.setBackgroundColor(Color.WHITE);
			  	mainView.setOrientation(LinearLayout.HORIZONTAL);
			    
			    LinearLayout nameView = new LinearLayout(mContext);
			    nameView.setOrientation(LinearLayout.VERTICAL);
			    nameView.setPadding(20, 20, 20, 20);
			    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( 0, LayoutParams.MATCH_PARENT);
		 	   	lp3.gravity = Gravity.CENTER_VERTICAL;
		 	   	lp3.weight = 1;
			    TextView nameText = new TextView(mContext);
			    nameText.setText(name);
			    nameText.setMaxLines(1);
			    nameText.setMaxEms(10);
			    nameText.setTextSize(16);
			    nameText.setTextColor(Color.BLACK);
			    nameText.setPadding(0, 0, 0, 5);
			    
			    TextView idText = new TextView(mContext);
			    idText.setText(des);
			    idText.setMaxLines(1);
			    idText.setTextSize(12);
			    idText.setMaxEms(20);
			    idText.setTextColor(Color.GRAY);
			     nameView.addView(nameText);
			     nameView.addView(idText);
			  	  mainView.addView(nameView, lp3);
	
			     TextView button = new TextView(mContext);
			     button.setText("立即领取");
			     button.setTextSize(15);
			     button.setTextColor(Color.WHITE);
			     button.setBackgroundColor(Color.parseColor(GREEN));
			     button.setPadding(40, 30, 40, 30);
			     button.setGravity(Gravity.CENTER);
			     // The button only shows a toast; it does not change any state.
			     button.setOnClickListener(new View.OnClickListener() {
	
	 						@Override
	 						public void onClick(View v) {
	 							showToast(mContext, "领取礼包");
	 						}
	 			     });
	 			     LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			  	  	 mainView.addView(button, lp4);
	
				     LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
				    lp2.bottomMargin = 20;
				view.addView(mainView, lp2);
			     
		}
		
		/**
		 * Adds one square tile of the given width to a grid row. Its id is what onClick switches
		 * on, and this object is its listener.
		 */
		private void addButtonLayout(LinearLayout firstView, String url,  String name, int width, int id)
		{
			LinearLayout iconView = new LinearLayout(mContext);
		    iconView.setId(id);
		    iconView.setOnClickListener(this);
		    iconView.setOrientation(LinearLayout.VERTICAL);
		    iconView.setGravity(Gravity.CENTER);
		    iconView.setBackgroundColor(Color.parseColor(WHITE));
		    // Width and height are both set to width, with 2 px side margins; those margins are
		    // the 4 px subtracted when the caller computes the width.
		    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, width);
		    lp2.leftMargin = 2;
		    lp2.rightMargin = 2;
		    
		    ImageView image = new ImageView(mContext);
		    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    iconView.addView(image, lp3);
		    Picasso.with(mContext).load(url).into(image);
		    TextView text = new TextView(mContext);
		    text.setText(name);
		    text.setTextSize(10);
		    text.setTextColor(Color.BLACK);
		    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    iconView.addView(text, lp4);
		    
		    
					
		    firstView.addView(iconView, lp2);
		}
		
		/**
		 * Builds the hidden account page: a title bar with a back arrow, then a scrolling list of
		 * nickname, bind, unbind, account list and logout rows.
		 */
		private void addMineAccount(LinearLayout layout,  int width)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setId(VIEW_MINE_ACCOUNT);
			view.setVisibility(View.GONE);
			// The back arrow runs showAccount(false), which hides this page and brings back the
			// main grid.
			addTitle(view, width, "账户中心", "http://cdn.example/image/arrow-left.png", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAccount(false);
				}
			});
			
			    LinearLayout contentView = new LinearLayout(mContext);
			    contentView.setOrientation(LinearLayout.VERTICAL);
			    // Opening the nickname row starts ChangeNicknameDialog, and the new name returns
			    // through HANDLER_SET_NICKNAME.
			    addButtonWithIcon(contentView, "昵称", "#000000", mUserInfoBean.getNick_name(), "#bdbdbd", "http://cdn.example/image/arrow-right.png", MINE_NICK_NAME, new OnClickListener() {

		 						@Override
		 						public void onClick(View v) {
		 							showChangeNicknameDialog();
		 						}
		 			 });
			    // Bind and unbind reuse one BindDialog and differ only in the flag passed to it.
			    addButtonWithIcon(contentView, "绑定账号", "#000000", "", "#bdbdbd","http://cdn.example/image/arrow-right.png", MINE_BIND, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							showBind(true);
	 						}
	 			     });
			    
			    addButtonWithIcon(contentView, "解绑账号", "#000000", "", "#bdbdbd","http://cdn.example/image/arrow-right.png", MINE_UNBIND, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							showBind(false);
	 						}
	 			     });
			    
			    addButtonWithIcon(contentView, "账号列表", "#000000", "", "#bdbdbd","http://cdn.example/image/arrow-right.png", MINE_SWITCH, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							switchAccount();
	 						}
	 			     });
			    
			    addButtonWithIcon(contentView, "注销账号", "#000000", "", "#bdbdbd","http://cdn.example/image/arrow-right.png", MINE_LOGOUT, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							// Logout notifies the outer callback if one was given, then closes
	 							// the centre whether or not one was.
	 							if(mSwitchAccountHandler != null)
	 							{
	 								mSwitchAccountHandler.logout();
	 							}
	 							if(centerDialog != null)
	 							{
	 								centerDialog.dismiss();
	 							}
	 						}
	 			     });
			    
			    // Only the row list scrolls; the title bar above stays fixed.
			    ScrollView sc = new ScrollView(mContext);
			    sc.addView(contentView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    
			    view.addView(sc, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    layout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		     
		}
		
		/**
		 * Opens the nickname dialog, creating it on first use. The chosen name is sent through the
		 * handler, so the label and bean are changed on the handler's thread, whatever thread
		 * finish runs on.
		 */
		private void showChangeNicknameDialog()
		{
			if(mChangeNicknameDialog == null)
			{
				mChangeNicknameDialog = new ChangeNicknameDialog(mContext);
			}
			mChangeNicknameDialog.showDialog(new ChangeNicknameHandler() {
			
				@Override
				public void finish(String nickName) {
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_SET_NICKNAME;
					// Null and empty names both become "", so the handler's msg.obj.toString()
					// never meets null.
					msg.obj = TextUtils.isEmpty(nickName)?"":nickName;
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * Opens the recharge dialog, creating it on first use, with rechargeSubscribeHandler
		 * receiving the result.
		 */
		private void showRechargeDialog()
		{
			if(mRechargeDialog == null)
			{
				mRechargeDialog = new RechargeDialog(mContext);
			}
			
			mRechargeDialog.showRechargeDialog(mContext, rechargeSubscribeHandler);
		}
		
		/**
		 * Lazily creates one BindDialog and opens it in bind mode for true and unbind mode for
		 * false.
		 */
		private void showBind(boolean isBind)
		{
			if(mBindDialog == null)
			{
				mBindDialog = new BindDialog(mContext);
			}
			mBindDialog.showDialog(isBind);
		}
		
		/**
		 * Asks the chooser for the user's game accounts and forwards a picked account to the outer
		 * switch callback.
		 */
		private void switchAccount()
		{
			if(mChooseGameAccountNewByCenter == null)
			{
				mChooseGameAccountNewByCenter = new ChooseGameAccountNewByCenter(mFusionHttpUtil, mContext);
			}
			
			// The user id comes from storage under "user_id", not from mUserInfoBean.
			String userId = SpUtil.read(mContext, "user_id");
			mChooseGameAccountNewByCenter.requestGameAccount(userId, new SwitchAccountHandler() {
				
				@Override
				public void switchAccount(String userId) {
					// Nothing happens unless an outer callback is set. When it is, the centre is
					// closed first, then the switch is forwarded with the picked id.
					if(mSwitchAccountHandler != null)
					{
						if(centerDialog != null)
						{
							centerDialog.dismiss();
						}
						mSwitchAccountHandler.switchAccount(userId);
					}
				}
				
				@Override
				public void logout() {
					
				}
			});
		}
		
		/**
		 * Builds the hidden mission page. Its rows pass id -1, so addButtonWithIcon gives their
		 * value labels no id.
		 */
		private void addMineMission(LinearLayout layout,  int width)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setId(VIEW_MINE_MISSION);
			view.setVisibility(View.GONE);
			addTitle(view, width, "我的任务", "http://cdn.example/image/arrow-left.png", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMission(false);
				}
			});
			
			    LinearLayout contentView = new LinearLayout(mContext);
			    contentView.setOrientation(LinearLayout.VERTICAL);
			    addButtonWithIcon(contentView, "首次充值", "#000000", "+100", GREEN, "http://cdn.example/image/arrow-right.png", "http://cdn.example/image/bamboo.png", -1, new OnClickListener() {

		 						@Override
		 						public void onClick(View v) {
		 							showToast(mContext, "昵称");
		 						}
		 			 });
			    addButtonWithIcon(contentView, "绑定QQ", "#000000", "+100", GREEN, "http://cdn.example/image/arrow-right.png", "http://cdn.example/image/bamboo.png", -1, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							showToast(mContext, "我的平台币");
	 						}
	 			     });
			    
			    addButtonWithIcon(contentView, "实名认证", "#000000", "+100", GREEN, "http://cdn.example/image/arrow-right.png", "http://cdn.example/image/bamboo.png", -1, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							showToast(mContext, "代金券");
	 						}
	 			     });
			    
			    LinearLayout gap = new LinearLayout(mContext);
			    // A 10 px empty strip separates the last row from the ones above.
			    LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10);
			    
			    contentView.addView(gap, lp5);
			    
			    addButtonWithIcon(contentView, "其他", "#000000", "共8个", "#bdbdbd", "http://cdn.example/image/arrow-right.png", -1, new OnClickListener() {

	 						@Override
	 						public void onClick(View v) {
	 							showToast(mContext, "账号切换");
	 						}
	 			     });
			    
			    ScrollView sc = new ScrollView(mContext);
			    sc.addView(contentView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    
			    view.addView(sc, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    layout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		     
		}
		
		/**
		 * Builds the hidden wallet page: the coin header from addRecharge, then an app-coin row,
		 * then a 20 px spacer.
		 */
		private void addMineWallet(LinearLayout layout, int width)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setId(VIEW_MINE_WALLET);
			view.setVisibility(View.GONE);
			addTitle(view, width, "我的钱包", "http://cdn.example/image/arrow-left.png", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWallet(false);
				}
			});
			
			    LinearLayout contentView = new LinearLayout(mContext);
			    contentView.setOrientation(LinearLayout.VERTICAL);
			    addRecharge(contentView);
			    
			    // String.valueOf always gives a non-empty string, even "0", so the value label is
			    // always created and the lookup on the next line finds it. The empty arrow URL
			    // means no arrow is drawn and the label keeps a 20 px right margin instead.
			    addButtonWithIcon(contentView, "定向币", "#000000", String.valueOf(mUserInfoBean.getApp_coin_count()), "#bdbdbd", "", WALLET_COUPON, null);
			    
			    mCouponView = (TextView)contentView.findViewById(WALLET_COUPON);
			    contentView.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20));
			    
			    ScrollView sc = new ScrollView(mContext);
			    sc.addView(contentView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    
			    view.addView(sc, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    layout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		     
		}
		
		/**
		 * Opens the order list dialog, creating it on first use.
		 */
		private void showOrderStatementsDialog()
		{
			if(mOrderStatementsDialog == null)
			{
				mOrderStatementsDialog = new OrderStatementsDialog(mContext);
			}
			mOrderStatementsDialog.showDialog();
		}
		
		/**
		 * Opens the coupons dialog, creating it on first use.
		 */
		private void showCouponsDialog()
		{
			if(mCouponsDialog == null)
			{
				mCouponsDialog = new CouponsDialog(mContext);
			}
			mCouponsDialog.showDialog();
		}
		
		/**
		 * Adds the wallet header: a coin badge, the "remaining coins" label with the live count,
		 * and a pill-shaped recharge button at the right. A divider line follows underneath.
		 */
		@SuppressLint("NewApi")
		private void addRecharge(LinearLayout view)
		{
			FrameLayout titleLayout = new FrameLayout(mContext);
			titleLayout.setPadding(20, 20, 20, 0);
			GradientDrawable gd = new GradientDrawable();  
			// All radii are zero, so this header has square corners, unlike the other page
			// headers.
			gd.setCornerRadii(new float[] { 0, 0,0, 0,0,0, 0, 0});
			gd.setColor(Color.parseColor(WHITE));
		 	titleLayout.setBackgroundDrawable(gd);

		 	LinearLayout contentView = new LinearLayout(mContext);
		 	contentView.setOrientation(LinearLayout.HORIZONTAL);
		 	
		 	FrameLayout iconView = new FrameLayout(mContext);
	 	    iconView.setPadding(10, 10, 10, 10);
		 	 
		 	   // In a FrameLayout the child added later draws on top, so the 55 px coin icon sits
		 	   // centred over the circular background image.
		 	   CircleImageView bgImage = new CircleImageView(mContext);
		 	  FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(120, 145);
	 	   	 lp5.gravity = Gravity.CENTER;
		 	  iconView.addView(bgImage, lp5);
		 	  Picasso.with(mContext).load("http://cdn.example/image/gift-btn.png").into(bgImage); 
		 	   
		 	   ImageView image = new ImageView(mContext);
		 	   FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(55, 55);
	 	   	   lp.gravity = Gravity.CENTER;
		 	   iconView.addView(image, lp);  
		 	   Picasso.with(mContext).load("http://cdn.example/image/bamboo_white.png").into(image);
		 	   
		 	   
			 	   LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(150, 150);
		 	   	   lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	   contentView.addView(iconView, lp2);
				 	   LinearLayout nameView = new LinearLayout(mContext);
				 	  nameView.setOrientation(LinearLayout.VERTICAL);
				 	  LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 	   	  lp3.gravity = Gravity.CENTER_VERTICAL;
				 	  TextView nameText = new TextView(mContext);
				 	  nameText.setText("剩余平台币");
				 	  nameText.setMaxLines(1);
				 	  nameText.setMaxEms(10);
				 	  nameText.setTextSize(16);
				 	  nameText.setTextColor(Color.BLACK);
				 	  nameText.setPadding(0, 0, 0, 5);
					
				 	 
				 	  // Kept in a field as well as given an id, so showWallet can set it directly
				 	  // and the recharge handler can find it by id.
				 	  mCoinCountView = new TextView(mContext);
				 	  mCoinCountView.setText(String.valueOf(mUserInfoBean.getCoin_count()));
				 	  mCoinCountView.setId(WALLET_BAMBOO);
				 	  mCoinCountView.setMaxLines(1);
				 	  mCoinCountView.setTextSize(13);
				 	  mCoinCountView.setMaxEms(20);
				 	  mCoinCountView.setTextColor(Color.parseColor(GREEN));
				 	 nameView.addView(nameText);
				 	  nameView.addView(mCoinCountView);
				 	  contentView.addView(nameView, lp3);
					 
				 	  FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	   	  lp15.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				 	  titleLayout.addView(contentView, lp15);
				 	   
				 	  TextView recharge = new TextView(mContext);
				 	 recharge.setText("立即充值");
				 	recharge.setTextSize(13);
				 	recharge.setGravity(Gravity.CENTER);
				 	recharge.setTextColor(Color.parseColor(TEXT_GREEN));
				 	recharge.setPadding(30, 20, 30, 20);
				 	// Opens the recharge dialog directly, creating it if needed; the result
				 	// returns through rechargeSubscribeHandler.
				 	recharge.setOnClickListener(new View.OnClickListener() {

	 						@Override
	 						public void onClick(View v) {

	 							   if(mRechargeDialog == null)
	 							   {
	 								   mRechargeDialog = new RechargeDialog(mContext);
	 							   }
	 							   mRechargeDialog.showRechargeDialog(mContext, rechargeSubscribeHandler);
	 						}
	 			     });
				 	GradientDrawable rechargeGd = new GradientDrawable();  
				 	rechargeGd.setCornerRadii(new float[] { 30, 30,30, 30,30,30, 30, 30});
					rechargeGd.setColor(Color.parseColor(GREEN));
				 	recharge.setBackgroundDrawable(rechargeGd);
				 	FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	   	  lp4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				   titleLayout.addView(recharge, lp4);
				   
				   	// 使用第三方支付时隐藏充值按钮
					String isThirdPayStr = SpUtil.read(mContext, "is_third_pay");
				   // The button is hidden when "is_third_pay" holds any non-empty value other than
				   // "false", compared ignoring case. So "true" or "1" hide it, while an empty
				   // value or "FALSE" shows it.
				   if(!TextUtils.isEmpty(isThirdPayStr) && !isThirdPayStr.equalsIgnoreCase("false"))
				   {
					   // INVISIBLE keeps the button's space, so the header layout does not shift
					   // when it is hidden.
					   recharge.setVisibility(View.INVISIBLE);
				   }else
				   {
					   recharge.setVisibility(View.VISIBLE);
				   }
				   
				   
				   LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				   view.addView(titleLayout, lp14);
				   
				   LinearLayout line = new LinearLayout(mContext);
				    line.setBackgroundColor(Color.parseColor("#eeeeee"));
				    // A 2 px grey line inset 20 px on each side serves as the divider.
				    LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 2);
				    lp6.leftMargin = 20;
				    lp6.rightMargin = 20;
				    lp6.gravity = Gravity.CENTER_HORIZONTAL;
				   view.addView(line, lp6);
		}
		
		/**
		 * Builds the hidden message page: a 20 px spacer, then a single system-message row with a
		 * new-message dot.
		 */
		private void addMineMessage(LinearLayout layout,  int width)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setId(VIEW_MINE_MESSAGE);
			 view.setVisibility(View.GONE);
			addTitle(view, width, "消息中心", "http://cdn.example/image/arrow-left.png", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMessage(false);
				}
			});
			
			    LinearLayout contentView = new LinearLayout(mContext);
			    contentView.setOrientation(LinearLayout.VERTICAL);
			    contentView.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20));
			   
			    addButtonWithDrop(contentView, "系统消息", "#000000","http://cdn.example/image/arrow-right.png", "http://cdn.example/image/new_message.png",  new OnClickListener() {

		 						@Override
		 						public void onClick(View v) {
		 							// Opening the row shows a toast and hides the dot through
		 							// showMessageTip(false).
		 							showToast(mContext, "设置支付密码");
		 							showMessageTip(false);
		 						}
		 			     });
			    
			    
			  
			   ScrollView sc = new ScrollView(mContext);
			    sc.addView(contentView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    
			    view.addView(sc, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    layout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT) );
		     
		}
		
		/**
		 * Builds one list row like addButtonWithIcon, with an optional 16 px dot before the arrow.
		 * The dot gets NEW_MESSAGE_DROP, so showMessageTip can find it.
		 */
		private void addButtonWithDrop(LinearLayout view, String titleStr1, String color1, String url, String url2, View.OnClickListener listener)
		{
			LinearLayout mainView = new LinearLayout(mContext);
	 		mainView.setOrientation(LinearLayout.VERTICAL);
	 		mainView.setBackgroundColor(Color.parseColor(WHITE));
	 		LinearLayout layout = new LinearLayout(mContext);
	 		layout.setOrientation(LinearLayout.HORIZONTAL);
	 		GradientDrawable gd = new GradientDrawable();  
	 		gd.setColor(Color.parseColor(WHITE));
	 		layout.setPadding(25, 40, 25, 40);
	 		layout.setBackgroundDrawable(gd);
	 		layout.setGravity(Gravity.CENTER_VERTICAL);
	 		TextView title = new TextView(mContext);
	 		title.setText(titleStr1);
	 		title.setTextSize(16);
	 		title.setTextColor(Color.parseColor(TextUtils.isEmpty(color1)?"#000000":color1));
	 		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
		 	lp5.weight = 1;
	 		title.setLayoutParams(lp5);
	 		layout.addView(title);
	 		 if(!TextUtils.isEmpty(url2))
	 		 {
	 			   ImageView image = new ImageView(mContext);
	 			    
	 			  image.setId(NEW_MESSAGE_DROP);
	 			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 16, 16);
	 				layout.addView(image, lp);
	 				 Picasso.with(mContext).load(url2).into(image);
	 			    }
	 		 if(!TextUtils.isEmpty(url))
	 		 {
	 			 ImageView image = new ImageView(mContext);
	 			// The built-in menu image is only a placeholder, shown until Picasso replaces it
	 			// with the downloaded arrow.
	 			image.setImageResource(android.R.drawable.ic_menu_crop);
	 			image.setPadding(10, 10, 10, 10);
	 		   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 50, 50);
	 		   lp.rightMargin = 30;
	 			 layout.addView(image, lp);
	 			 Picasso.with(mContext).load(url).into(image);
	 		 }
	 			 
	 		 
	 		 mainView.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));   
	 		 
	 		   // The whole row is the click target, not just the arrow; a null listener leaves it
	 		   // inert.
	 		   if(listener != null)
		 		 {
		 			mainView.setOnClickListener(listener);
		 		 }
	 			
	 			LinearLayout line = new LinearLayout(mContext);
				    line.setBackgroundColor(Color.parseColor("#eeeeee"));
				    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 2);
				    lp2.leftMargin = 20;
				    lp2.rightMargin = 20;
				    lp2.gravity = Gravity.CENTER_HORIZONTAL;
			 		mainView.addView(line, lp2);
	 		 
	 		 LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	 		 lp3.setMargins(0, 0, 0, 0);
	 		 
	 		 view.addView(mainView, lp3);
		}
		
		/**
		 * Builds the hidden real-name page: a grey notice box, name and ID-number inputs, and a
		 * pill-shaped submit button that calls commitIdCard.
		 */
		private void addMineIdentt(LinearLayout layout,  int width)
		{
			LinearLayout view = new LinearLayout(mContext);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setId(VIEW_MINE_IDENTT);
			view.setVisibility(View.GONE);
			addTitle(view, width, "实名认证", "http://cdn.example/image/arrow-left.png", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showIdentt(false);
				}
			});
			
			    LinearLayout contentView = new LinearLayout(mContext);
			    contentView.setOrientation(LinearLayout.VERTICAL);
			    contentView.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20));
			    LinearLayout content = new LinearLayout(mContext);
			    content.setBackgroundColor(Color.WHITE);
			    content.setOrientation(LinearLayout.VERTICAL);
			    content.setGravity(Gravity.CENTER_HORIZONTAL);
			    content.setPadding(40, 30, 40, 30);
			    
			    LinearLayout tipView = new LinearLayout(mContext);
			    tipView.setBackgroundColor(Color.parseColor("#eeeeee"));
			    tipView.setOrientation(LinearLayout.VERTICAL);
			    tipView.setPadding(20, 20, 20, 20);
			    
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
			    
			    LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(width - 40, LayoutParams.WRAP_CONTENT);
			    lp7.bottomMargin = 20;
			    content.addView(tipView, lp7);
			    
			    
			   
			    // The ids given here are the ones commitIdCard reads from and the
			    // HANDLER_FINISH_RECORD_ID branch clears.
			    addInputView(content, "请输入真实姓名","http://cdn.example/image/identt_name.png", IDENTT_VIEW_NAME_INPUT);
			    addInputView(content, "请输入身份证号","http://cdn.example/image/identt_id.png", IDENTT_VIEW_ID_INPUT);
			    TextView button = new TextView(mContext);
			    button.setText("确认提交");
			    button.setTextSize(15);
			    button.setGravity(Gravity.CENTER);
			    button.setTextColor(Color.WHITE);
			    button.setPadding(30, 30, 30, 30);
			    button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							commitIdCard();
						}
		     });
			    GradientDrawable buttonGd = new GradientDrawable();  
			    buttonGd.setCornerRadius(120);
			    buttonGd.setColor(Color.parseColor(GREEN));
			    button.setBackgroundDrawable(buttonGd);
			    LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    lp6.gravity = Gravity.CENTER_HORIZONTAL;
			    lp6.leftMargin = 50;
			    lp6.rightMargin = 50;
			     content.addView(button, lp6);
			    
			    contentView.addView(content, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
			    ScrollView sc = new ScrollView(mContext);
			    sc.addView(contentView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    
			    view.addView(sc, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			    layout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		     
		}
		
		/**
		 * Checks the two inputs, then submits them with a spinner showing. The outcome always ends
		 * up as a HANDLER_FINISH_RECORD_ID message.
		 */
		private void commitIdCard()
		{
			EditText nameEd = (EditText)centerDialog.findViewById(IDENTT_VIEW_NAME_INPUT);
			EditText idEd = (EditText)centerDialog.findViewById(IDENTT_VIEW_ID_INPUT);
			// Both values start empty, so a missing input view reaches the validation below as an
			// empty string instead of null.
			String name = "";
			String id = "";
			if(nameEd != null)
			{
				name = nameEd.getText().toString();
			}
			if(idEd != null)
			{
				id = idEd.getText().toString();
			}
			
			JIdCardUtils mJIdCardUtils = new JIdCardUtils();
	
			// The ID number is checked before the name. When both are wrong, only the ID message
			// appears, and no request is sent until both pass.
			if(TextUtils.isEmpty(id) || !mJIdCardUtils.validate(id))
			{
				showToast(mContext, "请正确输入身份证号码");
				return;
			}
			
			if(TextUtils.isEmpty(name))
			{
				showToast(mContext, "请正确输入姓名");
				return;
			}
			
			// The spinner cannot be cancelled by back or by tapping outside, so it stays until one
			// of the callbacks below dismisses it.
			if(progressDialog == null)
			{
		
				progressDialog = new ProgressDialog(mContext);   
		  		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		  		progressDialog.setCancelable(false);
		  		progressDialog.setCanceledOnTouchOutside(false);
		  		progressDialog.setMessage("实名认证中，请稍等...");  	
			}
			progressDialog.show();
			
			PaySDKCoreService.getInstance().recordIdCard(mContext, name, id, new MyHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					Log.e("PandaCenterView", "onSuccess msg =" +response);
					if(progressDialog != null)
					{
						progressDialog.dismiss();
					}
					
					try
					{
						JSONObject jo = new JSONObject(response);
						// Only resultCode 100 counts as success; any other code sends the server's
						// resultDesc as the message.
						if(jo.getInt("resultCode") == 100)
						{
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_FINISH_RECORD_ID;
							msg.arg1 = 0;
							msg.obj = "实名认证成功";
							msg.sendToTarget();
						}else
						{
						    Message msg = handler.obtainMessage();
							msg.what = HANDLER_FINISH_RECORD_ID;
							msg.arg1 = 1;
							msg.obj = jo.getString("resultDesc");
							msg.sendToTarget();
						}
						
					}catch(Exception e)
					{
						// A missing field or unparsable body still produces a failure message, so
						// the user always gets feedback.
						Message msg = handler.obtainMessage();
						msg.what = HANDLER_FINISH_RECORD_ID;
						msg.obj = "系统错误，请重试";
						msg.arg1 = 1;
						msg.sendToTarget();
					}
					
				}
				
				@Override
				public void onFailure(VolleyError error, String errMsg) {
					// On a network failure the message is sent before the spinner is dismissed; on
					// success above the order is reversed, with no effect on the result.
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_FINISH_RECORD_ID;
					msg.obj = "提交失败，errMsg=" + errMsg;
					msg.arg1 = 1;
					msg.sendToTarget();
					
					if(progressDialog != null)
					{
						progressDialog.dismiss();
					}
				}
			});
		}
		
		/**
		 * Adds one rounded input row, an icon followed by an EditText, carrying the given id so it
		 * can be read and cleared by id.
		 */
		private void addInputView(LinearLayout content, String hint, String url, int id)
		{
			LinearLayout nameView = new LinearLayout(mContext);
		    nameView.setOrientation(LinearLayout.HORIZONTAL);
		    nameView.setPadding(10, 10, 10, 10);
		    GradientDrawable nameViewGd = new GradientDrawable();  
		    nameViewGd.setCornerRadius(120);
		    nameViewGd.setColor(Color.parseColor("#eeeeee"));
		    nameView.setBackgroundDrawable(nameViewGd);
		    ImageView nameIcon = new ImageView(mContext);
		    LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams( 50, 50);
		    lp8.gravity = Gravity.CENTER_VERTICAL;
		    lp8.leftMargin = 30;
		    nameView.addView(nameIcon, lp8);
		     Picasso.with(mContext).load(url).into(nameIcon);
		    EditText nameEdit = new EditText(mContext);
		    nameEdit.setId(id);
		    nameEdit.setTextColor(Color.BLACK);
		    nameEdit.setHint(hint);
		    nameEdit.setTextSize(15);
		    nameEdit.setMaxLines(1);
		    // A background colour with zero alpha makes the field transparent, so the rounded grey
		    // row shows through.
		    nameEdit.setBackgroundColor(Color.parseColor("#00eeeeee"));
		    nameView.addView(nameEdit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    lp7.bottomMargin = 30;
		    lp7.leftMargin = 50;
		    lp7.rightMargin = 50;
		    content.addView(nameView, lp7);
		}
		
		/**
		 * Adds a sub-page title bar with the title centred and a back image at the left; only that
		 * image is clickable.
		 */
		@SuppressLint("NewApi")
		private void addTitle(LinearLayout view, int width, String name, String url, View.OnClickListener listener  )
		{
			FrameLayout titleLayout = new FrameLayout(mContext);
			titleLayout.setPadding(30, 30, 30, 30);
			GradientDrawable gd = new GradientDrawable();  
			gd.setCornerRadii(new float[] { 0, 0,RADIUS, RADIUS,0,0, 0, 0});
			gd.setColor(Color.parseColor(WHITE));
		 	titleLayout.setBackgroundDrawable(gd);
		 	
		 	
			   
		 	   ImageView image = new ImageView(mContext);
		 	   image.setPadding(15, 15, 15, 15);
		 	   FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	   lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		 	   titleLayout.addView(image, lp);
		 	   Picasso.with(mContext).load(url).into(image);
		 	   image.setOnClickListener(listener);
		 	   TextView title = new TextView(mContext);
		 	   title.setText(name);
		 	   title.setTextSize(18);
		 	   title.setTextColor(Color.BLACK);
		 	   title.setGravity(Gravity.CENTER);
		 	   LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 	   lp2.gravity = Gravity.CENTER;
		 	   titleLayout.addView(title, lp2);
		 	   
		 	  LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		 	  lp3.bottomMargin = 10;
			   view.addView(titleLayout, lp3);
		     
		}
		
		/**
		 * Builds one list row: a title, optionally a left-side icon, an optional value label and
		 * an optional arrow, followed by a divider. Empty strings or null for the optional parts
		 * leave them out entirely.
		 */
		private void addButtonWithIcon(LinearLayout view, String titleStr1, String color1, String titleStr2, String color2, String url, String url2, int id, View.OnClickListener listener)
		{
			 LinearLayout mainView = new LinearLayout(mContext);
		 		mainView.setOrientation(LinearLayout.VERTICAL);
		 		mainView.setBackgroundColor(Color.parseColor(WHITE));
		 		LinearLayout layout = new LinearLayout(mContext);
		 		layout.setOrientation(LinearLayout.HORIZONTAL);
		 		GradientDrawable gd = new GradientDrawable();  
		 		gd.setColor(Color.parseColor(WHITE));
		 		layout.setPadding(25, 40, 25, 40);
		 		layout.setBackgroundDrawable(gd);
		 		layout.setGravity(Gravity.CENTER_VERTICAL);
		 		TextView title = new TextView(mContext);
		 		title.setText(titleStr1);
		 		title.setTextSize(16);
		 		title.setTextColor(Color.parseColor(TextUtils.isEmpty(color1)?"#000000":color1));
		 		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
			 	lp5.weight = 1;
		 		title.setLayoutParams(lp5);
		 		layout.addView(title);
		 		 // The extra icon sits right after the title, before the value label.
		 		 if(!TextUtils.isEmpty(url2))
		 		 {
			 			   ImageView image = new ImageView(mContext);
			 				image.setImageResource(android.R.drawable.ic_menu_crop);
			 				image.setPadding(10, 10, 10, 10);
			 		   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 68, 80);
			 			   layout.addView(image, lp);
			 			 Picasso.with(mContext).load(url2).into(image);
			 		    }
		 		 
		 		 // With no value text no label is created, so any id passed is dropped as well. An
		 		 // id of 0 or less is never assigned, which is why the mission rows pass -1.
		 		 if(!TextUtils.isEmpty(titleStr2))
		 		 {
			 		 TextView title2 = new TextView(mContext);
			 		title2.setText(titleStr2);
			 		title2.setTextSize(13);
			 		title2.setMaxLines(1);
			 		title2.setTextColor(Color.parseColor(TextUtils.isEmpty(color2)?"#bdbdbd":color2));
			 		title2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			 		if(id > 0)
			 		{
			 			title2.setId(id);
			 		}
			 		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
				 	lp4.weight = 1;
				 	// Without an arrow the value label keeps a 20 px gap from the row's right edge
				 	// instead.
				 	if(TextUtils.isEmpty(url))
					 	{
					 		lp4.rightMargin = 20;
					 	}
					 	
			 		layout.addView(title2, lp4);
		 		 }
		 			 
		 		 if(!TextUtils.isEmpty(url))
		 		 {
			 			 ImageView image = new ImageView(mContext);
			 				image.setImageResource(android.R.drawable.ic_menu_crop);
			 				image.setPadding(10, 10, 10, 10);
			 		   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 50, 50);
			 		   lp.rightMargin = 30;
			 			 layout.addView(image, lp);
			 			 Picasso.with(mContext).load(url).into(image);
		 		 }
		 			 
		 		 
		 		 mainView.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));   
		 		 
		 		 // The listener goes on the whole row, so a tap anywhere on it triggers the
		 		 // action.
		 		 if(listener != null)
		 		 {
		 			mainView.setOnClickListener(listener);
		 		 }
		 			
		 			LinearLayout line = new LinearLayout(mContext);
					    line.setBackgroundColor(Color.parseColor("#eeeeee"));
					    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 2);
					    lp2.leftMargin = 20;
					    lp2.rightMargin = 20;
					    lp2.gravity = Gravity.CENTER_HORIZONTAL;
				 		mainView.addView(line, lp2);
		 		 
		 		 LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 		 lp3.setMargins(0, 0, 0, 0);
		 		 
		 		 view.addView(mainView, lp3);
			
		}

		
		/**
		 * Convenience form that passes null for the extra icon URL, so no extra icon is drawn.
		 */
		private void addButtonWithIcon(LinearLayout view, String titleStr1, String color1, String titleStr2, String color2, String url, int id, View.OnClickListener listener)
		{
			addButtonWithIcon(view, titleStr1, color1, titleStr2, color2, url, null,  id, listener);
		}
		
		/**
		 * Recolours the two left buttons for the given selection. The selected one gets its chosen
		 * icon and green text; the other reverts to its normal icon and white text.
		 */
		private void buttonChoosed(int id)
		{
			// The lookup goes through the button first, because every left button's image shares
			// IMAGE_ID.
			ImageView accountImage = (ImageView)centerDialog.findViewById(BUTTON_LEFT_MINE).findViewById(IMAGE_ID);
			TextView accountText = (TextView)centerDialog.findViewById(BUTTON_LEFT_MINE).findViewById(TEXT_ID);
			// The tag holds the URL string set in addButton. A tag missing there would make
			// toString() throw.
			Picasso.with(mContext).load(accountImage.getTag(id == BUTTON_LEFT_MINE ? IMAGE_TAG_CHOOSE : IMAGE_TAG_NOT_CHOOSE).toString()).into(accountImage); 
			accountText.setTextColor(Color.parseColor(id == BUTTON_LEFT_MINE ? TEXT_GREEN : WHITE));
			
			
			TextView serviceText = (TextView)centerDialog.findViewById(BUTTON_LEFT_SERVICE).findViewById(TEXT_ID);
			ImageView serviceImage = (ImageView)centerDialog.findViewById(BUTTON_LEFT_SERVICE).findViewById(IMAGE_ID);
			Picasso.with(mContext).load(serviceImage.getTag(id == BUTTON_LEFT_SERVICE ?  IMAGE_TAG_CHOOSE : IMAGE_TAG_NOT_CHOOSE).toString()).into(serviceImage); 
			serviceText.setTextColor(Color.parseColor(id == BUTTON_LEFT_SERVICE ? TEXT_GREEN : WHITE));
		}
		
		/**
		 * Makes the panel that matches the given left-button id visible and sets the other to
		 * GONE. An id matching neither hides both.
		 */
		private void showView(int id)
		{
			centerDialog.findViewById(VIEW_LEFT_MINE).setVisibility(id == BUTTON_LEFT_MINE ? View.VISIBLE : View.GONE);
			centerDialog.findViewById(VIEW_LEFT_SERVICE).setVisibility(id == BUTTON_LEFT_SERVICE ? View.VISIBLE : View.GONE);
			
			
		}
		
		/**
		 * Each page toggle swaps the main grid and one sub-page: true shows the page and hides the
		 * grid, false does the opposite.
		 */
		private void showAccount(boolean isShow)
		{
			centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
			centerDialog.findViewById(VIEW_MINE_ACCOUNT).setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		private void showMission(boolean isShow)
		{
			centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
			centerDialog.findViewById(VIEW_MINE_MISSION).setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Coin labels are refreshed from storage on both opening and closing, so they show what
		 * "user_coin" and "user_app_coin" hold, not the bean's values.
		 */
		private void showWallet(boolean isShow)
		{
			String user_coin = SpUtil.read(mContext, "user_coin");
			String user_app_coin = SpUtil.read(mContext, "user_app_coin");
			if(mCoinCountView != null)
			{
				mCoinCountView.setText(user_coin);
			}
			if(mCouponView != null)
			{
				mCouponView.setText(user_app_coin);
			}
			centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
			centerDialog.findViewById(VIEW_MINE_WALLET).setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		private void showMessage(boolean isShow)
		{
			centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
			centerDialog.findViewById(VIEW_MINE_MESSAGE).setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Shows or hides the new-message dot. INVISIBLE keeps its 16 px slot, so the row does not
		 * reflow.
		 */
		private void showMessageTip(boolean isNewMessage)
		{
			View view = centerDialog.findViewById(NEW_MESSAGE_DROP);
			if(view != null)
			{
				view.setVisibility(isNewMessage?View.VISIBLE:View.INVISIBLE);
			}
		}
		
		private void showIdentt(boolean isShow)
		{
			centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
			centerDialog.findViewById(VIEW_MINE_IDENTT).setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Shows the stored customer service text in an alert. It cannot be cancelled, so only its
		 * button closes it.
		 */
		private void showQQ()
		{
		  	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
            builder.setTitle("客服");  
            String customer_service = SpUtil.read(mContext, "customer_service");
            builder.setMessage(customer_service);  
            builder.setCancelable(false);  
            builder.setPositiveButton("确定", null);  
            builder.show();
		}
		
		/**
		 * Routes all clicks from the buttons and tiles registered with this listener by view id.
		 * Ids not listed, such as 0 for a view with no id, are ignored.
		 */
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case BUTTON_LEFT_MINE:
				{
					buttonChoosed(view.getId());
					showView(view.getId());
					break;
				}
				// The service button shows the contact dialog rather than switching to the service
				// panel.
				case BUTTON_LEFT_SERVICE:
				{
					showQQ();
					break;
				}
				case BUTTON_LEFT_GIFT :  
				{
					showToast(mContext, "暂未开放，敬请期待");
					break;
				}
                case BUTTON_LEFT_STORE :  
                {
                	 // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the
                	 // application context, which is not an Activity.
                	 Intent intent = new Intent(mContext, PandaList.class);
			         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			         mContext.getApplicationContext().startActivity(intent);
                        break;
                 }
				// Each grid tile opens its hidden sub-page; the back arrow in that page's title
				// restores the grid.
				case BUTTON_MINE_ACCOUNT:
				{
					showAccount(true);
					break;
				}
				case BUTTON_MINE_MISSION:  
				{
					showToast(mContext, "暂未开放，敬请期待");
					break;
				}
				case BUTTON_MINE_WALLET:  
				{
					showWallet(true);
					break;
				}
				case BUTTON_MINE_MESSAGE:  
				{
					showToast(mContext, "暂未开放，敬请期待");
					break;
				}
				case BUTTON_MINE_IDENTT:
				{
					showIdentt(true);
					break;
				}

				case BUTTON_SERVICE_ACCOUNT :
				{
					showToast(mContext, "账号");
					break;
				}
				case BUTTON_SERVICE_PAY :
				{
					showToast(mContext, "充值");
					break;
				}
				case BUTTON_SERVICE_LOGIN :
				{
					showToast(mContext, "登录");
					break;
				}
				case BUTTON_SERVICE_FEEDBACK :
				{
					showToast(mContext, "反馈");
					break;
				}
				default:
				break;
				
			}
		}
		
		/**
		 * Posts the toast to the main looper, so it can be called from network callbacks on any
		 * thread.
		 */
		private void showToast(Context context, final String text)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}

}
