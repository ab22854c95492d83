/*
 * Robolectric tests of the user centre and the dialogs it offers, run against a test SdkServer
 * with the user id and group written into SharedPreferences. They cover nickname rules, handing a
 * picked game account to the game, logging out, certification refusal, group-filtered coupons with
 * binding, and month-filtered order statements. They also cover the paged game list, including
 * downloads, an empty store and a page that failed to load.
 */
package cn.galsavo.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.valnonix.paysdk.servicebase.bean.AppDataBean;
import cn.valnonix.paysdk.servicebase.bean.UserInfoBean;
import cn.valnonix.paysdk.servicebase.tools.SpUtil;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import server.SdkServer;
import support.SdkRig;
import support.Views;
import support.Wait;

/**
 * The user centre and the dialogs and list it offers, for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private SdkRig rig;
    private SdkServer server;
    private SdkServer.Account account;
    private Activity activity;
    private final List<String> switched = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig(Activity.class, PandaCenterView.class);
        server = rig.server;
        activity = rig.activity;
        // The init callback is left empty, since these tests build the centre and its dialogs
        // directly.
        PaySDKCoreService.init(activity, c -> { });
        account = server.addAccount("player", "secret");
        account.nickName = "oldname";
        SpUtil.write(activity, "user_id", account.userId);
        SpUtil.write(activity, "group_id", "group1");
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private void openCentre() {
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_id(account.userId);
        bean.setNick_name(account.nickName);
        // The switch-account handler records each picked game account and each logout in switched,
        // in order; the last argument is passed as null.
        new PandaCenterView(activity).showView(bean, new FusionHttpUtil(activity), new SwitchAccountHandler() {
            @Override
            public void switchAccount(String gameAccount) {
                switched.add(gameAccount);
            }

            @Override
            public void logout() {
                switched.add("logout");
            }
        }, null);
    }

    @Test
    public void nicknameChangesWithinFourToSixteenCharacters() {
        openCentre();
        Views.press("账户中心");
        Views.press("昵称");
        Views.ofType(EditText.class).get(0).setText("abc");
        Views.press("修改");
        Wait.settle();
        // abc has 3 characters, under the minimum of 4, so it is refused by toast and the server
        // keeps oldname.
        assertEquals("输入正确输入昵称,长度为：4~16", ShadowToast.getTextOfLatestToast());
        assertEquals("oldname", account.nickName);

        Views.ofType(EditText.class).get(0).setText("newname");
        Views.press("修改");
        // newname has 7 characters, inside 4 to 16, and the centre shows it once the server has
        // stored it.
        Wait.until(() -> Views.shows("newname"));
        assertEquals("newname", account.nickName);
    }

    @Test
    public void accountListHandsThePickedAccountToTheGame() {
        server.addGameAccount(account, "ga-1", "小号一");
        server.addGameAccount(account, "ga-2", "小号二");
        openCentre();
        Views.press("账户中心");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Views.press("账号列表");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Item 1 is the second account added, ga-2; its id goes to the game and its name is saved
        // in prefs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[ga-2]", switched.toString());
        assertEquals("小号二", SpUtil.read(activity, "game_account_name"));

        openCentre();
        Views.press("账户中心");
        Views.press("注销账号");
        // 注销账号 calls logout on the handler, after the earlier switch.
        assertEquals("[ga-2, logout]", switched.toString());
    }

    @Test
    public void certificationInTheCentreRefusesAnInvalidId() {
        openCentre();
        Views.press("实名认证");
        Views.type("请输入真实姓名", "张三");
        Views.type("请输入身份证号", "123456");
        Views.press("确认提交");
        Wait.settle();
        assertEquals("请正确输入身份证号码", ShadowToast.getTextOfLatestToast());
        // The invalid number is refused by toast, with no record_id_card request.
        assertEquals(0, server.requests("record_id_card"));
    }

    @Test
    public void couponsOfThisGroupAreListedAndBindingGivesACode() {
        server.addGift("group1", "新手礼包", "游戏一");
        server.addGift("group2", "别的礼包", "游戏二");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new CouponsDialog(activity).showDialog();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        // Only the group1 gift is listed; the group2 gift is left out.
        assertEquals(1, adapter.getCount());
        assertEquals("礼券:新手礼包", text(adapter, "礼券:新手礼包"));

        Views.find(adapter.getView(0, null, dialog.getListView()), "绑定").performClick();
        // After binding, the row gains a 复制 view, which is found by building the row again.
        Wait.until(() -> text(adapter, "复制") != null);
        assertTrue(text(adapter, "复制") != null);
    }

    private static String text(ListAdapter adapter, String shown) {
        // Builds a fresh view for row 0 on each call, so it reflects the adapter's current data;
        // null means no view shows that text.
        TextView view = (TextView) Views.find(adapter.getView(0, null, null), shown);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void orderStatementsShowTheChosenMonth() {
        server.pastOrder(account, "宝石", "6.0", "支付宝", "2025-03-02 10:00:00");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        OrderStatementsDialog statements = new OrderStatementsDialog(activity);
        statements.showDialog();
        pickMonth(2025, 3);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        // March holds the one past order, and its item text starts with the product, total and
        // method lines.
        assertTrue(list.getListView().getAdapter().getItem(0).toString().startsWith("商品:宝石\n总价:6.0\n方式:支付宝"));

        list.dismiss();
        statements.showDialog();
        pickMonth(2025, 4);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != list);
        // April has no orders, so an empty-month message is shown instead of a list.
        assertEquals("本月您还没有任何交易记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void pickMonth(int year, int month) {
        List<NumberPicker> pickers = Views.ofType(NumberPicker.class);
        pickers.get(0).setValue(year);
        // The first picker sets the year and the second the month, before 确定 confirms.
        pickers.get(1).setValue(month);
        Views.press("确定");
    }

    /** Fifteen games of group1: a full first page and five on the second. */
    private static void addGames(SdkServer store) {
        for (int i = 1; i <= 15; i++) {
            // Ids run from g1 to g15 and names from 游戏1 to 游戏15, so 游戏11 is the first game of the
            // second page.
            store.addGame("g" + i, "游戏" + i, "group1");
        }
    }

    @Test
    public void gameListPagesOnScrollAndDownloadsAGame() {
        addGames(server);
        PandaList list = Robolectric.buildActivity(PandaList.class).setup().get();
        ListView listView = Views.ofType(list.getWindow().getDecorView(), ListView.class).get(0);
        // The adapter counts one row beyond the games loaded: 10 + 1 = 11 after the first page,
        // and 15 + 1 = 16 after the second.
        Wait.until(() -> listView.getAdapter().getCount() == 11);

        list.onScroll(listView, 0, 11, 11);
        // Reporting the last of 11 items as visible, followed by an idle scroll state, asks for
        // the next page.
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> listView.getAdapter().getCount() == 16);

        Views.find(listView.getAdapter().getView(0, null, listView), "下载").performClick();
        Wait.until(() -> "已添加到下载列表".equals(ShadowToast.getTextOfLatestToast()));
        DownloadManager manager = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // A download queues one DownloadManager request and leaves the list open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void anEmptyStoreShowsAnEmptyList() {
        PandaList list = Robolectric.buildActivity(PandaList.class).setup().get();
        ListView listView = Views.ofType(list.getWindow().getDecorView(), ListView.class).get(0);
        Wait.until(() -> !Views.find(list.getWindow().getDecorView(), "正在加载......").isShown());
        // With no games the count is 0 + 1 = 1, and the list stays visible once loading ends.
        assertEquals(1, listView.getAdapter().getCount());
        assertTrue(listView.isShown());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        addGames(server);
        PandaList list = Robolectric.buildActivity(PandaList.class).setup().get();
        ListView listView = Views.ofType(list.getWindow().getDecorView(), ListView.class).get(0);
        Wait.until(() -> listView.getAdapter().getCount() == 11);

        server.stop();
        list.onScroll(listView, 0, 11, 11);
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Scrolling to the end while the server is stopped makes the second page fail.
        Wait.settle();
        SdkServer back = SdkServer.start();
        try {
            addGames(back);
            Wait.until(() -> {
                // Each poll sends another idle scroll, so the page is asked for again until a
                // freshly started server answers.
                list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                return listView.getAdapter().getCount() == 16;
            });
            // Position 10 holds 游戏11, so the failed second page was fetched again rather than
            // skipped.
            assertEquals("游戏11", ((AppDataBean) listView.getAdapter().getItem(10)).getName());
        } finally {
            back.stop();
        }
    }
}
