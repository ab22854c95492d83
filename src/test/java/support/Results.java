package support;

import java.util.ArrayList;
import java.util.List;

import cn.galsavo.core.handler.LoginHandler;

/**
 * Records what the SDK's handlers were called with, one line a call.
 */
public class Results implements LoginHandler {

    public final List<String> calls = new ArrayList<String>();

    @Override
    public void onResultSuccess(String resultDesc, String userId) {
        calls.add("success " + userId);
    }

    @Override
    public void onResultFail(String resultCode, String resultDesc) {
        calls.add("fail " + resultCode);
    }

    public String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
