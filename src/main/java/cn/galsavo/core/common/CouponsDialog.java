/*
 * Fetches the coupon list, shows it in a list dialog and lets the user either bind a coupon that
 * has no code yet or copy an existing code to the clipboard. All steps pass through the one
 * Handler. showDialog posts a request message, network callbacks post success or failure messages,
 * and row or button clicks post a click message that clickButton turns into a bind request or a
 * clipboard copy. The shared ProgressDialog is shown before each network call and dismissed by the
 * matching result case. The adapter created in showCoupons is later updated in place when a bind
 * succeeds.
 */
package cn.galsavo.core.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.servicebase.bean.CouponsBean;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsDialog {
    private Context mContext;

    /**
     * Spinner shared by the list fetch and the bind request; the user cannot cancel it, so only
     * the handler's result cases dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Set only when a non-empty list is shown; the bind-success case writes the returned coupon
     * into it, and a bind can only start from a row of that shown list.
     */
    private CouponsAdapter mCouponsAdapter;

    /**
     * Fill and stroke colour of the row buttons.
     */
    private final String GREEN = "#66dec3";
    /**
     * Message codes for handler: 0 starts the list fetch, 1 and 2 carry its result, 3 carries a
     * click (arg1 0 binds, 1 copies), and 4 and 5 carry the bind result.
     */
    private final int HANDLER_REQUEST = 0;
    private final int HANDLER_REQUEST_SUCCESS = 1;
    private final int HANDLER_REQUEST_FAIL = 2;
    private final int HANDLER_CLICK_BUTTON = 3;
    private final int HANDLER_APPLY_SUCCESS = 4;
    private final int HANDLER_APPLY_FAIL = 5;
    /**
     * The handler field is created during construction with the no-argument Handler constructor,
     * so the object must be built on a thread with a Looper, normally the UI thread.
     */
    public CouponsDialog(Context context){
        mContext = context;
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在获取数据，请稍等...");
        }
    }

    /**
     * Posts the fetch request instead of starting it directly, so the progress dialog and the
     * network call are started from handler's thread.
     */
    public void showDialog(){
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_REQUEST;
        msg.sendToTarget();
    }

    /**
     * Bound to the Looper of the constructing thread; all dialog, toast and adapter work happens
     * here, while the network callbacks only build and send messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST:{
                    // A showing progress dialog means a fetch or bind is in flight, so a second
                    // showDialog during that time is dropped rather than starting a parallel
                    // request.
                    if(progressDialog!=null && !progressDialog.isShowing()) {
                        if(progressDialog!=null) {
                            progressDialog.show();
                        }
                        // Runs asynchronously; each callback below sends exactly one result
                        // message, which is what takes the non-cancellable spinner down again.
                        PaySDKCoreService.getInstance().getListCoupons(mContext, new MyHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                Message newMsg = obtainMessage();
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // Only a resultCode of 100 is treated as success; any other
                                    // code puts the server's resultDesc in the failure toast.
                                    if (jo.getInt("resultCode") == 100) {
                                        JSONArray dataArr = jo.getJSONArray("data");
                                        if (dataArr != null) {
                                            int size = dataArr.length();
                                            if (size > 0) {
                                                // Coupons are kept only when their group_no equals
                                                // the stored group_id, so a non-empty server list
                                                // can still end as an empty list, which showCoupons
                                                // reports with a toast instead of a dialog.
                                                String group_no = SpUtil.read(mContext, "group_id");
                                                List<CouponsBean> list = new ArrayList<CouponsBean>();
                                                for (int i = 0; i < size; i++) {
                                                    JSONObject item = dataArr.getJSONObject(i);
                                                    CouponsBean bean = new CouponsBean();
                                                    // getString throws for a missing key, which lands in
                                                    // the catch below and fails the whole fetch; a JSON
                                                    // null comes back as the text "null", which later
                                                    // checks treat like an empty value.
                                                    bean.setName(item.getString("name"));
                                                    bean.setCoupon_code(item.getString("coupon_code"));
                                                    bean.setGroup_no(item.getString("group_no"));
                                                    bean.setApp_name(item.getString("app_name"));
                                                    bean.setStart_time(item.getString("start_time"));
                                                    bean.setEnd_time(item.getString("end_time"));
                                                    bean.setDownload_url(item.getString("download_url"));
                                                    bean.setIcon_url(item.getString("icon_url"));
                                                    if (group_no.equals(bean.getGroup_no())) {
                                                        list.add(bean);
                                                    }
                                                }
                                                newMsg.what = HANDLER_REQUEST_SUCCESS;
                                                newMsg.obj = list;
                                            } else {
                                                newMsg.what = HANDLER_REQUEST_FAIL;
                                                newMsg.obj = "无礼券";
                                            }
                                        } else {
                                            newMsg.what = HANDLER_REQUEST_FAIL;
                                            newMsg.obj = jo.getString("resultDesc");
                                        }
                                    } else {
                                        newMsg.what = HANDLER_REQUEST_FAIL;
                                        newMsg.obj = jo.getString("resultDesc");
                                    }
                                } catch (Exception e) {
                                    // Any parse error or other exception in the loop becomes a
                                    // failure whose toast text includes the exception's
                                    // toString().
                                    newMsg.what = HANDLER_REQUEST_FAIL;
                                    newMsg.obj = "系统错误" + e.toString();
                                }
                                newMsg.sendToTarget();
                            }
                            @Override
                            public void onFailure(VolleyError error, String errMsg) {
                                // Transport failures reuse the fetch-failure path, so the toast
                                // shows errMsg as given.
                                Message newMsg = obtainMessage();
                                newMsg.what = HANDLER_REQUEST_FAIL;
                                newMsg.obj = errMsg;
                                newMsg.sendToTarget();
                            }
                        });
                    }
                    break;
                }
                case HANDLER_REQUEST_SUCCESS:{
                    // Each result case dismisses the spinner first, so the spinner never outlives
                    // the request it covered.
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    showCoupons(msg.obj);
                    break;
                }
                case HANDLER_REQUEST_FAIL:{
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
                case HANDLER_CLICK_BUTTON:{
                    // arg1 picks the action (0 bind, 1 copy) and obj is the coupon; both the
                    // list-item click and the row button send this message.
                    clickButton(msg.arg1, msg.obj);
                    break;
                }
                case HANDLER_APPLY_SUCCESS:{
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    // Replaces the row whose name matches and refreshes the list, so that row
                    // switches from bind to copy once the returned coupon has a code.
                    mCouponsAdapter.setItem((CouponsBean) msg.obj);
                    break;
                }
                case HANDLER_APPLY_FAIL:{
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:break;
            }
        }
    };
    private void showCoupons(Object obj){
        // Unchecked cast, so obj must be the List built in the fetch case.
        List<CouponsBean> list = (List<CouponsBean>)obj;
        // A null or empty list, for example when no coupon matched the stored group, gives a toast
        // instead of a dialog.
        if(list!=null && list.size()>0){
            mCouponsAdapter = new CouponsAdapter(list);
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setAdapter(mCouponsAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getItem returns null only at position getCount() or when there is no list,
                    // and the check below skips that case.
                    CouponsBean mCouponsBean = (CouponsBean) mCouponsAdapter.getItem(which);
                    if(mCouponsBean!=null) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_CLICK_BUTTON;
                        // Same rule as getView: an empty code or the text "null" means the coupon
                        // is not bound yet, so the click asks to bind (arg1 0); any other code
                        // asks to copy (arg1 1).
                        if(TextUtils.isEmpty(mCouponsBean.getCoupon_code()) || mCouponsBean.getCoupon_code().equalsIgnoreCase("null")){
                            msg.arg1 = 0;
                        }else{
                            msg.arg1 = 1;
                        }
                        msg.obj = mCouponsBean;
                        msg.sendToTarget();
                    }
                }
            }).create();
            alertDialog.show();
        }else{
            Toast.makeText(mContext, "目前无礼券", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    private void clickButton(int action, Object obj){
        CouponsBean mCouponsBean = (CouponsBean) obj;
        if(mCouponsBean!=null) {
            if(action==0) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                PaySDKCoreService.getInstance().applyCoupon(mContext, mCouponsBean.getName(), new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Message msg = handler.obtainMessage();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Only resultCode 100 with a data object builds the updated coupon;
                            // every other outcome, including a parse exception, ends in the same
                            // generic failure toast without the server's text.
                            if (jo.getInt("resultCode") == 100) {
                                JSONObject data = jo.getJSONObject("data");
                                if (data != null) {
                                    CouponsBean bean = new CouponsBean();
                                    bean.setName(data.getString("name"));
                                    bean.setCoupon_code(data.getString("coupon_code"));
                                    bean.setGroup_no(data.getString("group_no"));
                                    bean.setApp_name(data.getString("app_name"));
                                    bean.setStart_time(data.getString("start_time"));
                                    bean.setEnd_time(data.getString("end_time"));
                                    bean.setDownload_url(data.getString("download_url"));
                                    bean.setIcon_url(data.getString("icon_url"));
                                    msg.obj = bean;
                                    msg.what = HANDLER_APPLY_SUCCESS;
                                } else {
                                    msg.what = HANDLER_APPLY_FAIL;
                                }
                            } else {
                                msg.what = HANDLER_APPLY_FAIL;
                            }
                        } catch (Exception e) {
                            msg.what = HANDLER_APPLY_FAIL;
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_APPLY_FAIL;
                        msg.sendToTarget();
                    }
                });
            }else{
                //获取剪贴板管理服务
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本数据复制到剪贴板
                ClipData myClip = ClipData.newPlainText("text", mCouponsBean.getCoupon_code());
                cm.setPrimaryClip(myClip);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
            }
        }
    }


    //自定义Adapter，用于listView展示控件
    private class CouponsAdapter extends BaseAdapter {
        /**
         * The same list instance the fetch built; setItem changes it in place.
         */
        private List<CouponsBean> couponsList;
        public CouponsAdapter(List<CouponsBean> list){
            couponsList = list;
        }

        @Override
        public int getCount() {
            int i = 0;
            if(couponsList!=null) i = couponsList.size();
            return i;
        }
        @Override
        public Object getItem(int position) {
            // Returns null when position equals getCount() or when there is no list; other
            // positions go straight to List.get.
            if(position != getCount()) {
                if (couponsList != null) {
                    return couponsList.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself; rows have no separate stable id.
            return position;
        }

        /**
         * Matches by name, replaces only the first match and stops; with no match the list is
         * unchanged, but the view is still refreshed.
         */
        public void setItem(CouponsBean mCouponsBean){
            if (couponsList != null) {
                for(int i=0;i<couponsList.size();i++){
                    CouponsBean temp = couponsList.get(i);
                    if(temp.getName().equals(mCouponsBean.getName())){
                        couponsList.set(i, mCouponsBean);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Pixel values, not dp: 20 px outer padding, and half of it (10 px) as the middle
                // column's side margins.
                int padding = 20;
                LinearLayout view = new LinearLayout(mContext);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setOrientation(LinearLayout.HORIZONTAL);
                view.setPadding(padding, padding, padding, padding);
                holder.iconImage = new ImageView(mContext);
                holder.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                view.addView(holder.iconImage, new LinearLayout.LayoutParams(100, 100));
                LinearLayout middleLinearLayout = new LinearLayout(mContext);
                middleLinearLayout.setOrientation(LinearLayout.VERTICAL);
                middleLinearLayout.setGravity(Gravity.LEFT);
                holder.name = new TextView(mContext);
                holder.name.setTextColor(Color.BLACK);
                holder.name.setTextSize(13);
                holder.name.setLines(2);
                holder.name.setEllipsize(TextUtils.TruncateAt.END);
                holder.name.setMaxEms(10);
                holder.name.setGravity(Gravity.LEFT);
                middleLinearLayout.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout gapLinearLayout = new LinearLayout(mContext);
                // Zero height with weight 1 makes this spacer take all spare height of the 150 px
                // column, which pins the code text to the column's bottom edge.
                LinearLayout.LayoutParams gapLinearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                gapLinearLayoutLp.weight = 1f;
                middleLinearLayout.addView(gapLinearLayout, gapLinearLayoutLp);
                holder.couponCode = new TextView(mContext);
                holder.couponCode.setTextColor(Color.GRAY);
                holder.couponCode.setTextSize(12);
                holder.couponCode.setLines(1);
                middleLinearLayout.addView(holder.couponCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Zero width with weight 1 gives the middle column whatever width the 100 px icon
                // and the button leave.
                LinearLayout.LayoutParams middleLinearLayoutLp = new LinearLayout.LayoutParams(0, 150);
                middleLinearLayoutLp.weight = 1f;
                middleLinearLayoutLp.leftMargin = padding / 2;
                middleLinearLayoutLp.rightMargin = padding / 2;
                view.addView(middleLinearLayout, middleLinearLayoutLp);
                holder.button = new Button(mContext);
                holder.button.setTextSize(13);
                holder.button.setTextColor(Color.WHITE);
                holder.button.setPadding(5, 0, 5, 0);
                GradientDrawable buttonGd = new GradientDrawable();
                buttonGd.setColor(Color.parseColor(GREEN));
                buttonGd.setCornerRadius(10);
                buttonGd.setStroke(1, Color.parseColor(GREEN));
                holder.button.setBackgroundDrawable(buttonGd);
                view.addView(holder.button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60));
                // Created once per row view, so it cannot capture position; it reads
                // holder.position, which every bind updates.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_CLICK_BUTTON;
                        // The tag is "" for an unbound coupon and a prefixed code otherwise, so an
                        // empty tag selects bind (0) and any other tag selects copy (1).
                        String code = v.getTag().toString();
                        if(TextUtils.isEmpty(code)){
                            msg.arg1 = 0;
                        }else{
                            msg.arg1 = 1;
                        }
                        // recycled rows are rebound, so use the position of the current binding
                        CouponsBean mCouponsBean = null;
                        if(couponsList!=null && couponsList.size() > holder.position){
                            mCouponsBean = couponsList.get(holder.position);
                        }
                        msg.obj = mCouponsBean;
                        msg.sendToTarget();
                    }
                });
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Written on every bind, new or recycled, before the data check, so the click listener
            // always sees this row's current position.
            holder.position = position;
            if(couponsList!=null && couponsList.size() > position) {
                CouponsBean mCouponsBean = couponsList.get(position);
                String iconUrl;
                // An empty icon URL or the text "null" falls back to the default avatar URL from
                // VersionDataTools.
                if(TextUtils.isEmpty(mCouponsBean.getIcon_url()) || mCouponsBean.getIcon_url().equalsIgnoreCase("null")){
                    iconUrl = VersionDataTools.getIconDefaultAvatar();
                }else{
                    iconUrl = mCouponsBean.getIcon_url();
                }
                Picasso.with(mContext).load(iconUrl).into(holder.iconImage);
                holder.name.setText((TextUtils.isEmpty(mCouponsBean.getName())) ? "" : "礼券:"+mCouponsBean.getName());
                holder.couponCode.setText("12313343534");
                // Unbound coupon: the code view is made INVISIBLE, so the row keeps its height,
                // and the button offers bind with an empty tag. Text, visibility and tag are set
                // on every bind because views are recycled.
                if(TextUtils.isEmpty(mCouponsBean.getCoupon_code()) || mCouponsBean.getCoupon_code().equalsIgnoreCase("null")){
                    holder.couponCode.setText("");
                    holder.couponCode.setVisibility(View.INVISIBLE);
                    holder.button.setText("绑定");
                    holder.button.setTag("");
                }else{
                    holder.couponCode.setText(mCouponsBean.getCoupon_code());
                    holder.couponCode.setVisibility(View.VISIBLE);
                    holder.button.setText("复制");
                    // The tag only needs to be non-empty to select copy; clickButton takes the
                    // copied text from the coupon itself.
                    holder.button.setTag("礼券号:"+mCouponsBean.getCoupon_code());
                }
            }
            return convertView;
        }
        /**
         * View references for one row plus the position last bound to it, stored as the row view's
         * tag.
         */
        class ViewHolder {
            public ImageView iconImage;
            public TextView name;
            public TextView couponCode;
            public Button button;
            public int position;
        }
    }
}
