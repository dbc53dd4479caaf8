/*
 * Robolectric tests that drive the order screens as a user would. Each test registers and logs in
 * a new user through the backend API and seeds data there with api calls, such as addresses,
 * orders, coupon and ticket exchanges, and cash-on-delivery payments. It then builds
 * TabMainActivity or another screen, clicks through it, and runs the main looper until network
 * replies arrive. Assertions check the rendered row and detail texts, the intents the screens
 * start, the toasts, and the backend state read back through api.
 */
package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.SeltaNix.seltanix.activity.MyAddressActivity;
import com.SeltaNix.seltanix.activity.MyBucketActivity;
import com.SeltaNix.seltanix.activity.OrderDetailActivity;
import com.SeltaNix.seltanix.activity.PayTypeActivity;
import com.SeltaNix.seltanix.activity.SubmitOrderActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.fragment.OrderItemFragment;
import com.SeltaNix.seltanix.fragment.OrderMainFragment;
import com.SeltaNix.seltanix.model.GiftDetail;
import com.SeltaNix.seltanix.model.Goods;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/** Orders tab, order detail, addresses and buckets, run as a user does. */
public class OrderJobsTest extends AppTest {

    /**
     * Adds an address with a fixed phone and district 1 and returns the new address id; the detail
     * screen later shows district 1 as 海淀区.
     */
    static String addAddress(int uid, String name) throws IOException {
        return api("OrderAddress/addressadd", "uid", uid, "name", name, "phone", "13800000000", "district", 1,
                "address", "中关村大街1号").getAsJsonObject("data").get("id").getAsString();
    }

    /** A water order with the params SubmitOrderActivity sends; goods as it posts them, then extra params. */
    static JsonObject waterOrder(int uid, String addressId, String goods, Object... extra) throws IOException {
        // Alternating keys and values, the form api reads two at a time; extra pairs are appended
        // after these.
        Object[] params = {"uid", uid, "goods", goods, "is_delivery", 1, "delivery_time", "今天 8:00-9:00",
                "is_lnvoice", false, "ziyoutong", 0, "order_address_id", addressId};
        // Arrays.copyOf pads with nulls, which arraycopy then fills with the extra pairs. Example:
        // the 14 base entries plus couponid and its value give 16.
        Object[] all = Arrays.copyOf(params, params.length + extra.length);
        System.arraycopy(extra, 0, all, params.length, extra.length);
        // Only the data object is returned; the tests read order_num and order_status from it.
        return api("order/addorder", all).getAsJsonObject("data");
    }

    static String goods(int id, int num) {
        // JSON array holding one goods entry: goods(102, 1) gives
        // [{"goods_id":102,"goods_num":1}].
        return "[{\"goods_id\":" + id + ",\"goods_num\":" + num + "}]";
    }

    static String couponId(int uid, String code) throws IOException {
        // Exchanging the code adds a coupon, and the first coupon on page 1 is taken as its id,
        // which is that coupon only while the user holds no other.
        api("User/exchange", "uid", uid, "code", code);
        return api("coupon/mycoupon", "uid", uid, "p", 1).getAsJsonArray("data").get(0).getAsJsonObject().get("id")
                .getAsString();
    }

    static JsonArray orders(int uid, int status) throws IOException {
        // Page 1 only; ordersTab adds page 2 itself when it counts all orders.
        return api("order/listorder", "uid", uid, "status", status, "p", 1).getAsJsonArray("data");
    }

