package cn.valnonix.paysdk.servicelayout.utils.tools;

import cn.valnonix.paysdk.servicebase.listener.IListener;

/**
 * The SDK's messaging helper: keeps the listener the SDK gives it for the main view.
 */
public class ImTools {

    /**
     * The single instance is created eagerly, when the class loads.
     */
    private static final ImTools INSTANCE = new ImTools();

    private IListener.OnOperatorListener onOperatorListener;

    public static ImTools getInstance() {
        return INSTANCE;
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnOperatorListener(IListener.OnOperatorListener listener) {
        onOperatorListener = listener;
    }
}
