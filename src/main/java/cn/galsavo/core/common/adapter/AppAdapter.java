/*
 * Backs a game list: each row is built fresh in code, ignoring convertView, from the AppDataBean
 * at its position, with the icon loaded from the bean's img by Picasso. The download button is
 * coloured and enabled by enable_download, and a click sends a message whose what is 3 and whose
 * obj is the row's bean to the handler given at construction, which must handle that code.
 */
package cn.galsavo.core.common.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import cn.valnonix.paysdk.servicebase.bean.AppDataBean;
import cn.valnonix.paysdk.servicebase.tools.ResTools;
import cn.valnonix.paysdk.servicebase.tools.view.ShapeTools;

/**
 * The rows of the game list: icon, name, category and size, and a download button that sends
 * message 3 (download) with the row's game to the list's handler.
 */
public class AppAdapter extends BaseAdapter {

    /**
     * The handler must match this what value to recognise a download click.
     */
    private static final int HANDLER_DOWN_BUTTON = 3;

    private final List<AppDataBean> data;
    private final Activity activity;
    private final Handler handler;

    public AppAdapter(List<AppDataBean> data, Activity activity, Handler handler) {
        this.data = data;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The list is read live, so a caller that changes it must call notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppDataBean bean = data.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ResTools.dp10, ResTools.dp5, ResTools.dp10, ResTools.dp5);

        ImageView icon = new ImageView(activity);
        row.addView(icon, new LinearLayout.LayoutParams(ResTools.dp50, ResTools.dp50));
        Picasso.with(activity).load(bean.getImg()).into(icon);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(ResTools.dp10, 0, ResTools.dp10, 0);
        TextView name = new TextView(activity);
        name.setText(bean.getName());
        name.setTextSize(16);
        name.setTextColor(Color.BLACK);
        texts.addView(name);
        TextView info = new TextView(activity);
        // Description and size joined by two spaces, such as "RPG  120M"; a null on either side
        // prints "null".
        info.setText(bean.getDesc() + "  " + bean.getSize());
        info.setTextSize(12);
        info.setTextColor(Color.GRAY);
        texts.addView(info);
        // Width 0 with weight 1 gives the texts all space left between the icon and the button.
        row.addView(texts, new LinearLayout.LayoutParams(0, ResTools.WC, 1));

        Button download = new Button(activity);
        download.setText("下载");
        download.setTextColor(ResTools.ColorFFFFFF);
        // Blue when downloading is allowed, grey otherwise, with 5dp rounding.
        download.setBackground(ShapeTools.gradientDrawable(bean.isEnable_download() ? ResTools.Color1088ED : ResTools.Color999999, ResTools.dp5));
        // A disabled button gets no clicks, so no message is sent for such a game.
        download.setEnabled(bean.isEnable_download());
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendToTarget queues the message on the handler's own thread rather than handling
                // it here.
                handler.obtainMessage(HANDLER_DOWN_BUTTON, bean).sendToTarget();
            }
        });
        row.addView(download, new LinearLayout.LayoutParams(ResTools.dp70, ResTools.dp35));
        return row;
    }
}