    static OrderItemFragment page(TabMainActivity main, int status) {
        // Walks the main activity's fragments to the orders tab's child pages and matches the
        // order_type argument; in these tests 2 is the unfinished page and 1 the finished page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderMainFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c.getArguments().getInt("order_type") == status) {
                        return (OrderItemFragment) c;
                    }
                }
            }
        }
        // Fails the test when the orders tab has not created that page.
        throw new AssertionError("no order page " + status);
    }

    @Test
    public void ordersTab() throws Exception {
        int uid = loginNewUser();
        String addr = addAddress(uid, "张三");
        // Twelve unpaid water orders, two more than a first page of 10, so the list has to load a
        // second page.
        for (int i = 0; i < 12; i++) {
            waterOrder(uid, addr, goods(102, 1));
        }
        // A thirteenth order, paid on delivery; as the newest it is expected in the first row with
        // the status 正在配送.
        String cod = waterOrder(uid, addr, goods(202, 1)).get("order_num").getAsString();
        api("order/CashOnDelivery", "uid", uid, "order_num", cod);
        // A ticket order (order_type 2) paid with a coupon; the backend gives it status 4, and it
        // later shows on the finished page instead of the unfinished one.
        JsonObject ticket = api("order/addorder", "uid", uid, "goods", goods(201, 1),
                "order_type", 2, "couponid", couponId(uid, "ORCOUPON3")).getAsJsonObject("data");
        assertEquals(4, ticket.get("order_status").getAsInt());

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // Opening the orders tab makes OrderMainFragment create its child pages, which page then
        // finds.
        main.findViewById(R.id.tab_order_tv).performClick();
        OrderItemFragment unfinished = page(main, 2);
        ListView list = (ListView) unfinished.findViewById(R.id.listview);
        // The first page is 10 rows, although 13 unfinished orders exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("订单号: " + cod, text(first, R.id.order_no_tv));
        assertEquals("正在配送", text(first, R.id.order_status_tv));
        // An order paid on delivery shows no buttons.
        assertEquals(View.GONE, first.findViewById(R.id.bt_layout).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("未支付", text(second, R.id.order_status_tv));
        assertEquals("36.0", text(second, R.id.pay_price_tv));
        assertEquals("去支付", text(second, R.id.pay_bt));

        // paging: scrolled to the end, the list loads the rest
        list.setSelection(9);
        // Moving to row 9, the last of the first page, brings the next page: 10 + 3 = 13 rows.
        waitFor(() -> list.getAdapter().getCount() == 13);

        // second is a row built by getView and not attached to the list, yet its button still
        // starts payment with that order's price.
        second.findViewById(R.id.pay_bt).performClick();
        // Payment starts without a network reply, so the next started activity is read without
        // waiting.
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(36f, pay.getFloatExtra("total_money", 0), 0.001);

        // Clicking row 1 opens the second order in the backend's own list order; the ids must
        // match.
        list.performItemClick(second, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orders(uid, 2).get(1).getAsJsonObject().get("id").getAsString(), opened.getStringExtra("order_id"));

        // The order number is read before cancelling, so the test can check that it left the list.
        String deleted = text(second, R.id.order_no_tv);
        second.findViewById(R.id.cancel_bt).performClick();
        // Confirms the delete dialog.
        positive();
        waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads to a first page of 10, and of the 12 remaining unfinished orders the
        // other 2 are on page 2.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse(text(list.getAdapter().getView(1, null, list), R.id.order_no_tv).equals(deleted));
        assertEquals(12, orders(uid, 2).size() + api("order/listorder", "uid", uid, "status", 2, "p", 2)
                .getAsJsonArray("data").size());

        // pull to refresh brings a new order to the top
        String newest = waterOrder(uid, addr, goods(302, 2)).get("order_num").getAsString();
        View ptr = unfinished.findViewById(R.id.rl_listview_refresh);
        // The list goes back to the top, so the pull starts from its first row.
        list.setSelection(0);
        animate(() -> list.getFirstVisiblePosition() == 0);
        // Every event shares the current uptime; a DOWN at y 50 and MOVEs every 30px up to 600
        // drag the content down 550px before the UP.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Waits for both the new order in the first row and the refresh header to close, so later
        // steps see a settled screen.
        animate(() -> text(list.getAdapter().getView(0, null, list), R.id.order_no_tv).equals("订单号: " + newest)
                && !((PtrFrameLayout) ptr).isRefreshing());

        // the finished tab
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.sliding_tablayout);
        // Child 1 of the tab strip is the finished page.
        tabs.getChildAt(1).performClick();
        ListView done = (ListView) page(main, 1).findViewById(R.id.listview);
        // Only the ticket order is finished.
        waitFor(() -> done.getAdapter() != null && done.getAdapter().getCount() == 1);
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("已完成", text(row, R.id.order_status_tv));
        // a row recycled from an order with a delivery time shows none for the ticket order
        assertEquals("", text(done.getAdapter().getView(0, first, done), R.id.deliver_tv));
        assertEquals("再次购买", text(row, R.id.pay_bt));
        // Buying again waits for a reply before starting TicketDetailActivity, hence startedLater,
        // and it passes the ticket goods id 201.
        row.findViewById(R.id.pay_bt).performClick();
        Intent again = startedLater(main, TicketDetailActivity.class);
        assertEquals(201, again.getIntExtra(Constants.TICKET_ID, 0));

        // its detail: finished, and its button buys again
        done.performItemClick(row, 0, 0);
        // Built from the intent that the row click started.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The detail loads asynchronously, so the test waits for its status text.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_status_tv).equals("已完成"));
        assertEquals("再次购买", text(detail.getWindow().getDecorView(), R.id.bt));
        detail.findViewById(R.id.bt).performClick();
        assertEquals(201, startedLater(detail, TicketDetailActivity.class).getIntExtra(Constants.TICKET_ID, 0));
    }

    @Test
    public void orderDetail() throws Exception {
        int uid = loginNewUser();
        String addr = addAddress(uid, "李四");
        // This exchange gives the user tickets; the detail below shows two of them used.
        api("User/exchange", "uid", uid, "code", "ORTICKET1");
        // Two goods rows, 2 of 101 and 1 of 102, plus a coupon.
        String order = waterOrder(uid, addr, "[{\"goods_id\":101,\"goods_num\":2},{\"goods_id\":102,\"goods_num\":1}]",
                "couponid", couponId(uid, "ORCOUPON1")).get("order_num").getAsString();

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(R.id.tab_order_tv).performClick();
        ListView list = (ListView) page(main, 2).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Opens the only unfinished order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The detail fills in after its reply, so the test waits for the status first.
        waitFor(() -> text(screen, R.id.order_status_tv).equals("未支付"));
        assertEquals("订单编号:" + order, text(screen, R.id.order_no_tv));
        assertEquals("收货人:  李四", text(screen, R.id.deliver_name_tv));
        assertEquals("13800000000", text(screen, R.id.deliver_mobile_tv));
        assertEquals("地址:  海淀区 中关村大街1号", text(screen, R.id.deliver_addr_tv));
        ListView goods = (ListView) detail.findViewById(R.id.goods_lv);
        // One goods list row per goods entry.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("X  2", text(goods.getAdapter().getView(0, null, goods), R.id.goods_num_tv));
        assertEquals("清泉山550ml×24瓶", text(goods.getAdapter().getView(1, null, goods), R.id.goods_name_tv));
        assertEquals("抽纸一提", text(screen, R.id.gif_name_tv));
        detail.findViewById(R.id.gif_layout).performClick();
        // The gift row opens a screen that carries the GiftDetail as a Serializable extra.
        assertEquals("抽纸一提", ((GiftDetail) shadowOf(detail).getNextStartedActivity().getSerializableExtra("gif_item"))
                .getGoods_name());
        // 72 for the goods, 2 tickets used (36), a coupon of 5, 2 bucket deposits of 30
        assertEquals("￥60.00", text(screen, R.id.deposit_tv));
        // Due is goods plus deposits: 72 + 60 = 132.
        assertEquals("￥132.0", text(screen, R.id.due_tv));
        assertEquals("￥5.00", text(screen, R.id.use_coupon_tv));
        assertEquals("2张", text(screen, R.id.use_ticket_tv));
        // Pay price is 132 - 36 - 5 = 91, after the two tickets and the coupon.
        assertEquals("￥91.0", text(screen, R.id.pay_price_tv));
        assertEquals("付款", text(screen, R.id.bt));
        detail.findViewById(R.id.bt).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order, pay.getStringExtra("order_num"));
        // The pay screen gets the reduced pay price, not the due amount.
        assertEquals(91f, pay.getFloatExtra("total_money", 0), 0.001);

        // Paid on delivery through the API; a new detail screen built from the same intent loads
        // the changed order.
        api("order/CashOnDelivery", "uid", uid, "order_num", order);
        OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        waitFor(() -> text(paid.getWindow().getDecorView(), R.id.order_status_tv).equals("正在配送"));
        assertEquals("支付方式：货到付款", text(paid.getWindow().getDecorView(), R.id.pay_type_tv));
        // Nothing is left to pay, so the action button is hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.bt).getVisibility());
    }

    @Test
    public void noOrdersAndAGoneOrder() throws Exception {
        int uid = loginNewUser();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(R.id.tab_order_tv).performClick();
        OrderItemFragment unfinished = page(main, 2);
        // A new user has no orders, so the empty view shows after the first reply.
        waitFor(() -> unfinished.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("您还没有订单哦!", text(unfinished.getEmptyView(), R.id.empty_msg_tv));

        String addr = addAddress(uid, "周七");
        waterOrder(uid, addr, goods(102, 1));
        String id = orders(uid, 2).get(0).getAsJsonObject().get("id").getAsString();
        // The order is deleted in the backend after its id is read, so the detail request names an
        // order that no longer exists.
        api("order/delorder", "uid", uid, "order_id", id);
        Intent open = new Intent(main, OrderDetailActivity.class).putExtra("order_id", id);
        Robolectric.buildActivity(OrderDetailActivity.class, open).setup();
        // The detail screen reports the missing order with a toast.
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The My tab's entry with this id, clicked; returns the screen it starts, set up. */
    static <T extends Activity> T fromMyTab(int entry, Class<T> screen) {
        // Each call builds a new TabMainActivity, so the screen it opens loads its data anew.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(R.id.tab_my_tv).performClick();
        main.findViewById(entry).performClick();
        // The entry starts its screen without waiting on the network, so the intent is read at
        // once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * district is a spinner position; in these tests 1 shows as 朝阳区 and 2 as 西城区.
     */
    static void fillAddress(String name, int district, String address) {
        // Waits until the latest dialog is the address form, not an earlier dialog without
        // name_et.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name_et) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText(name);
        ((EditText) dialog.findViewById(R.id.phone_et)).setText("13900000000");
        ((Spinner) dialog.findViewById(R.id.district_sp)).setSelection(district);
        ((EditText) dialog.findViewById(R.id.address_et)).setText(address);
        // The positive button submits the form.
        positive();
    }

    @Test
    public void addresses() throws Exception {
        int uid = loginNewUser();
        MyAddressActivity screen = fromMyTab(R.id.my_addr_tv, MyAddressActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.address_lv);
        // A new user has no address, so the empty text shows.
        waitFor(() -> screen.findViewById(R.id.address_empty_tv).getVisibility() == View.VISIBLE);

        // The right-hand title text opens the add form.
        screen.findViewById(R.id.title_right_tv).performClick();
        fillAddress("王五", 1, "望京路2号");
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", text(row, R.id.name_tv));
        assertEquals("朝阳区 望京路2号", text(row, R.id.address_tv));
        // a form without a name is refused
        screen.findViewById(R.id.title_right_tv).performClick();
        // An empty name with spinner position 0.
        fillAddress("", 0, "中关村3号");
        waitFor(() -> "请填写完整的收货信息".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.title_right_tv).performClick();
        fillAddress("赵六", 2, "西单4号");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // not choosing for an order, a tap keeps the screen
        list.performItemClick(row, 0, 0);
        // Opened from the My tab, without the flag extra, the screen does not act as a chooser.
        assertFalse(screen.isFinishing());

        // A long press offers to delete; row 0 is 王五, so 赵六 remains.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        positive();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
        assertEquals("赵六", text(list.getAdapter().getView(0, null, list), R.id.name_tv));

        // chosen for an order in SubmitOrderActivity
        Goods water = new Gson().fromJson("{\"id\":102,\"goods_id\":102,\"goods_name\":\"清泉山550ml×24瓶\","
                + "\"goods_price\":\"36.00\",\"order_num\":1}", Goods.class);
        // Puts one water into the shared cart, which AppTest empties before each test, so
        // SubmitOrderActivity has something to order.
        MyApp.getShopCart().put(102, water);
        ActivityController<SubmitOrderActivity> submit = Robolectric.buildActivity(SubmitOrderActivity.class).setup();
        View ok = submit.get().findViewById(R.id.ok_bt);
        // The first press shows the deposit reminder instead of submitting.
        ok.performClick();
        positive(); // the deposit reminder, once
        ok.performClick();
        // The second press reaches the address check.
        assertEquals("您还没有选择地址!", ShadowToast.getTextOfLatestToast());
        submit.get().findViewById(R.id.add_layout).performClick();
        Intent choose = shadowOf(submit.get()).getNextStartedActivity();
        // The address row opens MyAddressActivity with flag true, as a chooser.
        assertTrue(choose.getBooleanExtra("flag", false));
        MyAddressActivity chooser = Robolectric.buildActivity(MyAddressActivity.class, choose).setup().get();
        ListView choices = (ListView) chooser.findViewById(R.id.address_lv);
        waitFor(() -> choices.getAdapter().getCount() == 1);
        // In chooser mode a tap picks the address and closes the screen.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertTrue(chooser.isFinishing());
        // Brought back through stop and restart, as when the chooser closes, after which the
        // chosen address is expected on screen.
        submit.pause().stop().restart().start().resume();
        assertEquals("赵六", text(submit.get().getWindow().getDecorView(), R.id.deliver_name_tv));
        assertEquals("西城区 西单4号", text(submit.get().getWindow().getDecorView(), R.id.deliver_addr_tv));
        ok.performClick();
        // The latest dialog may be the earlier reminder, already closed; isShowing tells the two
        // apart.
        AlertDialog tomorrow = ShadowAlertDialog.getLatestAlertDialog();
        if (tomorrow.isShowing()) {
            positive(); // late in the day the order is for tomorrow
        }
        // Submitting waits for a reply before PayTypeActivity starts.
        startedLater(submit.get(), PayTypeActivity.class);
        // The new order carries the chosen address's name.
        assertEquals("赵六", orders(uid, 2).get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void buckets() throws Exception {
        int uid = loginNewUser();
        MyBucketActivity none = fromMyTab(R.id.my_bucket_tv, MyBucketActivity.class);
        // A new user shows 0 buckets.
        waitFor(() -> text(none.getWindow().getDecorView(), R.id.price_tv).equals("0个"));
        none.findViewById(R.id.tuiBt).performClick();
        // With no buckets, returning is refused at once with a toast.
        assertEquals("您还没有押桶!", ShadowToast.getTextOfLatestToast());

        // three bucketed water with their deposit, paid on delivery
        String order = waterOrder(uid, addAddress(uid, "孙八"), goods(101, 3)).get("order_num").getAsString();
        // Paid on delivery, so the three bucket deposits count.
        api("order/CashOnDelivery", "uid", uid, "order_num", order);
        MyBucketActivity screen = fromMyTab(R.id.my_bucket_tv, MyBucketActivity.class);
        View view = screen.getWindow().getDecorView();
        waitFor(() -> text(view, R.id.price_tv).equals("3个"));
        // 3 buckets at a deposit of 30 each give 90.00.
        assertEquals("90.00元", text(view, R.id.dialog_cart_money_tv));

        // returning none is refused
        screen.findViewById(R.id.tuiBt).performClick();
        // Confirms with the count still at 0.
        positive();
        waitFor(() -> "退桶数量有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tuiBt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您可以退3个水桶", text(dialog.getWindow().getDecorView(), R.id.need_bucket_num));
        // Four presses against a limit of 3 stop at 3.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.num_plus).performClick();
        }
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.water_num_tv));
        // Lowers the count to 2 before confirming.
        dialog.findViewById(R.id.num_minus).performClick();
        positive();
        waitFor(screen::isFinishing);
        // 2 × 30 = 60 is refunded.
        assertEquals("退桶成功，押金¥60.00将退还", ShadowToast.getTextOfLatestToast());
        JsonObject left = api("Bucket/mybucket", "uid", uid).getAsJsonObject("data");
        // 3 - 2 = 1 bucket and 30.00 of deposit remain.
        assertEquals(1, left.get("num").getAsInt());
        assertEquals("30.00", left.get("price").getAsString());
    }
}
