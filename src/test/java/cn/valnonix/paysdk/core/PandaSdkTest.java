/*
 * Drives PandaSDK through the calls a game makes: login, item payment, role data, logout and exit.
 * Each test gets a fresh SdkRig, whose server the tests reconfigure to refuse tokens or signs, or
 * to limit or redirect a package. Login and payment answers land in one shared Results, so tests
 * wait on its call count. Because the count covers every earlier answer, the expected totals grow
 * with each step of a test.
 */
package cn.valnonix.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.galsavo.core.common.PandaCenterView;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.servicebase.constants.UserInfoData;
import server.SdkServer;
import support.Results;
import support.SdkRig;
import support.Views;
import support.Wait;

/**
 * PandaSDK as a game calls it, through the vendor SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaSdkTest {

    private SdkRig rig;
    private SdkServer server;
    private Activity activity;
    private PandaSDK sdk;
    /**
     * Shared by login and pay, so its list holds every answer of a test in arrival order.
     */
    private final Results results = new Results();
    /**
     * Records what the SDK asks of the game through the switch-account handler, checked in the
     * logout test.
     */
    private final List<String> game = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // PandaSDK and PandaCenterView are passed so their static fields are emptied before the
        // SDK is built again for this test.
        rig = new SdkRig(Activity.class, PandaSDK.class, PandaCenterView.class);
        server = rig.server;
        activity = rig.activity;
        sdk = new PandaSDK(activity, new SwitchAccountHandler() {
            @Override
            public void switchAccount(String gameAccount) {
                game.add("switch " + gameAccount);
            }

            @Override
            public void logout() {
                game.add("logout");
            }
        });
        // Must run before any Call method, because the tests assume the SDK has been created
        // against this activity.
        sdk.onCreate(activity);
    }

    @After
    public void tearDown() {
        // Teardown runs in this order: destroy the SDK, let in-flight requests finish, then stop
        // the rig and its server.
        sdk.onDestroy(activity);
        Wait.settle();
        rig.stop();
    }

    private String logIn() {
        // Waiting for growth past the count taken here, not for a fixed total, lets logIn follow
        // earlier answers in the same test.
        int before = results.calls.size();
        sdk.CallLogin(activity, results);
        Wait.until(() -> results.calls.size() > before);
        return results.last();
    }

    private void pay() {
        sdk.CallPayItem(activity, "T-1", "宝石", "60 宝石", 1, 6f, results);
    }

    @Test
    public void loginGivesTheFusionUserIdAndARefusedTokenFails() {
        String login = logIn();
        assertEquals("success " + UserInfoData.fusionUserId, login);
        assertTrue(UserInfoData.fusionUserId.startsWith("F"));
        assertTrue(UserInfoData.dataAccountId.startsWith("D"));

        server.refuseTokens();
        sdk.CallLogin(activity, results);
        // Two answers now: the successful first login and this refused one.
        Wait.until(() -> results.calls.size() == 2);
        assertEquals("fail 登录失败", results.last());
    }

    @Test
    public void payNeedsALoginAndReachesTheVendorPay() {
        pay();
        // No wait comes before this check, so the refusal without a login must reach the handler
        // before CallPayItem returns.
        assertEquals("ERR 请先登录 ", results.last());

        logIn();
        pay();
        // Three answers by now: the refusal, the login and the created order.
        Wait.until(() -> results.calls.size() == 3);
        assertTrue(results.last(), results.last().matches("WAITTOPAY onCreateOrderSucc  UC\\w+"));
        // The recorded amount is count times unit price: 1 × 6f gives "6.0", and the next call's 2
        // × 6f gives "12.0".
        assertEquals("6.0", server.orders.get("T-1").amount);

        sdk.CallPayItem(activity, "T-2", "宝石", "60 宝石", 2, 6f, results);
        Wait.until(() -> results.calls.size() == 4);
        assertEquals("12.0", server.orders.get("T-2").amount);
    }

    @Test
    public void aLimitedPackageMayNotPay() {
        // Limits the package name of the app under test, so payment is refused after an otherwise
        // normal login.
        server.limitPackage("com.dalvilio.aligames");
        logIn();
        pay();
        Wait.until(() -> results.calls.size() == 2);
        assertEquals("ERR 禁止充值 T-1", results.last());
    }

    @Test
    public void aRefusedSignEndsThePayWithAFailure() {
        server.refuseSigns();
        logIn();
        pay();
        Wait.until(() -> results.calls.size() == 2);
        assertEquals("FAIL 创建订单失败 T-1", results.last());
    }

    @Test
    public void aThirdPayPackageChoosesAlipayOnThePayTypeDialog() {
        // With a third-party pay package, payment shows a pay-type dialog instead of answering the
        // handler. Pressing the Alipay row is expected to start an activity whose data URI is
        // checked.
        server.thirdPayPackage("com.dalvilio.aligames");
        logIn();
        pay();
        Wait.until(() -> Views.shows("选择支付方式"));
        Views.press("支付宝");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode="));
    }

    @Test
    public void roleDataReachesTheServerUnlessTheRoleIsEmpty() {
        // Drops the "success " prefix that Results puts before the user id, leaving the fusion
        // user id.
        String fusionUserId = logIn().substring("success ".length());
        List<String> done = new ArrayList<String>();
        SubmitGameRoleDataHandler handler = new SubmitGameRoleDataHandler() {
            @Override
            public void onResultSuccess() {
                done.add("ok");
            }

            @Override
            public void onResultFail() {
                done.add("fail");
            }
        };
        // An empty role must send nothing. No handler answer is awaited, so settle gives any stray
        // request time to arrive before the count is read.
        sdk.SubmitGameRoleData("", "", "", "", "1", 0, 0, 1, handler);
        Wait.settle();
        assertEquals(0, server.requests("update_role_info_sdk"));

        sdk.SubmitGameRoleData("z1", "一区", "r1", "勇者", "12", 1000L, 2000L, 1, handler);
        Wait.until(() -> !done.isEmpty());
        assertEquals("[ok]", done.toString());
        // Only one role should be stored at this point, so the first value is the one just sent.
        Map<String, String> role = server.roles.values().iterator().next();
        assertEquals("勇者", role.get("role_name"));
        assertEquals("一区", role.get("zone_name"));
        assertEquals(fusionUserId, role.get("game_account"));
    }

    @Test
    public void logoutAndExitReachTheGame() {
        logIn();
        sdk.CallLogout(activity);
        // One CallLogout reaches the game's logout handler twice, so the wait is for two entries.
        Wait.until(() -> game.size() == 2);
        assertEquals("[logout, logout]", game.toString());

        List<String> exit = new ArrayList<String>();
        sdk.CallExitGame(activity, new ExitHandler() {
            @Override
            public void success() {
                exit.add("success");
            }

            @Override
            public void fail() {
                exit.add("fail");
            }
        });
        Wait.until(() -> !exit.isEmpty());
        assertEquals("[success]", exit.toString());
        // A successful exit also finishes the game's activity.
        assertTrue(activity.isFinishing());
    }
}
