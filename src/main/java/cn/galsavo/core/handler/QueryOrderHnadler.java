/*
 * Order-status result: an OrderStatusCode with its description.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

public interface QueryOrderHnadler {
    void onResult(OrderStatusCode resultCode, String resultDesc);
}
