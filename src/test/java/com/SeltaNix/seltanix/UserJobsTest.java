/*
 * Drives the app's My tab and the screens it opens through Robolectric, checking both what each
 * screen shows and, through api calls, what the server then holds. Most tests build one activity
 * and click a view. They then build the next activity by hand from the intent that click started,
 * so the chain of screens is followed step by step. Server replies arrive later, so their results
 * are awaited with waitFor or waitForToast, while toasts expected without a round trip are read at
 * once. Request lines are recorded only from the moment requestLines is called, so it runs just
 * before the click whose request is checked.
 */
package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.activity.ForgetPwdActivity;
import com.SeltaNix.seltanix.activity.InvitationActivity;
import com.SeltaNix.seltanix.activity.LoginActivity;
import com.SeltaNix.seltanix.activity.MoreActivity;
import com.SeltaNix.seltanix.activity.MyCDKeyActivity;
import com.SeltaNix.seltanix.activity.MyCouponActivity;
import com.SeltaNix.seltanix.activity.MyMsgActivity;
import com.SeltaNix.seltanix.activity.OrderDetailActivity;
import com.SeltaNix.seltanix.activity.PwdResetSucActivity;
import com.SeltaNix.seltanix.activity.RegisterActivity;
import com.SeltaNix.seltanix.activity.SplashActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.SeltaNix.seltanix.model.CouponEntity;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The My tab and the screens it leads to: login, register, password reset, messages, coupons, codes, invitation, more. */
public class UserJobsTest extends AppTest {

