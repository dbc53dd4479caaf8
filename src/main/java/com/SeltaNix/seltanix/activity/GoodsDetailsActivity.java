/*
 * Shows one product's details fetched by its id and lets the user change how many of it sit in the
 * app-wide cart held by MyApp. A bottom bar and a cart dialog are kept in step with that cart.
 * onCreate reads the id, picks up any cart entry already held for it, builds the views and then
 * requests the detail; the callback stores the detail, and showView fills in price, name, sales,
 * gift row, HTML description and image pager. Plus and minus change the count on the held Goods
 * object, which setCartData keeps stored in the cart map, then refresh money, badge and empty
 * state; plus also flies a red dot to the badge. The dialog edits cart entries directly, and its
 * dismiss listener re-reads this product's entry so the screen's count matches.
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseFragmentActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.fragment.GoodsDetailVPItemFragment;
import com.SeltaNix.seltanix.model.GiftDetail;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.model.GoodsDetailItem;
import com.SeltaNix.seltanix.model.GoodsDetailList;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ResourceReader;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.SeltaNix.seltanix.view.banner.BaseCycleFragmentStatePagerAdapter;
import com.SeltaNix.seltanix.view.banner.PagerIndicator;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One click listener serves the plus and minus buttons, the gift row and the bottom cart bar; the
 * cart dialog's order button also routes here, all through the switch in onClick.
 */
public class GoodsDetailsActivity extends BaseFragmentActivity implements OnClickListener {

    private TextView mBadgeNumTv;
    private TextView mWaterNumTv;
    private TextView priceTv;
    private TextView mGoodsName;

    private ImageView numMinus, numPlus;

    private TextView mSellNumTv, gifNameTv, mCartMoneyTv;
    private WebView mWebView;

    /**
     * The cart entry for this product, or null until it is in the cart; plus and minus change its
     * order_num.
     */
    private Goods goodsItem;
    /**
     * Read from the "goods_id" extra, 0 when absent; used as the key into MyApp's cart map.
     */
    private int mGoodsId;

    private ImageView mGoodsImgIv, mCartIv;

    /**
     * Full-window transparent overlay that hosts the flying dot views; it is emptied through
     * mHandler once no dot animation is running.
     */
    private FrameLayout animation_viewGroup;

    private View mCartMoneyView, mCartEmptyView, mCartIconView, gifLayout;

    private ArrayList<String> mImgUrls;

    private ViewPager mViewPager;
    private PagerIndicator mPagerIndicator;

    private Dialog mCartDialog;
    private TextView mCartBadgeTv;
    private CartAdapter mCartAdapter;
    private TextView mDialogCarMoneyTv;
    /**
     * Set by DetailsBack; null until the detail response arrives, which is why the plus case
     * guards on it.
     */
    private GoodsDetailItem detailItem;
    /**
     * On-screen count for this product, copied into goodsItem on every change and re-read from it
     * by refreshOrderNum.
     */
    private int mGoods_order_num;

    private MyVPAdapter mVpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        initData();
        initView();

