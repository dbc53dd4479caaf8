/*
 * Drives the order, payment and notice screens end to end under Robolectric and checks both what
 * each screen shows and the orders the backend then lists. Each test logs in a fresh user through
 * `api` helpers inherited from `AppTest` and gives it coupons, tickets or addresses. Each screen
 * is started from the `Intent` its parent recorded, by building the next activity by hand. Results
 * are passed back with `receiveResult`, and async replies are awaited with `waitFor`. One test
 * shifts the default time zone, so the instance captures the zone first and puts it back after
 * every test.
 */
package com.SeltaNix.seltanix;

import static com.SeltaNix.seltanix.ShopJobsTest.click;
import static com.SeltaNix.seltanix.ShopJobsTest.openShopList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.SeltaNix.seltanix.activity.MyAddressActivity;
import com.SeltaNix.seltanix.activity.MyCouponActivity;
import com.SeltaNix.seltanix.activity.PaySucActivity;
import com.SeltaNix.seltanix.activity.PayTypeActivity;
import com.SeltaNix.seltanix.activity.SetValueActivity;
import com.SeltaNix.seltanix.activity.ShopListActivity;
import com.SeltaNix.seltanix.activity.SubmitOrderActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.SeltaNix.seltanix.pay.AliPayActivity;
import com.SeltaNix.seltanix.pay.WeiXinPayActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Submit order, pay, and the notice pages. */
public class PayJobsTest extends AppTest {