    @Test
    public void myTabShowsLoginStateAndRedDots() throws IOException {
        // The controller is kept so the same tab can be paused and resumed later and its state
        // read again.
        ActivityController<TabMainActivity> tab = myTab();
        TabMainActivity main = tab.get();
        // Logged out, the name field shows the login prompt.
        assertEquals("请登录", text(main, R.id.user_name_tv));

        // A user who redeemed an exchange code at registration: an unseen coupon, an unread welcome message.
        String phone = registered("USCOUPON1");
        login(phone);
        // Pausing and resuming the already-built tab is what the test relies on for it to show the
        // login that happened meanwhile.
        tab.pause().resume();
        assertEquals(phone, text(main, R.id.user_name_tv));
        // The coupon dot is awaited since it depends on a reply; the message icon and the hidden
        // exchange entry are checked once it has shown.
        waitFor(() -> main.findViewById(R.id.coupon_new_iv).getVisibility() == View.VISIBLE);
        // drawable compares resource ids: msg_new while a message is unread, msg once the messages
        // have been seen.
        assertEquals(R.mipmap.msg_new, drawable(main.findViewById(R.id.title_right_tv)));
        // This user redeemed a code at registration, so the exchange entry stays hidden;
        // exchangeCodeAcceptedOnce shows it for a user who has not.
        assertEquals(View.GONE, main.findViewById(R.id.cdkey_tv).getVisibility());

        // Seeing the coupons and the messages clears their dots.
        main.findViewById(R.id.coupon_tv).performClick();
        // Each started screen is built and set up so it loads as a real visit would; the tab is
        // resumed afterwards to read the cleared dots.
        Robolectric.buildActivity(MyCouponActivity.class, started(main, MyCouponActivity.class)).setup();
        main.findViewById(R.id.title_right_tv).performClick();
        Robolectric.buildActivity(MyMsgActivity.class, started(main, MyMsgActivity.class)).setup();
        tab.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.coupon_new_iv).getVisibility());
        assertEquals(R.mipmap.msg, drawable(main.findViewById(R.id.title_right_tv)));
    }

    @Test
    public void loginFromMyTab() throws Exception {
        String phone = registered(null);
        ActivityController<TabMainActivity> tab = myTab();
        TabMainActivity main = tab.get();
        LoginActivity login = openLogin(main);
        // Capture starts after the login screen is open, so only requests from the clicks below
        // are recorded.
        List<String> sent = requestLines();

        login.findViewById(R.id.login_bt).performClick();
        // With both fields empty the refusal is read straight away, with no wait.
        assertEquals("手机号或密码不能为空!", ShadowToast.getTextOfLatestToast());
        setText(login, R.id.phone_et, phone);
        setText(login, R.id.pwd_et, "654321");
        login.findViewById(R.id.login_bt).performClick();
        // A wrong password gives the server's error toast and leaves the login screen open.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        setText(login, R.id.pwd_et, "123456");
        login.findViewById(R.id.login_bt).performClick();
        // Success finishes the login screen; the request must have been a POST naming user/login,
        // with no password in any request line.
        waitFor(login::isFinishing);
        postedWithoutPassword(sent, "user/login");
        // The stored user id must equal the uid the server returns for the same phone and
        // password.
        assertEquals(api("user/login", "username", phone, "password", "123456").getAsJsonObject("data").get("uid").getAsInt(),
                CommUtils.getUserId());
        tab.pause().resume();
        assertEquals(phone, text(main, R.id.user_name_tv));
        // Logged in, the avatar opens nothing.
        main.findViewById(R.id.head_iv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void registerWithSmsCodeAndExchangeCode() throws Exception {
        LoginActivity login = openLogin(myTab().get());
        // The register link finishes the login screen as well as starting the register screen.
        login.findViewById(R.id.register_tv).performClick();
        assertTrue(login.isFinishing());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get();

        String phone = newPhone();
        // Dropping the first digit gives a number the app refuses before sending anything, so the
        // toast is read at once.
        setText(reg, R.id.mobile_et, phone.substring(1));
        reg.findViewById(R.id.send_tv).performClick();
        assertEquals("手机号码有误!", ShadowToast.getTextOfLatestToast());
        setText(reg, R.id.mobile_et, phone);
        reg.findViewById(R.id.send_tv).performClick();
        waitForToast("已发送验证码!");
        // Once a code is sent, the register button is enabled and the send button disabled.
        assertTrue(reg.findViewById(R.id.register_bt).isEnabled());
        assertFalse(reg.findViewById(R.id.send_tv).isEnabled());

        setText(reg, R.id.pwd_et, "abc123");
        // A password with no code is refused locally.
        reg.findViewById(R.id.register_bt).performClick();
        assertEquals("密码或验证码不能为空!", ShadowToast.getTextOfLatestToast());
        // Appending a digit gives a code that cannot equal the one sent, so the server refuses it.
        setText(reg, R.id.code_et, smsCode(phone) + "9");
        reg.findViewById(R.id.register_bt).performClick();
        waitForToast("验证码错误");

        setText(reg, R.id.code_et, smsCode(phone));
        // USTICKET1 is an exchange code; the tickets it grants are checked at the end.
        setText(reg, R.id.cdkey_et, "USTICKET1");
        List<String> sent = requestLines();
        reg.findViewById(R.id.register_bt).performClick();
        waitForToast("注册成功");
        postedWithoutPassword(sent, "user/register");
        assertTrue(reg.isFinishing());
        // Registration starts the login screen with the new phone filled in, and the login button
        // is then pressed without typing anything.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, started(reg, LoginActivity.class)).setup().get();
        assertEquals(phone, text(next, R.id.phone_et));
        next.findViewById(R.id.login_bt).performClick();
        waitFor(next::isFinishing);
        // The exchange code gave the new user its 5 tickets.
        JsonObject held = api("tickets/mytickets", "uid", CommUtils.getUserId()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(5, held.get("all_num").getAsInt());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = registered(null);
        LoginActivity login = openLogin(myTab().get());
        login.findViewById(R.id.forget_pwd_tv).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, started(login, ForgetPwdActivity.class)).setup().get();

        // A fresh number is unregistered, so the server refuses to send it a code.
        setText(forget, R.id.mobile_et, newPhone());
        forget.findViewById(R.id.send_tv).performClick();
        waitForToast("该手机号未注册");
        setText(forget, R.id.mobile_et, phone);
        forget.findViewById(R.id.send_tv).performClick();
        waitForToast("已发送验证码!");
        setText(forget, R.id.code_et, smsCode(phone));
        setText(forget, R.id.pwd_et, "newpwd");
        // The confirmation differs by one letter and is refused locally, without a request.
        setText(forget, R.id.pwd_confirm_et, "newpwe");
        forget.findViewById(R.id.register_bt).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        setText(forget, R.id.pwd_confirm_et, "newpwd");
        List<String> sent = requestLines();
        forget.findViewById(R.id.register_bt).performClick();
        // Success finishes the screen; the success screen is then built from the intent it
        // started.
        waitFor(forget::isFinishing);
        postedWithoutPassword(sent, "user/setpassword");

        PwdResetSucActivity suc = Robolectric.buildActivity(PwdResetSucActivity.class, started(forget, PwdResetSucActivity.class)).setup().get();
        suc.findViewById(R.id.login_bt).performClick();
        started(suc, LoginActivity.class);
        // The server accepts the new password; msgcode 2 is the success code this test checks for.
        assertEquals(2, api("user/login", "username", phone, "password", "newpwd").get("msgcode").getAsInt());
    }

    @Test
    public void messagesPageAndDelete() throws IOException {
        int uid = loginNewUser();
        inviteFriends(11);   // the welcome message and one per friend: 12
        TabMainActivity main = myTab().get();
        main.findViewById(R.id.title_right_tv).performClick();
        MyMsgActivity msgs = Robolectric.buildActivity(MyMsgActivity.class, started(main, MyMsgActivity.class)).setup().get();
        ListView list = msgs.findViewById(R.id.listview);
        // The first page shows 10 of the 12 messages; selecting the last row loads the other 2.
        waitFor(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Newest first, so the welcome message, the oldest, is the last row at index 11.
        assertEquals("欢迎注册！祝您订水愉快。", text(row(list, 11), R.id.content_tv));
        // a tap marks the message read: lighter text, and read on the server
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A fresh row view is read each time, since the tapped one is not redrawn here.
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content_tv))
                .getCurrentTextColor() == 0xFF999999);
        // Row 0 and the server's first item are both the newest message, whose status is now 1.
        assertEquals(1, api("Message/lists", "uid", uid).getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsInt());

        // Long-press the last row (the welcome message) and confirm; 12 rows become 11.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 11, 11);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 11);
        // list_row 20 asks for up to 20 at once, so a single call counts every message left.
        assertEquals(11, api("Message/lists", "uid", uid, "list_row", 20).getAsJsonArray("data").size());
        // two deletes confirmed before either reply: each takes its own row
        String third = text(row(list, 2), R.id.content_tv);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The first dialog is kept before the second long-press replaces it as the latest one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        positive();
        // 11 rows minus 2 leaves 9, and the row that was at index 2 moves to index 0.
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals(third, text(row(list, 0), R.id.content_tv));
        assertEquals(9, api("Message/lists", "uid", uid, "list_row", 20).getAsJsonArray("data").size());

        // No messages: the empty view.
        int other = loginNewUser();
        // Deleting the new user's first listed message through the api before the screen opens.
        String id = api("Message/lists", "uid", other).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        api("Message/del", "uid", other, "ids[]", id);
        // Built with no intent this time, as if reached directly.
        MyMsgActivity none = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void couponsPageRefreshAndEmpty() throws IOException {
        loginNewUser();
        MyCouponActivity none = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // A new user with no coupons sees the empty view.
        waitFor(() -> none.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        int uid = loginNewUser();
        inviteFriends(11);   // a 5 yuan coupon per friend
        TabMainActivity main = myTab().get();
        main.findViewById(R.id.coupon_tv).performClick();
        ActivityController<MyCouponActivity> c = Robolectric.buildActivity(MyCouponActivity.class, started(main, MyCouponActivity.class)).setup();
        MyCouponActivity coupons = c.get();
        ListView list = coupons.findViewById(R.id.listview);
        // 11 coupons: 10 on the first page, and selecting the last row loads the 11th.
        waitFor(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Not choosing: a tap keeps the list open.
        list.performItemClick(null, 0, 0);
        assertFalse(coupons.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the refresh's minimum showing time passes

        // Coming back to the screen reloads from the first page, the newest coupon first; still at the end, the next follows.
        api("User/exchange", "uid", uid, "code", "USCOUPON3");
        // The full stop and restart cycle is driven, not only pause and resume, to reach the
        // reload.
        c.pause().stop().restart().start().resume();
        // All four must hold together: 12 rows, the new 20 coupon on top, the pull-to-refresh
        // layout no longer refreshing, and the list back at its top.
        animate(() -> list.getAdapter().getCount() == 12 && ((CouponEntity) list.getAdapter().getItem(0)).getCprice() == 20f
                && !((PtrFrameLayout) coupons.findViewById(R.id.ptr_layout)).isRefreshing() && list.getTop() == 0);
        ImageView first = list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_iv);
        // The row image follows the coupon value: coupon_20 for a 20 coupon.
        assertEquals(R.mipmap.coupon_20, shadowOf(first.getBackground()).getCreatedFromResId());
    }

    @Test
    public void couponChosenForTicketPurchase() throws IOException {
        loginNewUser();
        inviteFriends(1);
        TicketDetailActivity ticket = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent().putExtra(Constants.TICKET_ID, 101)).setup().get();
        ticket.findViewById(R.id.coupon_layout).performClick();
        // Built from this intent, the coupon list finishes on a tap with RESULT_OK, unlike the
        // list opened from the tab.
        Intent choose = shadowOf(ticket).getNextStartedActivityForResult().intent;
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, choose).setup().get();
        ListView list = coupons.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // The result is handed back by hand; the single friend's 5 coupon shows as a 5.0 discount.
        shadowOf(ticket).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-¥5.0", text(ticket, R.id.coupon_tv));
    }

    @Test
    public void exchangeCodeAcceptedOnce() throws IOException {
        int uid = loginNewUser();
        ActivityController<TabMainActivity> tab = myTab();
        TabMainActivity main = tab.get();
        // A user who has redeemed nothing sees the exchange entry once the tab's reply arrives.
        waitFor(() -> main.findViewById(R.id.cdkey_tv).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.cdkey_tv).performClick();
        Intent intent = started(main, MyCDKeyActivity.class);
        MyCDKeyActivity cdkey = Robolectric.buildActivity(MyCDKeyActivity.class, intent).setup().get();
        setText(cdkey, R.id.cdkey_et, "USCOUPON2");
        cdkey.findViewById(R.id.bt).performClick();
        waitForToast("兑换成功");
        assertTrue(cdkey.isFinishing());
        // The server lists the new 10 coupon first; delta 0 demands an exact match.
        assertEquals(10f, api("coupon/mycoupon", "uid", uid).getAsJsonArray("data").get(0).getAsJsonObject().get("cprice").getAsFloat(), 0);
        tab.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.cdkey_tv).getVisibility());

        // A second user with the same intent and the same code is refused, and the screen stays
        // open.
        loginNewUser();
        MyCDKeyActivity again = Robolectric.buildActivity(MyCDKeyActivity.class, intent).setup().get();
        setText(again, R.id.cdkey_et, "USCOUPON2");
        again.findViewById(R.id.bt).performClick();
        waitForToast("兑换码无效或已被使用");
        assertFalse(again.isFinishing());
    }

    @Test
    public void invitationSharedWithChooser() throws IOException {
        TabMainActivity main = myTab().get();
        main.findViewById(R.id.invite_tv).performClick();
        Intent intent = started(main, InvitationActivity.class);
        // Logged out: the server's refusal, nothing to share.
        InvitationActivity nobody = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        waitForToast("用户不存在，请重新登录");
        nobody.findViewById(R.id.share_bt).performClick();
        assertNull(shadowOf(nobody).getNextStartedActivity());

        int uid = loginNewUser();
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        JsonObject data = api("User/myinvite", "uid", uid).getAsJsonObject("data");
        // Wait until the shown code matches the one the server returns for this user.
        waitFor(() -> text(invite, R.id.invite_code_tv).equals(data.get("invite").getAsString()));
        assertEquals(data.get("content").getAsString(), text(invite, R.id.content_tv));

        invite.findViewById(R.id.share_bt).performClick();
        // Sharing wraps an ACTION_SEND in a chooser; its text is the content, one space, then the
        // share URL.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(data.get("content").getAsString() + " " + data.get("share_url").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreLogsOut() throws Exception {
        loginNewUser();
        TabMainActivity main = myTab().get();
        main.findViewById(R.id.more_tv).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started(main, MoreActivity.class)).setup().get();
        // Capture starts just before the logout click.
        List<String> sent = requestLines();
        more.findViewById(R.id.logout_bt).performClick();
        waitFor(more::isFinishing);
        postedWithoutPassword(sent, "user/logout");
        assertFalse(CommUtils.isLogin());
        // Logout finishes More and starts the main screen; selecting the My tab and idling shows
        // the login prompt again.
        TabMainActivity back = Robolectric.buildActivity(TabMainActivity.class, started(more, TabMainActivity.class)).setup().get();
        back.findViewById(R.id.tab_my_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请登录", text(back, R.id.user_name_tv));
    }

    @Test
    public void customerServiceCallAfterConfirmation() {
        TabMainActivity main = myTab().get();
        main.findViewById(R.id.kfdh_tv).performClick();
        // The number is dialled only after the confirmation dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打客服电话", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the button posted; cancelling starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.kfdh_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400 000 0000", call.getData().toString());
    }

    @Test
    public void pushNotificationOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // In front: the screen of the type alone; none for another type.
        runningTop(app.getPackageName());
        assertEquals(MyMsgActivity.class.getName(), push(1, "").getComponent().getClassName());
        Intent web = push(2, "http://api.shop.example/about.html");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.shop.example/about.html", web.getStringExtra("url"));
        assertEquals("推送", web.getStringExtra("title"));
        Intent order = push(3, "42");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("42", order.getStringExtra("order_id"));
        // Type 9 matches no screen, so nothing is started.
        assertNull(push(9, ""));

        // In the background: the main screen with the type's screen above it; the splash screen for another type.
        runningTop("com.android.launcher");
        Class<?>[] screens = {MyMsgActivity.class, WebActivity.class, OrderDetailActivity.class};
        for (int type = 1; type <= 3; type++) {
            // push pops the last started screen, and the next pop gives the main screen started
            // just before it; both pops each round leave nothing over for the next type.
            assertEquals(screens[type - 1].getName(), push(type, "42").getComponent().getClassName());
            assertEquals(TabMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(SplashActivity.class.getName(), push(9, "").getComponent().getClassName());
        // one without the extra field: the splash screen too
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    // --- helpers ---

    private static ActivityController<TabMainActivity> myTab() {
        // setup takes the activity through create, start and resume and makes it visible; idling
        // runs the work the tab click posted.
        ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class).setup();
        tab.get().findViewById(R.id.tab_my_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static LoginActivity openLogin(TabMainActivity main) {
        // Logged out, the avatar starts the login screen; loginFromMyTab shows it starts nothing
        // once logged in.
        main.findViewById(R.id.head_iv).performClick();
        return Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int drawable(View imageView) {
        // The id of the resource the drawable was created from, compared against R.mipmap
        // constants.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** The request lines the app's http client sends from now on: what proxies and server logs keep of each. */
    private static List<String> requestLines() throws ReflectiveOperationException {
        // The interceptor may add lines from the client's own threads while the test thread reads
        // them, so a concurrent list is used.
        List<String> lines = new CopyOnWriteArrayList<>();
        ((DefaultHttpClient) appHttpClient().getHttpClient())
                .addRequestInterceptor((request, context) -> lines.add(request.getRequestLine().toString()));
        return lines;
    }

    /** The action went as a POST, and no request line held a password. */
    private static void postedWithoutPassword(List<String> lines, String action) {
        // A request line is method, URI and protocol, e.g. "POST ...?s=/user/login HTTP/1.1"; the
        // space after the action means only an action that ends the URI matches, so user/loginX
        // would not. Failures print the captured lines.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("POST ") && l.contains("s=/" + action + " ")));
        // A password may travel in a body, which request lines do not show, but never in a URI.
        assertTrue(lines.toString(), lines.stream().noneMatch(l -> l.contains("password=")));
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Friends register with the logged-in user's invite code: a message and a coupon each for the user. */
    private static void inviteFriends(int n) throws IOException {
        // The current user's invite code, then n new accounts registered with it.
        String code = api("User/myinvite", "uid", CommUtils.getUserId()).getAsJsonObject("data").get("invite").getAsString();
        for (int i = 0; i < n; i++) {
            registered(code);
        }
    }

    private static void runningTop(String pkg) {
        // One task whose top and base activity both sit in pkg, so anything reading the running
        // tasks sees that package in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The push service's broadcast when the user opens a notification; returns the screen started last (on top). */
    private static Intent push(int type, String idorurl) {
        Context app = RuntimeEnvironment.getApplication();
        // idorurl goes into the JSON string as it is, so it must hold no quote or backslash.
        String extra = "{\"SendMsgType\":" + type + ",\"content\":\"推送\",\"idorurl\":\"" + idorurl + "\"}";
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling lets the receiver run before the started screen is read; the result is null when
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
