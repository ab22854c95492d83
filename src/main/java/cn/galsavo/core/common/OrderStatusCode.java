/*
 * Outcomes passed to SubscribeHandler and QueryOrderHnadler.
 */
package cn.galsavo.core.common;

public enum OrderStatusCode {
    SUCCESS, FAIL, ERR, TIP, WAITTOPAY
}