    /**
     * Captured at construction, before any test shifts the default, so `restoreZone` can put back
     * the zone the JVM started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // `TimeZone.setDefault` is JVM-wide, so a zone left shifted here would move the clock that
        // later tests and slot lists see.
        TimeZone.setDefault(zone);
    }

    /**
     * Walks a two-item order through deposit reminder, address, delivery slot, invoice, remark,
     * coupon and own buckets, then checks the placed order and the payment screen's total.
     */
    @Test
    public void submitOrderWithAddressTimeInvoiceCouponAndBucketsGoesToPayment() throws Exception {
        // a user where it is 7 o'clock, before the first slot: today's whole list is offered
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Picks an offset that makes local time 7 o'clock. With UTC hour 3: 7-3+12=16, floorMod
        // 16, minus 12 gives UTC+4, and 3+4=7. With UTC hour 20: 7-20+12=-1, floorMod 23, minus 12
        // gives UTC+11, and 20+11=31, which is 7 the next day; the offset always stays in
        // -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(7 - hour + 12, 24) - 12)));
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "SHCOUPON1");
        ShopListActivity shop = openShopList();
        ListView goods = (ListView) shop.findViewById(R.id.detailLv);
        // Two of the row-1 item and one of the row-2 item, the quantities behind the 18 x 2 + 36
        // total below.
        click(row(goods, 1), R.id.num_plus, 2);
        click(row(goods, 2), R.id.num_plus, 1);
        shop.findViewById(R.id.ok_bt).performClick();
        ActivityController<SubmitOrderActivity> controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup();
        SubmitOrderActivity order = controller.get();
        View screen = order.getWindow().getDecorView();
        // 18 x 2 + 36 for the goods, two buckets at 30 deposit
        waitFor(() -> text(screen, R.id.order_money_tv).length() > 0);
        // 72 for goods plus 60 deposit for two buckets gives 132.
        assertEquals("132.0", text(screen, R.id.order_money_tv));
        assertEquals("132.0", text(screen, R.id.dialog_cart_money_tv));
        assertEquals("¥60.0", text(screen, R.id.deposit_tv));
        assertEquals("本次使用0张", text(screen, R.id.ticket_num));
        assertEquals(1, ((ListView) order.findViewById(R.id.gif_lv)).getAdapter().getCount());
        order.findViewById(R.id.cart_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the deposit reminder comes once, then the missing address stops the order
        order.findViewById(R.id.ok_bt).performClick();
        // The first tap only raises the deposit reminder, accepted here; the next tap then reaches
        // the address check.
        positive();
        order.findViewById(R.id.ok_bt).performClick();
        assertEquals("您还没有选择地址!", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.add_layout).performClick();
        pickAddress(shadowOf(order).getNextStartedActivity(), true);
        // Runs the order back through pause, stop, restart and resume as if returning from the
        // address screen; the name and address assertions rely on it.
        controller.pause().stop().restart().resume();
        assertEquals("张三", text(screen, R.id.deliver_name_tv));
        assertEquals("海淀区 中关村大街1号", text(screen, R.id.deliver_addr_tv));

        // delivery tomorrow, 9:00 - 10:00
        order.findViewById(R.id.peisong_time_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View times = popup.getContentView();
        // Switches the picker to tomorrow before reading slots; the expected text below is built
        // from tomorrow's date.
        times.findViewById(R.id.tv_signup_activitysignup).performClick();
        ListView slots = (ListView) times.findViewById(R.id.deliver_time_lv);
        assertEquals(13, slots.getAdapter().getCount());
        // Row 1 is the slot asserted as "9:00 - 10:00".
        row(slots, 1).findViewById(R.id.tv_time).performClick();
        times.findViewById(R.id.btn_ok).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Same pattern and `Locale.CHINA` the screen is expected to use, so the string compares
        // exactly.
        String day = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(tomorrow.getTime());
        assertEquals(day + " 9:00 - 10:00", text(screen, R.id.time_tv));
        // reopened and closed unchanged, the picker keeps tomorrow's slot
        order.findViewById(R.id.peisong_time_layout).performClick();
        // Confirming without touching anything must keep the earlier choice, not fall back to
        // today.
        times.findViewById(R.id.btn_ok).performClick();
        assertEquals(day + " 9:00 - 10:00", text(screen, R.id.time_tv));

        assertEquals("抬头公司", setValue(order, R.id.fapiao_layout, "抬头公司", R.id.fapiao_tv));
        assertEquals("放门口", setValue(order, R.id.remark_layout, "放门口", R.id.remark_tv));

        // the coupon notice page and a 5 yuan coupon
        order.findViewById(R.id.coupon_layout).performClick();
        ShadowActivity.IntentForResult forCoupon = shadowOf(order).getNextStartedActivityForResult();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, forCoupon.intent).setup().get();
        ListView couponLv = (ListView) coupons.findViewById(R.id.listview);
        waitFor(() -> couponLv.getAdapter().getCount() > 0);
        coupons.findViewById(R.id.coupon_notice_tv).performClick();
        assertWebPage(shadowOf(coupons).getNextStartedActivity(), "优惠劵需知", "http://api.aqua-service.example/yhq.html");
        // Picking coupon row 0 sets the coupon screen's result; the next line forwards that code
        // and intent to the order by hand.
        couponLv.performItemClick(row(couponLv, 0), 0, 0);
        shadowOf(order).receiveResult(forCoupon.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 132 minus the 5 coupon gives 127.
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("127.0"));
        assertEquals("-¥5.0", text(screen, R.id.coupon_tv));

        // own buckets lower the deposit: two, then back to one
        // one tap at a time: each asks CalculationAmount anew, and two replies in flight may cross
        click(screen, R.id.num_plus, 1);
        // Each own bucket removes one 30 deposit: 127 to 97, then 67, and one minus returns to 97.
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("97.0"));
        click(screen, R.id.num_plus, 1);
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("67.0"));
        click(screen, R.id.num_minus, 1);
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("97.0"));
        assertEquals("1", text(screen, R.id.bucket_num_tv));
        assertEquals("¥30.0", text(screen, R.id.deposit_tv));

        order.findViewById(R.id.yatong_explain_tv).performClick();
        assertWebPage(shadowOf(order).getNextStartedActivity(), "押桶需知", "http://api.seltanix.example/yst.html");

        // delivery tomorrow asks once more, then the order is placed and waits for payment
        order.findViewById(R.id.ok_bt).performClick();
        positive();
        // Placing the order is async, so the test waits for the screen to close before reading the
        // started `Intent`.
        waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(97f, pay.getFloatExtra("total_money", 0), 0.001);
        // The shop cart must be emptied once the order is placed.
        assertEquals(0, MyApp.getShopCart().size());
        // The user is new, so the first listed order is the one just placed; status 1 means it
        // still waits for payment.
        JsonObject placed = api("order/listorder", "uid", uid, "status", 2, "p", 1).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(pay.getStringExtra("order_num"), placed.get("order_num").getAsString());
        assertEquals(1, placed.get("order_status").getAsInt());
        assertEquals(day + " 9:00 - 10:00", placed.get("delivery_time").getAsString());
        assertEquals("抬头公司", placed.get("lnvoice_title").getAsString());
        assertEquals("放门口", placed.get("beizhu").getAsString());
        // Matches the single own bucket left on screen.
        assertEquals("1", placed.get("ziyoutong").getAsString());
    }

    /**
     * Tickets cover the water, and two own buckets cancel both deposits, so a 0 total skips
     * payment and goes straight to the success screen.
     */
    @Test
    public void ticketsCoveringTheWaterNeedNoPayment() throws Exception {
        int uid = loginNewUser();
        api("User/exchange", "uid", uid, "code", "SHTICKET1");
        api("OrderAddress/addressadd", "uid", uid, "name", "李四", "phone", "13900000000", "district", 2, "address", "望京路2号");
        ShopListActivity shop = openShopList();
        click(row((ListView) shop.findViewById(R.id.detailLv), 1), R.id.num_plus, 2);
        shop.findViewById(R.id.ok_bt).performClick();
        ActivityController<SubmitOrderActivity> controller = Robolectric.buildActivity(SubmitOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup();
        SubmitOrderActivity order = controller.get();
        View screen = order.getWindow().getDecorView();
        // Both tickets are applied once the amount reply arrives, so this waits rather than
        // asserting at once.
        waitFor(() -> text(screen, R.id.ticket_num).equals("本次使用2张"));
        // the tickets pay for the water; only the two bucket deposits are due
        assertEquals("60.0", text(screen, R.id.dialog_cart_money_tv));
        order.findViewById(R.id.add_layout).performClick();
        // The address already exists through the API, so the chooser only taps it.
        pickAddress(shadowOf(order).getNextStartedActivity(), false);
        controller.pause().stop().restart().resume();
        click(screen, R.id.num_plus, 1);
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("30.0"));
        click(screen, R.id.num_plus, 1);
        waitFor(() -> text(screen, R.id.dialog_cart_money_tv).equals("0.0"));

        order.findViewById(R.id.ok_bt).performClick();
        positive();
        order.findViewById(R.id.ok_bt).performClick();
        // Whether a second confirmation appears depends on the hour, so it is only accepted when
        // showing.
        if (ShadowDialog.getLatestDialog().isShowing()) {
            positive();   // late in the day the delivery is tomorrow, which asks once more
        }
        waitFor(order::isFinishing);
        Intent suc = shadowOf(order).getNextStartedActivity();
        assertEquals(PaySucActivity.class.getName(), suc.getComponent().getClassName());
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
        JsonObject placed = api("order/listorder", "uid", uid, "status", 2, "p", 1).getAsJsonArray("data").get(0).getAsJsonObject();
        // Status 2 here, against 1 in the paid flow, shows the order needed no payment.
        assertEquals(2, placed.get("order_status").getAsInt());
        assertEquals(3, api("tickets/mytickets", "uid", uid).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("all_num").getAsInt());

        // The success screen's home button must lead to `TabMainActivity`.
        PaySucActivity done = Robolectric.buildActivity(PaySucActivity.class, suc).setup().get();
        done.findViewById(R.id.home_bt).performClick();
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Places an order through the API, then checks that both pay screens leave it unpaid until
     * `PayTask` reports paid, plus the back and zero-total exits.
     */
    @Test
    public void payByWeChatOrAlipayStaysUnpaidUntilTheClientPays() throws Exception {
        int uid = loginNewUser();
        String addr = api("OrderAddress/addressadd", "uid", uid, "name", "王五", "phone", "13700000000", "district", 3,
                "address", "西单3号").getAsJsonObject("data").get("id").getAsString();
        // Goods 102, one unit, the item expected to show 36.0 on the pay screen.
        JsonObject placed = api("order/addorder", "uid", uid, "goods", "[{\"goods_id\":102,\"goods_num\":1}]",
                "order_address_id", addr).getAsJsonObject("data");
        // as SubmitOrderActivity starts it
        Intent intent = new Intent().putExtra("order_num", placed.get("order_num").getAsString())
                .putExtra("goods_name", placed.get("goods_name").getAsString())
                .putExtra("total_money", placed.get("pay_price").getAsFloat());
        // The extras mirror those `SubmitOrderActivity` passes, so `PayTypeActivity` sees a real
        // order's data.
        PayTypeActivity payType = Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
        assertEquals("36.0", text(payType.getWindow().getDecorView(), R.id.pay_price_tv));

        payType.findViewById(R.id.wx_layout).performClick();
        // Choosing one method must clear the other box.
        assertTrue(((CheckBox) payType.findViewById(R.id.cb_wx)).isChecked());
        assertFalse(((CheckBox) payType.findViewById(R.id.cb_zfb)).isChecked());
        payType.findViewById(R.id.pay_bt).performClick();
        Intent wx = shadowOf(payType).getNextStartedActivity();
        assertEquals(WeiXinPayActivity.class.getName(), wx.getComponent().getClassName());
        WeiXinPayActivity weiXin = Robolectric.buildActivity(WeiXinPayActivity.class, wx).setup().get();
        assertEquals("￥36.0", text(weiXin.getWindow().getDecorView(), R.id.total_money_tv));
        weiXin.findViewById(R.id.pay_bt).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // No screen may start after an incomplete payment.
        assertNull(shadowOf(weiXin).getNextStartedActivity());

        payType.findViewById(R.id.zfb_layout).performClick();
        payType.findViewById(R.id.pay_bt).performClick();
        Intent ali = shadowOf(payType).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), ali.getComponent().getClassName());
        AliPayActivity aliPay = Robolectric.buildActivity(AliPayActivity.class, ali).setup().get();
        // Clears the earlier "支付未完成" toast; without this the wait below would pass on the old
        // toast.
        ShadowToast.reset();
        aliPay.findViewById(R.id.pay_bt).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // Still status 1: neither failed attempt marked the order paid.
        assertEquals(1, api("order/listorder", "uid", uid, "status", 2, "p", 1).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("order_status").getAsInt());

        // a client that reports paid leads to the success screen
        Field paid = PayTask.class.getDeclaredField("paid");
        // `paid` is a private static field of `PayTask`, set by reflection before the tap.
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            aliPay.findViewById(R.id.pay_bt).performClick();
            waitFor(aliPay::isFinishing);
        } finally {
            // Reset in `finally` so later taps and tests see the unpaid default, even if the wait
            // fails.
            paid.set(null, false);
        }
        assertEquals(PaySucActivity.class.getName(),
                shadowOf(aliPay).getNextStartedActivity().getComponent().getClassName());

        // backing out of the payment returns to the main screen
        payType.onBackPressed();
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(payType).getNextStartedActivity().getComponent().getClassName());
        // nothing to pay: the screen closes at once
        assertTrue(Robolectric.buildActivity(PayTypeActivity.class, new Intent().putExtra("total_money", 0f))
                .setup().get().isFinishing());
    }

    /** In MyAddressActivity opened for choosing: adds an address first when asked, then taps the first one. */
    private static void pickAddress(Intent intent, boolean addFirst) {
        // The order screen must open the chooser, and the true "flag" extra puts it in choosing
        // mode; the tap on row 0 then finishes it.
        assertEquals(MyAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("flag", false));
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
        ListView list = (ListView) address.findViewById(R.id.address_lv);
        if (addFirst) {
            address.findViewById(R.id.title_right_tv).performClick();
            // The add form is a dialog; the check for `name_et` ensures it is the form and not an
            // earlier dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.name_et) != null);
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.name_et)).setText("张三");
            ((EditText) form.findViewById(R.id.phone_et)).setText("13800000000");
            ((EditText) form.findViewById(R.id.address_et)).setText("中关村大街1号");
            // Confirms the form; the wait below covers the async reload of the list.
            positive();
        }
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(row(list, 0), 0, 0);
        // In choosing mode a tap closes the screen at once.
        assertTrue(address.isFinishing());
    }

    /** Opens SetValueActivity from the row, tries it empty, then returns the value; gives the row's text after. */
    private static String setValue(SubmitOrderActivity order, int rowId, String value, int textId) {
        // Order of steps matters: tapping the row records the started `Intent`, which the next
        // line takes to build `SetValueActivity`.
        order.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        SetValueActivity set = Robolectric.buildActivity(SetValueActivity.class, request.intent).setup().get();
        Button ok = findButton(set.getWindow().getDecorView());
        // An empty submit must show a toast and keep the screen open.
        ok.performClick();
        assertEquals("你还没有输入!", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        ((EditText) set.findViewById(R.id.value_et)).setText(value);
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Forwards the result as `onActivityResult` would, so the row text updates before it is
        // read.
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        return text(order.getWindow().getDecorView(), textId);
    }

    /**
     * Builds `WebActivity` from the `Intent`, then checks its title and the last URL its `WebView`
     * was asked to load.
     */
    private static void assertWebPage(Intent intent, String title, String url) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, text(web.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Depth-first, returning the first `Button` in pre-order, or null if none. `CheckBox` and
     * other compound buttons extend `Button` and would also match. The loop condition skips
     * children on views that are not a `ViewGroup`.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
