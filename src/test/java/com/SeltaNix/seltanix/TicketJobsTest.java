/*
 * Drives the water-ticket screens through Robolectric against the backend: buying a ticket set
 * with a coupon, the bought tickets on the tickets tab, recharging and withdrawing from the
 * my-tickets tab, and the same list opened from the My tab. Each test that needs a user logs in a
 * fresh one and gives it tickets or a coupon by exchanging codes through api. Screens are built
 * from the Intents their callers started. For screens started for a result, the test passes the
 * child's result code and Intent back itself with receiveResult. Backend state is also read
 * directly through api to check what a screen did.
 */
package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.SeltaNix.seltanix.activity.GoodsDetailsActivity;
import com.SeltaNix.seltanix.activity.MyCouponActivity;
import com.SeltaNix.seltanix.activity.PayTypeActivity;
import com.SeltaNix.seltanix.activity.RootFragmentActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.TiXianActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.activity.TicketRechargeActivity;
import com.SeltaNix.seltanix.activity.TicketTypeActivity;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.SeltaNix.seltanix.fragment.MyFragment;
import com.SeltaNix.seltanix.fragment.TicketFragment;
import com.SeltaNix.seltanix.fragment.TicketMainFragment;
import com.SeltaNix.seltanix.pay.AliPayActivity;
import com.SeltaNix.seltanix.pay.WeiXinPayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Water tickets: the tickets tab (buy / mine), the my-tickets tab (recharge, withdraw), and my tickets from the My tab. */
public class TicketJobsTest extends AppTest {

