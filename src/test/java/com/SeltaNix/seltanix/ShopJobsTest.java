/*
 * Drives the shop screens end to end under Robolectric against the backend: the home tab's brand
 * list and ad banner, the shop list with its menu, cart badge, cart dialog and checkout, and the
 * goods detail screen. Each test builds activities itself and feeds each one the Intent the
 * previous screen started, read with shadowOf(...).getNextStartedActivity(). A screen is only
 * built after the tap that launched it. Loads are asynchronous, so each assertion on backend data
 * waits on waitFor first. The asserts show a count set on one screen appearing on another, and the
 * cart's size is read from MyApp.getShopCart().
 */
package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.SeltaNix.seltanix.activity.GifDetailActivity;
import com.SeltaNix.seltanix.activity.GoodsDetailsActivity;
import com.SeltaNix.seltanix.activity.ShopListActivity;
import com.SeltaNix.seltanix.activity.SubmitOrderActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Home, shop list, goods detail, web pages. */
public class ShopJobsTest extends AppTest {

    @Test
    public void homeShowsAdsAndBrandsAndOpensTheirScreens() {
        // setup() runs create through resume and makes the window visible, so views can be found
        // and clicked at once; the brand list itself fills later from the network.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ListView brands = (ListView) main.findViewById(R.id.listview);
        // The list carries header views, so it only counts as loaded once the adapter holds more
        // rows than there are headers.
        waitFor(() -> brands.getAdapter().getCount() > brands.getHeaderViewsCount());
        // The count comes from the adapter the ListView wraps around its headers, so 4 is headers
        // plus brands, not brands alone.
        assertEquals(4, brands.getAdapter().getCount());
        // Home row 2 carries the same name that goods row 3 shows on the shop list, which is where
        // tapping this brand later scrolls.
        assertEquals("农夫源", text(row(brands, 2), R.id.brand_name_tv));

        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_vp);
        FragmentStatePagerAdapter ads = (FragmentStatePagerAdapter) banner.getAdapter();
        assertEquals(3, ads.getCount());
        // One started Intent per banner page, in page order; they are checked after the loop.
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Passing false turns off the scroll animation so the page is current at once; the
            // always-true wait then gives waitFor a pass before the page's fragment is fetched.
            banner.setCurrentItem(i, false);
            waitFor(() -> true);
            ((Fragment) ads.instantiateItem(banner, i)).getView().performClick();
            // getNextStartedActivity takes the Intent off the queue, so each page's start is read
            // right after its click and is not seen again.
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        // Only the first page's target is built into a screen, to check the title and URL that
        // WebActivity takes from the Intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened[0]).setup().get();
        assertEquals("关于我们", text(web.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("http://api.shop.example/about.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The other two pages open goods 102 and ticket 101; for these, only the target class and
        // the id extra are checked.
        assertEquals(GoodsDetailsActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(102, opened[1].getIntExtra("goods_id", 0));
        assertEquals(TicketDetailActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(101, opened[2].getIntExtra(Constants.TICKET_ID, 0));

        // Position 2 matches the row view passed in, so the click lands on the brand checked
        // above.
        brands.performItemClick(row(brands, 2), 2, 0);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, shop).setup().get();
        ListView goods = (ListView) list.findViewById(R.id.detailLv);
        waitFor(() -> goods.getAdapter() != null);
        // The shop list opened for this brand scrolls the goods to position 3 and checks menu
        // entry 1. The menu tap in shopListCountsTotalsCartDialogAndCheckout produces the same
        // pair.
        waitFor(() -> goods.getFirstVisiblePosition() == 3);
        assertEquals(1, ((ListView) list.findViewById(R.id.menuLv)).getCheckedItemPosition());
    }

    @Test
    public void homeLoadFailureShowsRetryViewThatReloads() throws Exception {
        AsyncHttpClient client = appHttpClient();
        // The backend unreachable: requests go through a proxy whose name does not resolve.
        client.setProxy("unreachable.invalid", 8080);
        // Declared outside the try so the rest of the test can use them after the proxy is removed
        // in finally.
        TabMainActivity main;
        View netErr;
        try {
            main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
            netErr = main.findViewById(R.id.net_err_layout);
            // The error layout turning visible marks that the failed request has been handled.
            waitFor(() -> netErr.getVisibility() == View.VISIBLE);
        } finally {
            // Removing DEFAULT_PROXY undoes setProxy. It runs even if the wait fails, so the retry
            // below and later requests on this client go direct.
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        ListView brands = (ListView) main.findViewById(R.id.listview);
        // While the error view shows, the brand list is hidden and the failure toast has been
        // posted.
        assertEquals(View.GONE, brands.getVisibility());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The retry succeeds only because the proxy is already gone; the list and the error view
        // then swap visibility back.
        netErr.performClick();
        waitFor(() -> brands.getAdapter().getCount() > brands.getHeaderViewsCount());
        assertEquals(View.VISIBLE, brands.getVisibility());
        assertEquals(View.GONE, netErr.getVisibility());
    }

    @Test
    public void shopListCountsTotalsCartDialogAndCheckout() {
        // Brand 1 at menu position 0, with the goods already loaded.
        ShopListActivity shop = openShopList();
        ListView goods = (ListView) shop.findViewById(R.id.detailLv);
        ListView menu = (ListView) shop.findViewById(R.id.menuLv);
        // Three menu entries and nine goods rows. Goods row 3 has the same name as menu entry 1's
        // brand on the home list, and the menu tap at the end scrolls there.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("冰川谷", ((TextView) row(menu, 2)).getText().toString());
        assertEquals(9, goods.getAdapter().getCount());
        assertEquals("农夫源", text(row(goods, 3), R.id.name_tv));

        // checkout with nothing in the cart
        shop.findViewById(R.id.ok_bt).performClick();
        assertEquals("您还没有添加商品！", ShadowToast.getTextOfLatestToast());
        // An empty cart blocks checkout: only a toast, and no Intent is queued.
        assertNull(shadowOf(shop).getNextStartedActivity());

        // The row view is kept so the clicks and the read below all hit the same row.
        View water = row(goods, 1);
        click(water, R.id.num_plus, 2);
        click(row(goods, 4), R.id.num_plus, 1);
        // Count trace: the water row gets +2 then -1, so 1; row 4 gets +1. The badge shows the
        // total quantity, 2. The 38.0 is 18 for the water plus 20 for row 4.
        click(water, R.id.num_minus, 1);
        assertEquals("1", text(water, R.id.water_num_tv));
        assertEquals("2", text(shop.getWindow().getDecorView(), R.id.badge_tv));
        assertEquals("38.0", text(shop.getWindow().getDecorView(), R.id.dialog_cart_money_tv));

        // the cart dialog changes a count; the screen follows when it closes
        shop.findViewById(R.id.cart_layout).performClick();
        // getLatestDialog is the cart dialog this tap just showed; the reference is kept for the
        // clear step below.
        Dialog cart = ShadowDialog.getLatestDialog();
        ListView cartLv = (ListView) cart.findViewById(R.id.cart_lv);
        assertEquals(2, cartLv.getAdapter().getCount());
        // Cart row 1 is goods row 4. One more makes 2 at 20 each, so 18 + 40 = 58.0, and the badge
        // becomes 3.
        click(row(cartLv, 1), R.id.num_plus, 1);
        assertEquals("58.0", text(cart.getWindow().getDecorView(), R.id.dialog_cart_money_tv));
        cart.dismiss();
        // The screen behind takes the dialog's changes when the dialog closes; the wait lets that
        // run before it is read.
        waitFor(() -> true);
        assertEquals("58.0", text(shop.getWindow().getDecorView(), R.id.dialog_cart_money_tv));
        assertEquals("3", text(shop.getWindow().getDecorView(), R.id.badge_tv));
        assertEquals("2", text(row(goods, 4), R.id.water_num_tv));

        // clearing the cart
        shop.findViewById(R.id.cart_layout).performClick();
        // The clear button is reached through the dialog object saved above; confirming the
        // AlertDialog empties the cart and closes that dialog.
        cart.findViewById(R.id.clear_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(cart.isShowing());
        // After clearing, the cart has no entries, the badge is hidden and the empty view is
        // shown.
        assertEquals(0, MyApp.getShopCart().size());
        assertEquals(View.GONE, shop.findViewById(R.id.badge_tv).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.cart_empty_view).getVisibility());

        // One item in the cart is enough for checkout to start SubmitOrderActivity.
        click(row(goods, 8), R.id.num_plus, 1);
        shop.findViewById(R.id.ok_bt).performClick();
        Intent submit = shadowOf(shop).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        // not logged in: the backend refuses to price the order, which closes with its message
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup().get();
        // isFinishing turns true once the refused pricing request closes the screen.
        waitFor(order::isFinishing);
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());

        // a brand in the menu scrolls the goods to its section
        menu.performItemClick(row(menu, 1), 1, 0);
        waitFor(() -> goods.getFirstVisiblePosition() == 3);

        // Goods position 2 carries id 102, the same id the second banner page opens.
        goods.performItemClick(row(goods, 2), 2, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("goods_id", 0));
    }

    @Test
    public void goodsDetailShowsTheGoodsAndSharesTheCart() {
        ShopListActivity shop = openShopList();
        ListView goods = (ListView) shop.findViewById(R.id.detailLv);
        // One water goes into the cart on the list before its detail is opened.
        click(row(goods, 1), R.id.num_plus, 1);
        goods.performItemClick(row(goods, 1), 1, 0);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The name is filled by the detail request and is empty until it arrives.
        waitFor(() -> text(screen, R.id.name_tv).length() > 0);
        assertEquals("清泉山桶装水18.9L", text(screen, R.id.name_tv));
        assertEquals("18.00", text(screen, R.id.price_tv));
        assertEquals("销量320", text(screen, R.id.sell_num_tv_tv));
        // The detail's own banner has two images, the description arrives through
        // loadDataWithBaseURL, and the gift layout stays hidden for goods without a gift.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.ad_vp)).getAdapter().getCount());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data
                .contains("源自海拔1200米高山泉眼"));
        assertEquals(View.GONE, detail.findViewById(R.id.gif_detail_layout).getVisibility());
        // the count put in on the shop list, raised here and in the cart dialog
        assertEquals("1", text(screen, R.id.water_num_tv));
        // Count trace: 1 from the list, +1 here gives 2, +1 in the cart dialog gives 3. 3 × 18 =
        // 54.0, and the list row shows 3 as well.
        detail.findViewById(R.id.num_plus).performClick();
        assertEquals("2", text(screen, R.id.badge_tv));
        detail.findViewById(R.id.cart_layout).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        click(row((ListView) cart.findViewById(R.id.cart_lv), 0), R.id.num_plus, 1);
        cart.dismiss();
        waitFor(() -> true);
        assertEquals("3", text(screen, R.id.water_num_tv));
        assertEquals("54.0", text(screen, R.id.dialog_cart_money_tv));
        assertEquals("3", text(row(goods, 1), R.id.water_num_tv));
        detail.findViewById(R.id.ok_bt).performClick();
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // goods with a gift
        goods.performItemClick(row(goods, 4), 4, 0);
        // Goods row 4 has a gift, so its gift layout appears and opens the gift screen with the
        // gift's price and text.
        GoodsDetailsActivity withGift = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        waitFor(() -> withGift.findViewById(R.id.gif_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("定制水杯", text(withGift.getWindow().getDecorView(), R.id.gif_name_tv));
        withGift.findViewById(R.id.gif_detail_layout).performClick();
        Intent gift = shadowOf(withGift).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), gift.getComponent().getClassName());
        GifDetailActivity giftScreen = Robolectric.buildActivity(GifDetailActivity.class, gift).setup().get();
        assertEquals("15.00", text(giftScreen.getWindow().getDecorView(), R.id.price_tv));
        assertEquals("304不锈钢保温杯一只", text(giftScreen.getWindow().getDecorView(), R.id.detail_tv));

        // goods the backend does not know: its message, and the screen closes
        GoodsDetailsActivity unknown = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("goods_id", 999)).setup().get();
        // 999 is an id the backend has no goods for. The screen finishes, and the backend's
        // message is shown as a toast.
        waitFor(unknown::isFinishing);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        // plus tapped on goods not in the cart before its detail arrives: nothing yet, then it counts from 0
        ActivityController<GoodsDetailsActivity> early = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("goods_id", 302)).create();
        // This click comes after create() only, before the detail request has answered.
        early.get().findViewById(R.id.num_plus).performClick();
        // start, resume and visible finish the lifecycle that setup() would otherwise have run.
        early.start().resume().visible();
        View earlyScreen = early.get().getWindow().getDecorView();
        waitFor(() -> text(earlyScreen, R.id.name_tv).length() > 0);
        // After loading, one plus gives 1, so the early click left no count behind.
        early.get().findViewById(R.id.num_plus).performClick();
        assertEquals("1", text(earlyScreen, R.id.water_num_tv));
    }

    /** The shop list as the home screen opens it for the first brand. */
    static ShopListActivity openShopList() {
        // Builds the same extras the home screen puts in when the first brand is tapped.
        Intent intent = new Intent().putExtra("brand_id", 1).putExtra("brand_pos", 0);
        ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView goods = (ListView) shop.findViewById(R.id.detailLv);
        // Waits for a non-empty adapter so callers can read rows straight away.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        return shop;
    }

    /**
     * Looks the child up again on each pass, so parent must be the view that holds it. It is used
     * for the plus and minus buttons inside list rows and screens.
     */
    static void click(View parent, int id, int times) {
        for (int i = 0; i < times; i++) {
            parent.findViewById(id).performClick();
        }
    }
}
