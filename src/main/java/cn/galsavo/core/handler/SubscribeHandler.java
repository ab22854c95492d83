/*
 * Payment result: status code, description and the outer trade number.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

public interface SubscribeHandler {
    void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo);
}