        // Issued after initView because the callback's showView writes into the views built there.
        mNetManger.goodsDetail(mGoodsId, new DetailsBack());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopAutoScroll in onStop, so the banner only auto-scrolls while the screen
        // is visible.
        mPagerIndicator.setAutoScroll();
        // The cart is shared app-wide, so it may have changed on another screen; its empty state
        // is checked again each time this one becomes visible.
        setCarEmptyView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPagerIndicator.stopAutoScroll();
    }

    @Override
    public void setCarEmptyView() {
        // An empty cart shows only the placeholder; otherwise the money text and cart icon replace
        // it.
        if (ListUtils.isEmpty(MyApp.getCartGoodsList())) {
            mCartEmptyView.setVisibility(View.VISIBLE);
            mCartMoneyView.setVisibility(View.GONE);
            mCartIconView.setVisibility(View.GONE);
        } else {
            mCartEmptyView.setVisibility(View.GONE);
            mCartMoneyView.setVisibility(View.VISIBLE);
            mCartIconView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mImgUrls = new ArrayList<>();
        mGoodsId = intent.getIntExtra("goods_id", 0);
        // Null when the product is not yet in the cart; setCartData fills it in later from the
        // detail.
        goodsItem = MyApp.getShopCart().get(mGoodsId);
    }

    private void initView() {
        setBackAction();
        setTitleTv("商品详情");
        animation_viewGroup = createAnimLayout();
        mGoodsImgIv = (ImageView) findViewById(R.id.goods_img_iv);
        numMinus = (ImageView) findViewById(R.id.num_minus);
        numPlus = (ImageView) findViewById(R.id.num_plus);
        mWaterNumTv = (TextView) findViewById(R.id.water_num_tv);
        gifNameTv = (TextView) findViewById(R.id.gif_name_tv);
        mWebView = (WebView) findViewById(R.id.detail_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        priceTv = (TextView) findViewById(R.id.price_tv);
        mGoodsName = (TextView) findViewById(R.id.name_tv);
        mSellNumTv = (TextView) findViewById(R.id.sell_num_tv_tv);
        gifLayout = findViewById(R.id.gif_detail_layout);

        findViewById(R.id.num_plus).setOnClickListener(this);
        numMinus.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        initCartView();
        initViewPager();
    }

    /**
     * Wraps the detail HTML fragment in a page whose viewport is the device width with zoom off,
     * and whose images are capped at 100% width, so wide pictures shrink to the WebView instead of
     * scrolling sideways.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";

    }

    /**
     * Adds a match-parent, transparent FrameLayout straight onto the window's decor view. Child
     * margins therefore equal window coordinates, and the dot draws above the whole content layout
     * without being clipped by it.
     */
    private FrameLayout createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private void initCartView() {
        mCartMoneyTv = (TextView) findViewById(R.id.dialog_cart_money_tv);
        mCartIv = (ImageView) findViewById(R.id.shop_cart_iv);
        mCartMoneyView = findViewById(R.id.cart_money_view);
        mCartEmptyView = findViewById(R.id.cart_empty_view);
        mCartIconView = findViewById(R.id.cart_icon);
        View mBottomView = findViewById(R.id.cart_layout);
        mBadgeNumTv = (TextView) findViewById(R.id.badge_tv);
        setBadgeView(mBadgeNumTv);
        mBottomView.setOnClickListener(this);
        // Shows the total of whatever the cart already holds before this product's details load.
        mCartMoneyTv.setText(calculateMoney() + "");
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.ad_vp);
        mPagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        mVpAdapter = new MyVPAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mVpAdapter);
        mPagerIndicator.setViewPager(mViewPager);
        mPagerIndicator.redraw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_layout:
                // 查看购物车列表
                showCartDialog();
                break;
            case R.id.ok_bt:
                // 去下单
                if (MyApp.getShopCart() == null || MyApp.getShopCart().size() <= 0 || calculateMoney() <= 0) {
                    ToastUtils.showToast("您还没有添加商品！");
                    return;
                }
                startActivity(new Intent(mContext, SubmitOrderActivity.class));
                break;
            case R.id.num_minus:
                // 减少商品数量
                if (mGoods_order_num > 0) {
                    mGoods_order_num--;
                    goodsItem.setOrder_num(mGoods_order_num);
                    if (mGoods_order_num == 0) {
                        mWaterNumTv.setVisibility(View.INVISIBLE);
                        numMinus.setVisibility(View.INVISIBLE);
                    }
                    if (mCartAdapter != null) {
                        mCartAdapter.notifyDataSetChanged();
                    }
                    mCartMoneyTv.setText(calculateMoney() + "");
                    setBadgeView(mBadgeNumTv);
                    setCarEmptyView();
                    mWaterNumTv.setText(String.valueOf(mGoods_order_num));
                }
                setCarEmptyView();
                break;
            case R.id.num_plus:
                // A goods not yet in the cart has nothing to add before its detail arrives.
                if (goodsItem == null && detailItem == null) {
                    break;
                }
                //添加商品
                setCartData();
                mGoods_order_num++;
                mWaterNumTv.setVisibility(View.VISIBLE);
                numMinus.setVisibility(View.VISIBLE);
                mWaterNumTv.setText(String.valueOf(mGoods_order_num));
                goodsItem.setOrder_num(mGoods_order_num);
                // Window coordinates of the plus button, which match the overlay's coordinates
                // because the overlay fills the window.
                int[] start_location = new int[2];
                numPlus.getLocationInWindow(start_location);
                doAnim(ResourceReader.readDrawable(R.drawable.red_dot), start_location);
                mCartMoneyTv.setText(calculateMoney() + "");
                setBadgeView(mBadgeNumTv);
                setCarEmptyView();
                if (mCartAdapter != null) {
                    mCartAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.gif_detail_layout:
                Intent intent = new Intent(mContext, GifDetailActivity.class);
                // detailItem is set here, because showView, run after the detail arrives, is the
                // only place that makes this row visible, and only when a gift exists.
                intent.putExtra("gif_item", detailItem.getGift_detail());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Two cases put the product into the cart with its count reset to 0. With no held entry, the
     * fetched detail becomes the entry. If the held entry is no longer in the cart map, it is put
     * back.
     */
    private void setCartData() {
        if (goodsItem == null) {
            goodsItem = detailItem;
            mGoods_order_num = 0;
            MyApp.getShopCart().put(mGoodsId, goodsItem);
        } else if (MyApp.getShopCart().get(mGoodsId) == null) {
            mGoods_order_num = 0;
            MyApp.getShopCart().put(mGoodsId, goodsItem);
        }
    }

    /**
     * When isClean is false, the dot just starts. When it is true, leftover dots are removed from
     * the overlay now before the new dot starts, and the finally block leaves isClean true again.
     */
    private void doAnim(Drawable drawable, int[] start_location) {
        if (!isClean) {
            setAnim(drawable, start_location);
        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(drawable, start_location);
            } catch (Exception e) {
            } finally {
                isClean = true;
            }
        }
    }

    /**
     * Becomes true when the last running dot animation ends; mHandler's clear sets it back to
     * false.
     */
    private boolean isClean = false;

    private void showCartDialog() {
        // The dialog and its adapter are built once and reused; later calls only refresh the list
        // and totals.
        if (mCartDialog == null) {
            View cartView = mInflater.inflate(R.layout.popup_shopmenu_shoppingcart, null);
            mCartDialog = new Dialog(mContext, R.style.comm_dialog);
            // Anchored to the bottom and stretched across the screen width.
            mCartDialog.getWindow().setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCartDialog.setContentView(cartView, params);
            mCartDialog.setCancelable(true);
            mCartDialog.setCanceledOnTouchOutside(true);
            mCartBadgeTv = (TextView) cartView.findViewById(R.id.badge_tv);

            NoScrollListView cartLv = (NoScrollListView) cartView.findViewById(R.id.cart_lv);
            mDialogCarMoneyTv = (TextView) cartView.findViewById(R.id.dialog_cart_money_tv);
            mCartAdapter = new CartAdapter(mContext);
            cartLv.setAdapter(mCartAdapter);
            // 清空
            cartView.findViewById(R.id.clear_tv).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("是否清空购物车内所有商品?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("清空", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empties the shared cart. Dismissing then runs the dismiss
                                    // listener, which resets this screen's count, badge and empty
                                    // state from the emptied cart.
                                    MyApp.clearCart();
                                    mCartMoneyTv.setText(calculateMoney() + "");
                                    mCartDialog.dismiss();
                                }
                            }).create().show();
                }
            });
            // 去下单
            cartView.findViewById(R.id.ok_bt).setOnClickListener(this);
            mCartDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Skips refreshing views when the dialog is dismissed because the activity is
                    // closing.
                    if (!isFinishing()) {
                        mCartMoneyTv.setText(calculateMoney() + "");
                        setBadgeView(mBadgeNumTv);
                        mCartAdapter.notifyDataSetChanged();
                        // Re-reads this product's entry: it may have been cleared (null) or had
                        // its count changed in the dialog, and refreshOrderNum updates the screen
                        // to match.
                        goodsItem = MyApp.getShopCart().get(mGoodsId);
                        refreshOrderNum();
                        setCarEmptyView();
                    }
                }
            });
        }
        // The dialog opens only when the cart map holds at least one entry. The adapter gets a
        // fresh list each time, so edits made since the last opening show up.
        if (MyApp.getShopCart().size() > 0) {
            mCartAdapter.setList(MyApp.getCartGoodsList());
            mCartDialog.show();
            mDialogCarMoneyTv.setText(calculateMoney() + "");
            setBadgeView(mCartBadgeTv);
        }

    }

    /**
     * Number of dot animations still running; it goes up on start and down on end.
     */
    private int number;

    /**
     * Builds a 500 ms dot flight: a 360-degree spin about its centre, a shrink to half size and a
     * move to the badge, all at once. Example: with the plus button at (600, 1200) and the badge
     * at (80, 1700), the dot moves by (-520, 500 + 3dp).
     */
    private void setAnim(Drawable drawable, int[] start_location) {
        Animation scalAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        long AnimationDuration = 500;
        scalAnimation.setDuration(AnimationDuration);
        scalAnimation.setFillAfter(true);
        ImageView iv = new ImageView(this);
        iv.setImageDrawable(drawable);
        View view = addViewToAnimLayout(animation_viewGroup, iv, start_location);
        view.setAlpha(0.6f);
        int[] end_location = new int[2];
        mBadgeNumTv.getLocationInWindow(end_location);
        int endX = end_location[0] - start_location[0];
        // The extra 3dp lowers the landing point slightly below the badge's top edge.
        int endY = end_location[1] - start_location[1] + CommUtils.dp2px(3);

        // 计算位移
        Animation translateAnim = new TranslateAnimation(0f, endX, 0f, endY);
        // 自身旋转
        Animation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        translateAnim.setDuration(AnimationDuration);
        mRotateAnimation.setDuration(AnimationDuration);
        // true makes the three animations share the set's interpolator; fillAfter keeps the dot at
        // its end state until the overlay is cleared.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        // 平移和旋转动画同时进行
        animSet.addAnimation(mRotateAnimation);
        animSet.addAnimation(scalAnimation);
        animSet.addAnimation(translateAnim);
        animSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                number++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number--;
                // Only when the last overlapping dot has finished is the overlay cleared, so a dot
                // that is still flying is not removed.
                if (number == 0) {
                    isClean = true;
                    // The removal is posted as message 0 and runs on a later pass of the main
                    // thread's queue, not inside the animation callback.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        view.startAnimation(animSet);
    }

    /**
     * Created on the main thread, so its messages run there. Message 0 removes every dot from the
     * overlay and sets isClean back to false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        animation_viewGroup.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isClean = false;
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 刷新商品数量
     */
    private void refreshOrderNum() {
        // Takes the count from the cart entry. A missing entry or a count of zero hides both the
        // count text and the minus button.
        if (goodsItem != null) {
            mGoods_order_num = goodsItem.getOrder_num();
            if (mGoods_order_num > 0) {
                mWaterNumTv.setText("" + mGoods_order_num);
                mWaterNumTv.setVisibility(View.VISIBLE);
                numMinus.setVisibility(View.VISIBLE);
            } else {
                mWaterNumTv.setVisibility(View.INVISIBLE);
                numMinus.setVisibility(View.INVISIBLE);
            }
        } else {
            mWaterNumTv.setVisibility(View.INVISIBLE);
            numMinus.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Adds the view to the overlay as a 30dp square whose left and top margins are the given
     * window position, so the dot starts exactly over the source button.
     */
    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommUtils.dp2px(30), CommUtils.dp2px(30));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * setCartData runs first, which puts this product in the cart with count 0 if it is not there
     * yet. That makes goodsItem non-null before its price is read below.
     */
    private void showView() {

        setCartData();
        setBadgeView(mBadgeNumTv);

        priceTv.setText(goodsItem.getGoods_price());
        mGoodsName.setText(detailItem.getGoods_name());
        mSellNumTv.setText("销量" + detailItem.getGoods_monthly_sales());
        GiftDetail gift_detail = detailItem.getGift_detail();
        if (gift_detail != null) {
            gifLayout.setVisibility(View.VISIBLE);
            gifNameTv.setText(gift_detail.getGoods_name());
        }
        // Loaded as is, not percent-decoded, so '#' and '%' in the detail stay text. UTF-8 makes
        // non-ASCII text decode right.
        mWebView.loadDataWithBaseURL(null, getHtmlData(detailItem.getGoods_detail()), "text/html", "utf-8", null);
        // Feeds the image URLs to the looping banner adapter; each URL becomes one page.
        mVpAdapter.setItems(detailItem.getGoods_img_list());
        refreshOrderNum();
    }

    /**
     * Rows of the cart dialog. Each row edits the matching cart entry and then rebinds the whole
     * list, so the totals and counts on every row stay current.
     */
    private class CartAdapter extends BaseListAdapter<Goods> {

        public CartAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_cart, parent, false);
            }
            final ImageView numMinus = ViewHolderUtils.get(convertView, R.id.num_minus);
            final TextView waterNumTv = ViewHolderUtils.get(convertView, R.id.water_num_tv);
            ImageView numPlus = ViewHolderUtils.get(convertView, R.id.num_plus);
            TextView price = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
            TextView name = ViewHolderUtils.get(convertView, R.id.goods_name_tv);

            Goods item = getItem(position);
            name.setText(item.getGoods_name());
            price.setText(item.getGoods_price());
            // The count comes from the live cart entry looked up by id, not from the list item
            // itself.
            Goods orderInfo = MyApp.getShopCart().get(item.getId());
            DebugLog.i("item.getId():" + item.getId());
            setOrderNum(numMinus, waterNumTv, orderInfo, mCartBadgeTv);
            // Recomputed on every row bind, so the dialog total follows each edit once
            // notifyDataSetChanged rebinds.
            mDialogCarMoneyTv.setText(calculateMoney() + "");
            numPlus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Goods item = getItem(position);
                    // If the entry has left the cart map, the row's item is put back before its
                    // count changes.
                    Goods tag = MyApp.getShopCart().get(item.getId());
                    if (tag == null) {
                        tag = item;
                        MyApp.getShopCart().put(tag.getId(), tag);
                    }
                    int orderNum = tag.getOrder_num();
                    orderNum++;
                    tag.setOrder_num(orderNum);
                    setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
                    mDialogCarMoneyTv.setText(calculateMoney() + "");
                    notifyDataSetChanged();
                }
            });
            numMinus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Goods item = getItem(position);
                    Goods tag = MyApp.getShopCart().get(item.getId());
                    if (tag == null) {
                        tag = item;
                        MyApp.getShopCart().put(tag.getId(), tag);
                    }
                    int orderNum = tag.getOrder_num();
                    // Counts of zero are not decremented, so they never go negative; the total is
                    // refreshed either way.
                    if (orderNum >= 1) {
                        orderNum--;
                        tag.setOrder_num(orderNum);
                        setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
                    }
                    mDialogCarMoneyTv.setText(calculateMoney() + "");
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    /**
     * Handles the goods detail request. On success with a response that passes checkResponse, the
     * detail is stored and the screen is filled; otherwise the activity closes.
     */
    private class DetailsBack extends BaseJsonHandler<GoodsDetailList> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GoodsDetailList response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                detailItem = response.getData();
                showView();
            } else {
                // Without a usable detail the screen has nothing to show, so it is closed.
                finish();
            }
        }

        @Override
        protected GoodsDetailList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // The raw JSON body is parsed into GoodsDetailList with Gson.
            return mGson.fromJson(rawJsonData, GoodsDetailList.class);
        }

    }

    /**
     * Looping banner adapter over image URLs; each page is a GoodsDetailVPItemFragment built from
     * one URL.
     */
    private class MyVPAdapter extends BaseCycleFragmentStatePagerAdapter<String> {

        public MyVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItemFragment(String s, int position) {
            return GoodsDetailVPItemFragment.instantiateWithArgs(mContext, s);
        }
    }

}
