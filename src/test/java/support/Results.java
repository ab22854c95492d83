/*
 * Implements the login, subscribe and query-order handlers at once. Each callback becomes one
 * formatted string in calls, in arrival order, so tests can wait on the list's size and compare
 * its last entry.
 */
package support;

import java.util.ArrayList;
import java.util.List;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;

/**
 * Records what the SDK's handlers were called with, one line a call.
 */
public class Results implements LoginHandler, SubscribeHandler, QueryOrderHnadler {

    public final List<String> calls = new ArrayList<String>();

    @Override
    public void onResultSuccess(String resultDesc, String userId) {
        calls.add("success " + userId);
    }

    @Override
    public void onResultFail(String resultCode, String resultDesc) {
        calls.add("fail " + resultCode);
    }

    @Override
    public void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo) {
        // The three parts are joined by single spaces, so an empty outTradeNo still leaves a
        // trailing space on the line.
        calls.add(resultCode + " " + resultDesc + " " + outTradeNo);
    }

    @Override
    public void onResult(OrderStatusCode resultCode, String resultDesc) {
        calls.add(resultCode + " " + resultDesc);
    }

    public String last() {
        // Returns null rather than throwing when no handler has been called yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
