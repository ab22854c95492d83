/*
 * Robolectric tests of the pay flows for a user made to look logged in by writing the user id,
 * bound phone and group straight into SharedPreferences. They cover the third-party app hand-off
 * and order query, platform coins, cancelling, refusal when logged out, coupons and discounts,
 * locale-independent prices, an unreachable server, recharge orders, logout, and binding a phone
 * before paying. Each result arrives in Results as a string of status, description and trade
 * number.
 */
package cn.galsavo.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import server.SdkServer;
import support.Results;
import support.SdkRig;
import support.Views;
import support.Wait;

/**
 * The pay dialogs, as PaySDKCoreService.init builds them, for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private SdkRig rig;
    private SdkServer server;
    private SdkServer.Account account;
    private Activity activity;
    private PaySDKCoreService core;
    private final Results results = new Results();

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig(Activity.class);
        server = rig.server;
        activity = rig.activity;
        PaySDKCoreService.init(activity, c -> core = (PaySDKCoreService) c);
        account = server.addAccount("player", "secret");
        account.mobile = "13800000009";
        // Writing these prefs is enough for the pay flows to treat the user as logged in, bound to
        // a phone, and in group1.
        SpUtil.write(activity, "user_id", account.userId);
        SpUtil.write(activity, "bind_number", account.mobile);
        SpUtil.write(activity, "group_id", "group1");
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void openPayCentre(float price) {
        core.subscribeOld(activity, "T100", "宝石", "60 宝石", 1, price, results);
        Wait.until(() -> Views.shows("支付中心"));
    }

    private void choosePayType(int index) {
        Views.press("支付宝");
        // The pay-type control shows its current choice, 支付宝, and opens a list; index 1 is the
        // coin option these tests use.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    @Test
    public void alipayOpensThePayAppAndTheOrderIsReportedOnceItIsPaid() {
        openPayCentre(6f);
        Views.press("支付");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The pay button opens the pay app by URI, and the server holds a single order whose
        // amount is the price as a decimal string.
        assertTrue(intent.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode="));
        SdkServer.Order order = server.orders.values().iterator().next();
        assertEquals("6.0", order.amount);

        core.queryOrderStatusOld(order.outTradeNo, results);
        Wait.until(() -> results.last() != null);
        // Querying an unpaid order reports WAITTOPAY with no trade number.
        assertEquals("WAITTOPAY 未支付", results.last());

        server.markPaid(order.outTradeNo);
        // Once the server marks the order paid, finishThirdChannelPay makes a second report, with
        // SUCCESS and the trade number.
        core.finishThirdChannelPay();
        Wait.until(() -> results.calls.size() == 2);
        assertEquals("SUCCESS 支付成功 " + order.outTradeNo, results.last());
    }

    @Test
    public void coinsPayWhenThereAreEnoughAndAreRefusedOtherwise() {
        server.credit(account, 100, 0);
        openPayCentre(6f);
        choosePayType(1);
        Views.press("支付");
        Wait.until(() -> Views.shows("确定"));
        Views.press("确定");
        Wait.until(() -> results.last() != null);
        assertTrue(results.last().startsWith("SUCCESS 支付成功 P"));
        // Of the 100 coins credited, this 6.0 order takes 60, leaving 40 both in prefs and on the
        // server.
        assertEquals("40", SpUtil.read(activity, "user_coin"));
        assertEquals(40, account.coinCount);

        openPayCentre(6f);
        choosePayType(1);
        Views.press("支付");
        Wait.until(() -> Views.shows("确定"));
        Views.press("确定");
        Wait.until(() -> results.calls.size() == 2);
        // The same order again needs 60, more than the 40 left, so it fails and the balance does
        // not move.
        assertEquals("FAIL 平台币不足 null", results.last());
        assertEquals(40, account.coinCount);
    }

    @Test
    public void closingThePayCentreCancelsAndLoggedOutUsersAreRefused() {
        openPayCentre(6f);
        Views.ofType(ImageButton.class).get(0).performClick();
        // The pay centre's close button reports a cancel at once, without any wait.
        assertEquals("FAIL 取消支付 null", results.last());

        SpUtil.write(activity, "user_id", "");
        core.subscribeOld(activity, "T101", "宝石", "60 宝石", 1, 6f, results);
        assertEquals("FAIL 未登陆 null", results.last());
        // The refusal for a logged-out user is immediate. The coupon request count stays at the
        // one made by the first pay centre, so nothing is sent.
        assertEquals(1, server.requests("user_coupon"));
    }

    @Test
    public void onlyCouponsWithinThePriceAreOfferedAndTheDiscountAndAChosenOneLowerThePrice() {
        server.giveCoupon(account, "group1", "满100减10", 10, 100);
        server.giveCoupon(account, "group1", "满5减2", 2, 5);
        // Only 满5减2 fits: 满100减10 needs a price of 100 against 6, and the third coupon belongs to
        // group2.
        server.giveCoupon(account, "group2", "别的游戏", 3, 0);
        server.discount("group1", 0.8f);
        openPayCentre(6f);
        assertTrue(Views.shows("1张可用"));
        assertTrue(Views.shows("8.0折"));
        // The 0.8 discount shows as 8.0折 and takes the price to 6 × 0.8 = 4.8.
        assertTrue(Views.shows("￥4.8"));

        Views.press("1张可用");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Views.shows("满5减2"));
        // Picking the coupon then takes 2 off the discounted price: 4.8 − 2 = 2.8.
        assertTrue(Views.shows("￥2.8"));
    }

    @Test
    public void aCommaDecimalLocaleStillShowsTheDiscountedPrice() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            server.discount("group1", 0.8f);
            openPayCentre(6f);
            // Under a German default locale the price still uses a dot. The finally block restores
            // the locale for later tests.
            assertTrue(Views.shows("￥4.8"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anUnreachableServerIsReportedAsAnError() {
        server.stop();
        core.subscribeOld(activity, "T103", "宝石", "60 宝石", 1, 6f, results);
        Wait.until(() -> results.last() != null);
        // With the server stopped, the order ends as ERR 未知错误 with no trade number.
        assertEquals("ERR 未知错误 null", results.last());
    }

    @Test
    public void pandaRechargeCreatesARechargeOrder() {
        core.subscribePandaOld(activity, 30, results);
        Wait.until(() -> Views.shows("支付方式"));
        Views.press("支付");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SdkServer.Order order = server.orders.values().iterator().next();
        assertTrue(order.recharge);
        // A Panda recharge of 30 makes an order flagged as a recharge, with the whole-number
        // amount 30.
        assertEquals("30", order.amount);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("alipays://"));

        core.queryOrderStatusOld("P-unknown", results);
        Wait.until(() -> results.last() != null);
        // An unknown trade number comes back as ERR 订单不存在, with no third part.
        assertEquals("ERR 订单不存在", results.last());
    }

    @Test
    public void logoutEndsTheLogin() {
        assertTrue(core.isLoginOld(activity));
        core.logoutOld(activity, new LogoutHandler() {
            @Override
            public void onResultSuccess(String resultDesc, String userId) {
                results.calls.add("logout " + userId);
            }

            @Override
            public void onResultFail(String resultDesc) {
                results.calls.add("logout failed " + resultDesc);
            }
        });
        // Logout reports back before it returns, since these checks run without waiting.
        assertEquals("logout " + account.userId, results.last());
        assertFalse(core.isLoginOld(activity));
    }

    @Test
    public void aPlainBindLeavesAnEarlierClosedPayBindAlone() {
        List<String> pay = new ArrayList<String>();
        BindDialog bind = new BindDialog(activity);
        bind.showDialogForPay(new BindForPayHandler() {
            @Override
            public void finish() {
                pay.add("finish");
            }

            @Override
            public void cancel() {
                pay.add("cancel");
            }
        });
        Views.ofType(ImageButton.class).get(0).performClick();
        // Closing the pay bind dialog reports cancel to its handler.
        assertEquals("[cancel]", pay.toString());

        bind.showDialog(true);
        Views.ofType(EditText.class).get(0).setText("13700000008");
        Views.press("获取验证码");
        Wait.until(() -> server.code("13700000008") != null);
        Views.type("验证码", server.code("13700000008"));
        Views.press("绑定");
        Wait.until(() -> "13700000008".equals(account.mobile) && !Views.shows("绑定"));
        // A later plain bind on the same BindDialog succeeds without calling the earlier pay
        // handler again.
        assertEquals("[cancel]", pay.toString());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneBeforePaying() {
        SpUtil.write(activity, "bind_number", "");
        SpUtil.write(activity, "is_bind", "");
        // With no bound number and no is_bind flag, paying opens 绑定账号 first.
        core.subscribeOld(activity, "T102", "宝石", "60 宝石", 1, 6f, results);
        Wait.until(() -> Views.shows("绑定账号"));
        Views.ofType(EditText.class).get(0).setText("13700000007");
        Views.press("获取验证码");
        Wait.until(() -> server.code("13700000007") != null);
        Views.type("验证码", server.code("13700000007"));
        Views.press("绑定");
        Wait.until(() -> Views.shows("支付中心"));
        assertEquals("13700000007", SpUtil.read(activity, "bind_number"));
        assertEquals("13700000007", account.mobile);
        // After binding, the same order goes on to the pay centre, and the number is saved both
        // locally and on the server.
        assertNotNull(Views.find(Views.latest(), "支付"));
    }
}
