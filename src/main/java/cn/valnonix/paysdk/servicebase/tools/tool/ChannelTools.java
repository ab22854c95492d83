/*
 * A single shared holder of the channel and group numbers, which init reads once from the
 * manifest.
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import android.content.Context;

/**
 * The channel's numbers, from the manifest's meta-data CHANNEL_NO and GROUP_NO.
 */
public class ChannelTools {

    private static final ChannelTools INSTANCE = new ChannelTools();

    /**
     * Both stay "" until init runs, and init stores "" again for a missing meta-data entry.
     */
    private String channelNo = "";
    private String groupNo = "";

    public static ChannelTools getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        channelNo = Tools.metaData(context, "CHANNEL_NO");
        groupNo = Tools.getGroupNo(context);
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getGroupNo() {
        return groupNo;
    }
}
