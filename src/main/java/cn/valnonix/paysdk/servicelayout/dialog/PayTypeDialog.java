/*
 * Builds a small untitled dialog in code: a centred title over two full-width buttons, stacked
 * vertically on a white rounded background. Each button dismisses the dialog and then, if a
 * listener is set, reports its pay type: 0 for the first button, and 1 for the second, whose label
 * is the SDK name followed by 支付.
 */
package cn.valnonix.paysdk.servicelayout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnonix.paysdk.servicebase.constants.ScreenCoefficient;
import cn.valnonix.paysdk.servicebase.listener.IListener;
import cn.valnonix.paysdk.servicebase.tools.ResTools;
import cn.valnonix.paysdk.servicebase.tools.VersionDataTools;
import cn.valnonix.paysdk.servicebase.tools.view.ShapeTools;

/**
 * Asks how to pay a third-party order: 支付宝 (0) or the game-box app (1).
 */
public class PayTypeDialog extends Dialog {

    private IListener.OnPayTypeListener listener;

    public PayTypeDialog(Activity activity) {
        super(activity);
        // The no-title feature has to be requested before setContentView adds the content, because
        // Android refuses window features once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(ResTools.dp15, ResTools.dp15, ResTools.dp15, ResTools.dp15);
        root.setBackground(ShapeTools.gradientDrawable(ResTools.ColorFFFFFF, ResTools.dp10));
        TextView title = new TextView(activity);
        title.setText("选择支付方式");
        title.setTextSize(18);
        title.setTextColor(ResTools.Color333333);
        title.setGravity(Gravity.CENTER);
        // Only the title has a set width, taken from ScreenCoefficient for this activity; the
        // buttons below match the parent's width.
        root.addView(title, new LinearLayout.LayoutParams(ScreenCoefficient.getWidthForDialog(activity), ResTools.WC));
        addButton(root, "支付宝", 0);
        addButton(root, VersionDataTools.getSdkName() + "支付", 1);
        setContentView(root);
    }

    private void addButton(LinearLayout root, String text, final int payType) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(ResTools.ColorFFFFFF);
        button.setBackground(ShapeTools.gd1088edAnd31adedAnd5());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click, so a click made while no listener is set just
                // closes it.
                dismiss();
                if (listener != null) {
                    listener.onPayClicked(payType);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResTools.MP, ResTools.dp40);
        lp.topMargin = ResTools.dp10;
        root.addView(button, lp);
    }

    public void setIPayTypeListener(IListener.OnPayTypeListener listener) {
        this.listener = listener;
    }
}
