/*
 * Hands the caller an OldPaySDKCore through initCallback.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.OldPaySDKCore;

public interface OldPaySDKCoreHandler {
    void initCallback(OldPaySDKCore core);
}
