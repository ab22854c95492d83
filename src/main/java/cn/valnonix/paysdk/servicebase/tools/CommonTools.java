package cn.valnonix.paysdk.servicebase.tools;

import android.view.View;
import android.widget.TextView;

import cn.galsavo.core.common.DialogInfo;

public class CommonTools {

    /**
     * A click on a dialog's title shows the "关于我们" dialog.
     */
    public static void setTitleClickListener(TextView title) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo().showInfo(v.getContext());
            }
        });
    }
}