    @Test
    public void ticketsTabBuysAWaterSetWithACoupon() throws Exception {
        // A fresh user holding one coupon from the exchanged code.
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "TKCOUPON1");
        TabMainActivity main = tab(R.id.tab_ticket_tv);
        ListView forSale = ticketPage(main, 0);
        // Three ticket kinds are for sale; row 2 is the one bought.
        waitFor(() -> forSale.getAdapter().getCount() == 3);
        View row = row(forSale, 2);
        assertEquals("冰川谷桶装水11.3L", text(row, R.id.name_tv));
        assertEquals("原价:25.00", text(row, R.id.price_old_tv));
        assertEquals("购买", text(row, R.id.buy_ticket_tv));
        row.findViewById(R.id.buy_ticket_tv).performClick();

        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                started(main, TicketDetailActivity.class)).setup().get();
        ListView sets = (ListView) detail.findViewById(R.id.listview);
        // Two sets for this ticket. The first is checked by default, and its price, 105.0, is the
        // total.
        waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 2);
        assertEquals("冰川谷5张", text(row(sets, 0), R.id.combo_name_tv));
        assertTrue(((CheckBox) row(sets, 0).findViewById(R.id.combo_cb)).isChecked());
        assertEquals("105.0", text(detail, R.id.ticket_money_tv));
        // Picking set 1 unchecks set 0, so only one set is chosen at a time. Set 1's 240.0 becomes
        // the total, and it carries a gift.
        sets.performItemClick(row(sets, 1), 1, 1);
        assertFalse(((CheckBox) row(sets, 0).findViewById(R.id.combo_cb)).isChecked());
        assertTrue(((CheckBox) row(sets, 1).findViewById(R.id.combo_cb)).isChecked());
        assertEquals("赠品:定制水杯", text(row(sets, 1), R.id.gif_name_tv));
        assertEquals("240.0", text(detail, R.id.ticket_money_tv));

        detail.findViewById(R.id.coupon_layout).performClick();
        // The coupon picker is started for a result, so its Intent is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult choose = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MyCouponActivity.class.getName(), choose.intent.getComponent().getClassName());
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, choose.intent).setup().get();
        ListView couponList = (ListView) coupons.findViewById(R.id.listview);
        waitFor(() -> couponList.getAdapter().getCount() == 1);
        couponList.performItemClick(row(couponList, 0), 0, 0);
        // Picking a coupon finishes the picker. Its result only reaches the detail screen through
        // receiveResult on the next line.
        assertTrue(coupons.isFinishing());
        shadowOf(detail).receiveResult(choose.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("-¥5.0", text(detail, R.id.coupon_tv));
        // Worked totals: 240 - 5 = 235. Switching to set 0 gives 105 - 5 = 100, and going back to
        // set 1 gives 235 again, so the coupon stays applied across set changes.
        assertEquals("235.0", text(detail, R.id.ticket_money_tv));
        sets.performItemClick(row(sets, 0), 0, 0);
        assertEquals("100.0", text(detail, R.id.ticket_money_tv));
        sets.performItemClick(row(sets, 1), 1, 1);
        assertEquals("235.0", text(detail, R.id.ticket_money_tv));
        // The coupon chosen again after a set is picked comes off the set's price once.
        shadowOf(detail).receiveResult(choose.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("235.0", text(detail, R.id.ticket_money_tv));

        detail.findViewById(R.id.ok_bt).performClick();
        Intent pay = startedLater(detail, PayTypeActivity.class);
        // The pay screen gets the discounted total, 235, as total_money.
        assertEquals(235f, pay.getFloatExtra("total_money", 0), 0.001);
        PayTypeActivity payType = Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get();
        assertEquals("235.0", text(payType, R.id.pay_price_tv));
        // Reads the user's first order with status 2 from the backend and checks its type, status
        // and goods count against the chosen set.
        JsonObject order = api("order/listorder", "uid", uid, "status", 2, "p", 1).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, order.get("order_type").getAsInt());
        assertEquals(1, order.get("order_status").getAsInt());
        assertEquals(12, order.getAsJsonArray("order_goods").get(0).getAsJsonObject().get("goods_num").getAsInt());
    }

    @Test
    public void ticketsTabShowsMyTicketsOnceLoggedIn() throws Exception {
        // The tab is opened before any user has logged in.
        TabMainActivity main = tab(R.id.tab_ticket_tv);
        ListView mine = ticketPage(main, 1);
        // With no user logged in, the mine page shows a toast and stays empty.
        assertEquals("您还没有登陆!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine.getAdapter().getCount());

        int uid = loginNewUser();
        View empty = ((View) mine.getParent()).findViewById(R.id.empty_layout);
        // Switching to page 0 and back reloads page 1 for the user now logged in; with no tickets
        // yet, the empty view shows.
        ticketPage(main, 0);
        ticketPage(main, 1);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The two tickets exchanged here only appear after another switch away and back.
        api("User/exchange", "uid", uid, "code", "TKTICKET1");
        api("User/exchange", "uid", uid, "code", "TKTICKET2");
        ticketPage(main, 0);
        ticketPage(main, 1);
        waitFor(() -> mine.getAdapter().getCount() == 2);
        // the tickets got since the empty page show in place of its empty view
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        View row = row(mine, 0);
        assertEquals("清泉山桶装水18.9L", text(row, R.id.name_tv));
        // Row 0 has 5 left at 15.0 each and no withdraw button on this tab; row 1 has 4 left.
        assertEquals("剩余5张", text(row, R.id.sell_num_tv));
        assertEquals("15.0", text(row, R.id.price_tv));
        assertEquals(View.GONE, row.findViewById(R.id.tixian_tv).getVisibility());
        assertEquals("剩余4张", text(row(mine, 1), R.id.sell_num_tv));

        // The notice sits two levels above the list. It opens a web page whose title comes from
        // the title extra.
        View notice = ((View) mine.getParent().getParent()).findViewById(R.id.need_to_konw_layout);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        assertEquals("水票使用说明", started(main, WebActivity.class).getStringExtra("title"));
        row(mine, 1).findViewById(R.id.buy_ticket_tv).performClick();
        // A row's buy button opens the goods detail for that ticket's goods, here id 201.
        assertEquals(201, started(main, GoodsDetailsActivity.class).getIntExtra("goods_id", 0));
    }

    @Test
    public void myTicketsTabRechargesByTypeCountAndPayType() throws Exception {
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "TKTICKET3");
        api("User/exchange", "uid", uid, "code", "TKTICKET4");
        // The my-tickets tab lists one row per ticket kind with its total count, here 3 and 2.
        TabMainActivity main = tab(R.id.tab_my_ticket_tv);
        Fragment tickets = fragment(main, TicketFragment.class);
        ListView list = (ListView) tickets.getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("冰川谷桶装水11.3L", text(row(list, 0), R.id.goods_name_tv));
        assertEquals("3张", text(row(list, 0), R.id.all_num_tv));
        assertEquals("2张", text(row(list, 1), R.id.all_num_tv));

        // Title bar: no type yet, 3 - 1 tickets, then a type picked (the total follows it), paid by WeChat.
        tickets.getView().findViewById(R.id.title_right_tv).performClick();
        TicketRechargeActivity recharge = Robolectric.buildActivity(TicketRechargeActivity.class,
                started(main, TicketRechargeActivity.class)).setup().get();
        // Confirming with no type picked only shows a toast.
        recharge.findViewById(R.id.ok_bt).performClick();
        assertEquals("您还没有选择水票", ShadowToast.getTextOfLatestToast());
        // Count trace: starting from 0, three pluses and one minus leave 2. With the picked type
        // at 17.0, the amount due is 2 × 17 = 34.0.
        for (int i = 0; i < 3; i++) {
            recharge.findViewById(R.id.num_plus).performClick();
        }
        recharge.findViewById(R.id.num_minus).performClick();
        recharge.findViewById(R.id.type_layout).performClick();
        // The type picker is started for a result. Row 1 is picked, and its result is handed back
        // with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(TicketTypeActivity.class.getName(), pick.intent.getComponent().getClassName());
        TicketTypeActivity types = Robolectric.buildActivity(TicketTypeActivity.class, pick.intent).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listview);
        waitFor(() -> typeList.getAdapter().getCount() == 3);
        assertEquals("水票价:17.0", text(row(typeList, 1), R.id.xianjia_tv));
        typeList.performItemClick(row(typeList, 1), 1, 1);
        shadowOf(recharge).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("农夫源桶装水18.9L", text(recharge, R.id.type_tv));
        assertEquals("￥17.0", text(recharge, R.id.price_tv));
        assertEquals("2", text(recharge, R.id.water_num_tv));
        assertEquals("34.0", text(recharge, R.id.due_tv));
        ListView payTypes = (ListView) recharge.findViewById(R.id.listview);
        // Checking pay-type row 1 sends confirm to WeiXinPayActivity. Its extras are the amount
        // due and the type name with a fixed suffix.
        payTypes.performItemClick(row(payTypes, 1), 1, 1);
        assertTrue(((CheckBox) row(payTypes, 1).findViewById(R.id.cb)).isChecked());
        recharge.findViewById(R.id.ok_bt).performClick();
        Intent pay = startedLater(recharge, WeiXinPayActivity.class);
        assertEquals(34f, pay.getFloatExtra("total_money", 0), 0.001);
        assertEquals("农夫源桶装水18.9L水票", pay.getStringExtra("goods_name"));

        // A row's 充值 keeps that row's type; Alipay is the default.
        row(list, 1).findViewById(R.id.chongzhi_tv).performClick();
        // Opened from row 1, the screen starts on that row's type, so no type picker is needed.
        TicketRechargeActivity again = Robolectric.buildActivity(TicketRechargeActivity.class,
                started(main, TicketRechargeActivity.class)).setup().get();
        assertEquals("清泉山桶装水18.9L", text(again, R.id.type_tv));
        again.findViewById(R.id.num_plus).performClick();
        // One plus from 0 at 15.0 each gives 15.0. With no pay type tapped, confirm goes to
        // AliPayActivity.
        assertEquals("15.0", text(again, R.id.due_tv));
        again.findViewById(R.id.ok_bt).performClick();
        assertEquals(15f, startedLater(again, AliPayActivity.class).getFloatExtra("total_money", 0), 0.001);
    }

    @Test
    public void withdrawingARowOfTheMyTicketsTab() throws Exception {
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "TKTICKET5");
        api("User/exchange", "uid", uid, "code", "TKTICKET6");
        TabMainActivity main = tab(R.id.tab_my_ticket_tv);
        ListView list = (ListView) fragment(main, TicketFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1's withdraw button starts TiXianActivity for a result from the tab's activity, so
        // the reply goes back to main.
        row(list, 1).findViewById(R.id.tixian_bt).performClick();
        ShadowActivity.IntentForResult withdraw = shadowOf(main).getNextStartedActivityForResult();
        TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, withdraw.intent).setup().get();
        assertEquals("农夫源桶装水18.9L", text(tixian, R.id.title));
        // Price times count: 17.0 × 3 = 51.00 is the amount shown.
        assertEquals("￥17.0 x 3", text(tixian, R.id.price_tv));
        assertEquals("￥51.00", text(tixian, R.id.all_price));

        EditText account = (EditText) tixian.findViewById(R.id.zhanghu);
        EditText confirm = (EditText) tixian.findViewById(R.id.zhanghu_conf);
        // The checks come in order: an empty account first, then an account that differs from its
        // confirmation.
        tixian.findViewById(R.id.ok_bt).performClick();
        assertEquals("提现账户不能为空!", ShadowToast.getTextOfLatestToast());
        account.setText("pay@example.com");
        confirm.setText("pay@example.co");
        tixian.findViewById(R.id.ok_bt).performClick();
        assertEquals("账户不一致!", ShadowToast.getTextOfLatestToast());
        confirm.setText("pay@example.com");
        // With both fields matching and the zhifubao option tapped, the request is sent and the
        // screen finishes.
        tixian.findViewById(R.id.zhifubao).performClick();
        tixian.findViewById(R.id.ok_bt).performClick();
        waitFor(tixian::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        // Only the result code is passed back, and it is enough to reload the list to the one
        // remaining row.
        shadowOf(main).receiveResult(withdraw.intent, shadowOf(tixian).getResultCode(), null);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("清泉山桶装水18.9L", text(row(list, 0), R.id.goods_name_tv));
        // The backend's message list holds the amount and the account that was entered.
        JsonArray msgs = api("Message/lists", "uid", uid, "list_row", 10, "p", 1).getAsJsonArray("data");
        assertTrue(msgs.toString().contains("¥51.00将转入支付宝账户pay@example.com"));
    }

    @Test
    public void myTabOpensMyTicketsWithWithdrawal() throws Exception {
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "TKTICKET7");
        api("User/exchange", "uid", uid, "code", "TKTICKET8");
        TabMainActivity main = tab(R.id.tab_my_tv);
        // The My tab's ticket entry opens RootFragmentActivity, whose rows show the withdraw
        // button that the tickets tab hides.
        fragment(main, MyFragment.class).getView().findViewById(R.id.my_ticket_tv).performClick();
        ActivityController<RootFragmentActivity> root = Robolectric.buildActivity(RootFragmentActivity.class,
                started(main, RootFragmentActivity.class)).setup();
        ListView list = (ListView) root.get().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = row(list, 0);
        assertEquals("剩余6张", text(row, R.id.sell_num_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tixian_tv).getVisibility());
        row.findViewById(R.id.tixian_tv).performClick();

        TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class,
                started(root.get(), TiXianActivity.class)).setup().get();
        // Six tickets of the 17.0 kind.
        assertEquals("￥17.0 x 6", text(tixian, R.id.price_tv));
        ((EditText) tixian.findViewById(R.id.zhanghu)).setText("wx-user");
        ((EditText) tixian.findViewById(R.id.zhanghu_conf)).setText("wx-user");
        // No pay option is tapped here, unlike the test above, and the withdrawal still goes
        // through.
        tixian.findViewById(R.id.ok_bt).performClick();
        waitFor(tixian::isFinishing);

        // No result is passed back here. Pausing and resuming the screen is what reloads its list.
        root.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("冰川谷桶装水11.3L", text(row(list, 0), R.id.name_tv));
        // The backend confirms that one ticket kind is left.
        assertEquals(1, api("tickets/mytickets", "uid", uid).getAsJsonArray("data").size());
    }

    /**
     * Builds a new TabMainActivity on each call and taps the given tab. The empty wait gives the
     * switch a pass before callers look up its fragment.
     */
    private static TabMainActivity tab(int tabId) {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        waitFor(() -> true);
        return main;
    }

    /** Shows a page of the tickets tab by tapping its title, and returns its list. */
    private static ListView ticketPage(TabMainActivity main, int page) {
        // Clicks the tab strip's child at the page index and fetches the child fragment at the
        // same index. Both orders are taken to match, so page 0 is the tickets for sale and page 1
        // the user's own.
        Fragment tickets = fragment(main, TicketMainFragment.class);
        ((ViewGroup) tickets.getView().findViewById(R.id.sliding_tablayout)).getChildAt(page).performClick();
        waitFor(() -> true);
        // The page's fragment must already have a view by now.
        return (ListView) tickets.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview);
    }

    /**
     * Returns the first fragment in the activity's support manager that is an instance of type. If
     * none is attached, it throws an AssertionError carrying the type's simple name, which fails
     * the test.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }
}
