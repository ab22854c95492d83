/*
 * Robolectric tests that drive the account dialogs through their visible labels against a test
 * SdkServer. They cover phone registration, password login and its refusals, a remembered
 * password, certification, password reset, SMS login and the game-box login hand-off. Each test
 * starts its flow on the shared core service and reads outcomes from the Results recorder, the
 * server's own records, SharedPreferences through SpUtil, or the latest toast.
 */
package cn.galsavo.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import keystore.FakeAndroidKeyStore;
import server.SdkServer;
import support.Results;
import support.SdkRig;
import support.Views;
import support.Wait;

/**
 * The account dialogs, as PaySDKCoreService.init builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * An ID number that certification accepts; tests copy it onto server accounts so login skips
     * certification.
     */
    private static final String VALID_ID = "11010519491231002X";

    private SdkRig rig;
    private SdkServer server;
    private Activity activity;
    private PaySDKCoreService core;
    private final Results results = new Results();

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig(Activity.class);
        server = rig.server;
        activity = rig.activity;
        // The tests use core straight away, so they rely on init calling back before setUp
        // returns.
        PaySDKCoreService.init(activity, c -> core = (PaySDKCoreService) c);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Waits until the server has issued a code for that number before typing it, because the code
     * request completes later.
     */
    private void sendCodeAndType(String mobile) {
        Views.press("获取验证码");
        Wait.until(() -> server.code(mobile) != null);
        Views.type("验证码", server.code(mobile));
    }

    private void loginWith(String account, String password) {
        Views.type("输入账号", account);
        Views.type("输入密码", password);
        Views.press("登录游戏");
    }

    @Test
    public void registerByPhoneThenLogIn() {
        core.loginOld(activity, results);
        Views.press("手机注册");
        Views.type("你的手机号", "13800000001");
        Views.type("输入密码", "pass1234");
        Views.type("确认密码", "pass1234");
        sendCodeAndType("13800000001");
        Views.press("注册");
        Wait.until(() -> Views.shows("登录游戏"));
        // A finished registration lands back on the login dialog with the new number already in
        // the account field.
        assertEquals("13800000001", ((EditText) Views.find(Views.latest(), "输入账号")).getText().toString());

        SdkServer.Account account = server.account("13800000001");
        // Giving the account a real name and ID here lets login finish at once instead of opening
        // certification.
        account.realName = "张三";
        account.idCardNo = VALID_ID;
        Views.type("输入密码", "pass1234");
        Views.press("登录游戏");
        Wait.until(() -> results.last() != null);

        // Results records a success as the word success followed by the user id.
        assertEquals("success " + account.userId, results.last());
        assertEquals(account.userId, SpUtil.read(activity, "user_id"));
        assertEquals("group1", SpUtil.read(activity, "group_id"));
        assertEquals("13800000001", SpUtil.read(activity, "bind_number"));
    }

    @Test
    public void aRememberedPasswordIsStoredSealedAndFilledInNextTime() {
        FakeAndroidKeyStore.install();
        SdkServer.Account account = server.addAccount("player5", "secret5");
        account.realName = "孙七";
        account.idCardNo = VALID_ID;
        core.loginOld(activity, results);
        loginWith("player5", "secret5");
        Wait.until(() -> results.last() != null);
        String stored = SpUtil.read(activity, "app_password");
        // The message is the stored value itself, shown if it is empty or contains the plain
        // password.
        assertFalse(stored, stored.isEmpty() || stored.contains("secret5"));

        core.loginOld(activity, results);
        assertEquals("player5", ((EditText) Views.find(Views.latest(), "输入账号")).getText().toString());
        // Reopening login fills both fields back in from what was stored.
        assertEquals("secret5", ((EditText) Views.find(Views.latest(), "输入密码")).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyAccountSendsNothing() {
        server.addAccount("player1", "secret1");
        core.loginOld(activity, results);
        loginWith("", "secret1");
        Wait.settle();
        // An empty account is refused locally, with a toast and no login request at all.
        assertEquals("账号有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("login"));

        loginWith("player1", "wrong-pass");
        Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password only toasts; the game's handler has not been called.
        assertNull(results.last());
    }

    @Test
    public void loginWithoutRealNameGoesThroughCertification() {
        SdkServer.Account account = server.addAccount("player2", "secret2");
        core.loginOld(activity, results);
        loginWith("player2", "secret2");
        Wait.until(() -> Views.shows("输入身份证号码"));

        Views.type("输入真实姓名", "李四");
        Views.type("输入身份证号码", "110105194912310021");
        Views.press("实名认证");
        Wait.settle();
        // This number differs from VALID_ID only in its last character, and it is refused before
        // any record_id_card request is sent.
        assertEquals("请正确输入身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("record_id_card"));

        Views.type("输入身份证号码", VALID_ID);
        Views.press("实名认证");
        Wait.until(() -> results.last() != null);
        assertEquals("success " + account.userId, results.last());
        // The accepted number is stored on the server account.
        assertEquals(VALID_ID, account.idCardNo);
    }

    @Test
    public void forgottenPasswordIsResetByCodeToTheBoundPhone() {
        SdkServer.Account account = server.addAccount("player3", "old-pass");
        account.mobile = "13900000003";
        account.realName = "王五";
        account.idCardNo = VALID_ID;
        core.loginOld(activity, results);
        Views.press("忘记密码");
        Views.type("你的账号", "player3");
        // The code goes to the phone bound to player3, not to anything typed on this dialog.
        sendCodeAndType("13900000003");
        Views.type("新密码", "new-pass");
        Views.type("确认密码", "new-pass");
        Views.press("重置密码");
        Wait.until(() -> Views.shows("登录游戏"));

        loginWith("player3", "new-pass");
        Wait.until(() -> results.last() != null);
        assertEquals("success " + account.userId, results.last());
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        SdkServer.Account account = server.addAccount("13700000004", "secret4");
        account.mobile = "13700000004";
        account.realName = "赵六";
        account.idCardNo = VALID_ID;
        core.loginPhoneDialog(activity, results);
        Views.type("输入手机号", "13700000004");
        sendCodeAndType("13700000004");
        Views.press("登录");
        Wait.until(() -> results.last() != null);
        assertEquals("success " + account.userId, results.last());
        assertEquals(account.userId, SpUtil.read(activity, "user_id"));
    }

    @Test
    public void oauthLoginOpensTheGameBoxClient() {
        core.oauthLoginOld(activity, results);
        // The button label is the game-box package name followed by 登录.
        Views.press("cn.valnonix.gamebox登录");
        Wait.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getDataString().startsWith("scheme://gamebox?jump_type=oauth"));
        // The static Constants flag is also set once the game-box client has been opened.
        assertTrue(Constants.isToGameBoxLogin);
    }
}
