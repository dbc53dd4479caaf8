/*
 * Builds the order confirmation screen from either the goods passed in the intent or the app-wide
 * cart. It shows the delivery address, the goods, the gifts and the amounts, and then posts the
 * order. Each change to the cart, the coupon or the own-bucket count rebuilds the goods JSON and
 * asks the server to recalculate, and MoneyBack writes the totals, gifts and required bucket count
 * back into views and fields. A popup offers today or tomorrow delivery slots from a shared list
 * of MyOrder items whose if_choose flag marks the pick, and its dismiss listener turns that mark
 * into the label text. payOrder turns that label, the address, the invoice, the remark and the
 * coupon into request parameters, and AddOrderBack opens the payment or success screen and then
 * finishes.
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.adapter.OrderListAdapter;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.AddressItem;
import com.SeltaNix.seltanix.model.CalcAmoutResponse;
import com.SeltaNix.seltanix.model.CouponEntity;
import com.SeltaNix.seltanix.model.GiftDetail;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.model.GoodsPost;
import com.SeltaNix.seltanix.model.MyOrder;
import com.SeltaNix.seltanix.model.OrderIdModel;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ResourceReader;
import com.SeltaNix.seltanix.utils.SPUtils;
import com.SeltaNix.seltanix.utils.StringUtils;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    //发票 、备注、 优惠券的startForResultCode
    public static final int REQUEST_CODE_FAPIAO = 1;
    public static final int REQUEST_CODE_REMARK = 2;
    public static final int REQUEST_CODE_COUPON = 3;
    /**
     * Text of the first slot in the picker and the starting value of mDelTime. When this slot is
     * picked, the label shows this text with no day prefix.
     */
    private final String OneHoursDel = "1小时内配送";
    private TextView mDeliverNameTv;
    private TextView mDeliverMobileTv;
    private TextView mDeliverAddrTv;
    private TextView mOrderNoTv;
    private TextView mOrdreTimeTv;
    private TextView mOrderMoneyTv;
    private TextView mFaPiaoTv;
    private TextView mRemarkTv;

    private TextView mCouponTv;
    private TextView mBucketNumTv;
    private TextView mDepositSumTv;
    private TextView mDeliveryTimeTv;
    private TextView mTicketNum;
    private ListView mTimeListView;
    /**
     * 水桶数量加减的View
     */
    private ImageView mMinusIv;

    private LinearLayout mAddLayout;
    private AddressItem mAddress;
    /**
     * Holds the delivery time picker. It is built once in initDeliveTimePopup and shown again on
     * each tap of the time row.
     */
    private PopupWindow mDeliverTimePopup;

    private View mView;
    private GoodsAdapter mGoodsAdapter;
    /**
     * Id of the coupon returned by MyCouponActivity. It is null until one is picked; it is passed
     * as is to calculationAmount and added to the order params only when it is not empty.
     */
    private String mCouponId;

    //购物车相关
    private Dialog mCartDialog;
    private ImageView mCartIv;
    private TextView mCartMoneyTv;
    private Button mAddOrderBt;
    private TextView mDialogMoneyTv;
    private CartAdapter mCartAdapter;
    private TextView mCartBadgeTv;
    private View mDeliverTimeView;
    private Button mDeliverTimeOkBt;
    private TextView tv_today;
    private TextView tv_tomorrow;
    /**
     * Shared slot list. Index 0 holds mOneHourItem when present, followed by the 13 hourly slots
     * from 8:00 - 9:00 to 20:00 - 21:00. The picker shows this list, a copied tail of it, or
     * nothing.
     */
    private ArrayList<MyOrder> timeList;
    private OrderListAdapter orderListAdapter;
    /**
     * Identity matters here: contains and remove look for this exact object, so it has to be the
     * instance that is actually in timeList.
     */
    private MyOrder mOneHourItem;
    /**
     * Today's visible slots when the current hour is between 8 and 19. It is a copy whose items
     * are shared with timeList.
     */
    private List<MyOrder> subList;
    private PopupWindow mPopupWindow;
    /**
     * Count of own empty buckets. It is sent to calculationAmount and posted as ziyoutong by
     * getOrderParams. The minus handlers keep it at 0 or above.
     */
    private int mZiYouTongNum = 0;
    /**
     * Payable amount from the last calculation, clamped so it is never below 0. Both cart money
     * views show it.
     */
    private float mTotalCost;
    private float mCommodityTotalPrice;
    /**
     * Deposit sum from the last calculation. setDepositSum displays it, so it shows the old value
     * until MoneyBack updates it.
     */
    private float mTotalDeposits;
    /**
     * Bucket count the server reports for this purchase. It caps the plus button in the own-bucket
     * popup.
     */
    private int mNeedBucket = 0;
    private boolean isFirst = true;

    /**
     * Gifts from the last calculation. Gift row clicks index into this list, so it must be the
     * list given to mGifAdapter.
     */
    private List<GiftDetail> mThebuygift;
    private GifAdapter mGifAdapter;
    /**
     * Posted as is_delivery. Nothing in this class changes it from 1.
     */
    private int isDelivery = 1;

    /**
     * Holds one id-and-quantity entry per cart item. It is cleared and rebuilt on each
     * recalculation so it mirrors the cart.
     */
    private List<GoodsPost> mGoodsPostList = new ArrayList<>();
    private ArrayList<Goods> mCartGoodsList;
    /**
     * Serialized form of mGoodsPostList, posted as the goods parameter. It changes only when
     * getOrderTotalMoney runs, so an order carries the cart as of the last recalculation.
     */
    private String mGoodsJson;
    /**
     * Day prefix. It holds 今天, with or without a trailing space, for today, or mTomorrowStr.
     * payOrder trims it and compares it with 今天 to decide whether to ask before ordering.
     */
    private String mDeliveryDay = "今天";
    /**
     * Slot text of the latest pick. The dismiss listener combines it with mDeliveryDay to make the
     * label.
     */
    private String mDelTime = OneHoursDel;
    private String mDelivery_time;
    /**
     * Year, month and day joined by dots. Only tomorrow's date is formatted with it.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    /**
     * Holds the current time used for today's cut-offs. It is reset to now before each today or
     * tomorrow tab change.
     */
    private Calendar mCalendar;
    /**
     * Tomorrow's date followed by a space, used as the day prefix for tomorrow slots.
     */
    private String mTomorrowStr;
    /**
     * Whether a slot can still be picked for today. When false, setTodayTime sets the prefix to
     * tomorrow and the dismiss listener drops mOneHourItem from timeList.
     */
    private boolean canToday = true;


    /**
     * Order of the three steps below is explained in the comment inside.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        setBackAction();
        setTitleTv("提交订单");
        // Order matters here. initData sets mCalendar and mTomorrowStr, which initDeliveTimePopup
        // reads through setDefaultTime, and refreshView needs the adapters and text views created
        // in initView.
        initData();
        initView();
        refreshView();
    }

    /**
     * 获取视图相关数据
     */
    private void initData() {
        // initTime has to run before initView, because the popup setup reads mCalendar and
        // mTomorrowStr.
        initTime();
        initOrderData();
    }

    /**
     * 初始化时间
     */
    private void initTime() {
        // Captures now once for the default label. setTitleBarStyle refreshes it before every
        // later use.
        mCalendar = Calendar.getInstance();
        // A separate Calendar is moved forward one day so that mCalendar keeps today's hour.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.add carries into month and year, so on the last day of a month this gives the
        // first day of the next month.
        calendar.add(Calendar.DAY_OF_YEAR, +1);
        // The trailing space separates the date from the slot text that is appended to it in
        // labels.
        mTomorrowStr = mDateFormat.format(calendar.getTime()) + " ";
    }

    /**
     * Finds the page views, wires the gift and goods lists, and builds the time picker and the
     * cart row. It must run before refreshView, which writes into these views.
     */
    private void initView() {
        mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
        mDeliverNameTv = (TextView) findViewById(R.id.deliver_name_tv);
        mDeliverMobileTv = (TextView) findViewById(R.id.deliver_mobile_tv);
        mDeliverAddrTv = (TextView) findViewById(R.id.deliver_addr_tv);
        mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
        mOrdreTimeTv = (TextView) findViewById(R.id.createtime_tv);
        mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
        mFaPiaoTv = (TextView) findViewById(R.id.fapiao_tv);
        mRemarkTv = (TextView) findViewById(R.id.remark_tv);
        mCouponTv = (TextView) findViewById(R.id.coupon_tv);
        mBucketNumTv = (TextView) findViewById(R.id.bucket_num_tv);
        mDepositSumTv = (TextView) findViewById(R.id.deposit_tv);
        mMinusIv = (ImageView) findViewById(R.id.num_minus);
        mView = findViewById(R.id.main);
        mTicketNum = (TextView) findViewById(R.id.ticket_num);
        findViewById(R.id.peisong_time_layout).setOnClickListener(this);
        mDeliveryTimeTv = (TextView) findViewById(R.id.time_tv);
        NoScrollListView gifList = (NoScrollListView) findViewById(R.id.gif_lv);
        NoScrollListView goodsList = (NoScrollListView) findViewById(R.id.goods_lv);
        mGifAdapter = new GifAdapter(this);
        mGoodsAdapter = new GoodsAdapter(this);
        goodsList.setAdapter(mGoodsAdapter);
        gifList.setAdapter(mGifAdapter);
        // position indexes mThebuygift, so a click is valid only after MoneyBack has filled both
        // that list and the adapter.
        gifList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GifDetailActivity.class);
                intent.putExtra("gif_item", mThebuygift.get(position));
                startActivity(intent);
            }
        });
        mAddLayout.setOnClickListener(this);
        // The picker setup writes the first label into mDeliveryTimeTv, so that view is looked up
        // above before this call.
        initDeliveTimePopup();

        initCartView();
    }

    /**
     * Starts an asynchronous recalculation and shows the cart goods right away. The amounts arrive
     * later through MoneyBack.
     */
    private void refreshView() {
        getOrderTotalMoney();
        // mCartGoodsList has just been reloaded from the cart by getOrderTotalMoney, so the rows
        // match what is being priced.
        mGoodsAdapter.setList(mCartGoodsList);
    }

    /**
     * 初始化订单数据
     */
    private void initOrderData() {
        // A non-empty goods_list extra means a direct purchase. The cart is cleared and refilled
        // with exactly these goods, keyed by goods id, so every later recalculation reads the same
        // items.
        ArrayList<Goods> goodsLis = (ArrayList<Goods>) getIntent().getSerializableExtra("goods_list");
        if (!ListUtils.isEmpty(goodsLis)) {
            //如果从商品详情页跳入，则先清空购物车
            MyApp.clearCart();
            // A goods id that appears twice is added to mGoodsPostList twice but leaves one cart
            // entry, the later one. The next getOrderTotalMoney rebuilds the list from the cart
            // anyway.
            for (Goods item : goodsLis) {
                GoodsPost goodsPost = new GoodsPost();
                int goods_id = item.getGoods_id();
                int goods_num = item.getGoods_num();
                goodsPost.setGoods_id(goods_id);
                goodsPost.setGoods_num(goods_num);
                mGoodsPostList.add(goodsPost);

                //将此商品加入购物车
                item.setOrder_num(goods_num);
                item.setId(goods_id);
                MyApp.getShopCart().put(goods_id, item);
            }
            mCartGoodsList = MyApp.getCartGoodsList();
        } else {
            //从购物车跳入
            mCartGoodsList = MyApp.getCartGoodsList();
            for (Goods goodsItem : mCartGoodsList) {
                GoodsPost goodsPost = new GoodsPost(goodsItem);
                mGoodsPostList.add(goodsPost);
            }
        }
        // The TypeToken gives Gson the generic List type. This JSON is replaced by the one
        // getOrderTotalMoney builds when onCreate calls refreshView.
        mGoodsJson = mGson.toJson(mGoodsPostList, new TypeToken<List<GoodsPost>>() {
        }.getType());
    }

    /**
     * 初始化配送时间的弹窗
     */
    private void initDeliveTimePopup() {
        // The popup has a fixed size of 280 by 360 dp and is shown centered over the time label by
        // showDataPickerDialog.
        mDeliverTimeView = View.inflate(mContext, R.layout.popupwindow_oilcarorder, null);
        mDeliverTimePopup = new PopupWindow(mDeliverTimeView,
                CommUtils.dp2px(280), CommUtils.dp2px(360));
        mTimeListView = (ListView) mDeliverTimeView.findViewById(R.id.deliver_time_lv);
        tv_today = (TextView) mDeliverTimeView.findViewById(R.id.tv_activity_activitysignup);
        tv_tomorrow = (TextView) mDeliverTimeView.findViewById(R.id.tv_signup_activitysignup);
        mDeliverTimeOkBt = (Button) mDeliverTimeView.findViewById(R.id.btn_ok);

        // Focus plus a background drawable let the popup close on the back key or an outside
        // touch. Either way poponDismissListener runs and applies the pick.
        mDeliverTimePopup.setFocusable(true);
        mDeliverTimePopup.setBackgroundDrawable(new ColorDrawable());
        mDeliverTimePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDeliverTimePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDeliverTimePopup.setFocusable(true);
        mDeliverTimePopup.setBackgroundDrawable(new BitmapDrawable());
        // The window starts fully opaque. showDataPickerDialog dims it to 0.5, and the dismiss
        // listener restores 1.0.
        backgroundAlpha(1.0f);
        mDeliverTimePopup.setOnDismissListener(new poponDismissListener());
        mDeliverTimeOkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup. The chosen slot is read in poponDismissListener, so
                // choices are applied the same way whether OK or an outside touch closes it.
                mDeliverTimePopup.dismiss();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleBarStyle(1);
            }
        });
        tv_tomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleBarStyle(2);
            }
        });

        // timeList has to exist before setDefaultTime compares the slot index with its size.
        initTimeData();
        setDefaultTime();

    }

    private void initCartView() {
        // Shows the payable total. showCartDialog copies this text into the dialog when it opens.
        mCartMoneyTv = (TextView) findViewById(R.id.dialog_cart_money_tv);
        mCartIv = (ImageView) findViewById(R.id.shop_cart_iv);
        findViewById(R.id.cart_layout).setOnClickListener(this);
    }

    /**
     * 计算商品总金额
     */
    private void getOrderTotalMoney() {
        // Reloads the cart so that edits made in the cart dialog are included in the
        // recalculation.
        mCartGoodsList = MyApp.getCartGoodsList();
        mGoodsPostList.clear();
        for (Goods goodsItem : mCartGoodsList) {
            GoodsPost goodsPost = new GoodsPost(goodsItem);
            mGoodsPostList.add(goodsPost);
        }
        mGoodsJson = mGson.toJson(mGoodsPostList, new TypeToken<List<GoodsPost>>() {
        }.getType());
        // Sends the goods JSON, the own-bucket count and the coupon id. The reply arrives
        // asynchronously in MoneyBack, which updates the totals, the gifts and mNeedBucket.
        mNetManger.calculationAmount(mGoodsJson, mZiYouTongNum, mCouponId, new MoneyBack());
    }


    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the activity's own window, so 0.5 dims the whole page behind the
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 改变今天/明天标签的背景
     *
     * @param which
     */
    @SuppressWarnings("deprecation")
    private void setTitleBarStyle(int which) {

        // mCalendar is reset to the current time on every tab tap and each opening of the picker,
        // so the today cut-off follows the clock.
        mCalendar.setTime(new Date());

        // 1 selects the today tab and 2 the tomorrow tab. Any other value only resets the clock.
        switch (which) {
            case 1:
                tv_today.setBackgroundResource(R.drawable.deliver_time_press);
                tv_tomorrow.setBackgroundResource(R.drawable.deliver_time_unpress);
                // Marks are cleared before setTodayTime builds the visible list, so today opens
                // with nothing chosen.
                for (MyOrder order : timeList) {
                    if (order.getIf_choose() == 1) {
                        order.setIf_choose(0);
                    }
                }
                setTodayTime();
                break;
            case 2:
                tv_today.setBackgroundResource(R.drawable.deliver_time_unpress);
                tv_tomorrow.setBackgroundResource(R.drawable.deliver_time_press);
                // The prefix is set to tomorrow before the rebuild. setTomorrowTime replaces every
                // slot with a new unmarked one.
                mDeliveryDay = mTomorrowStr;
                setTomorrowTime();
                for (MyOrder order : timeList) {
                    if (order.getIf_choose() == 1) {
                        order.setIf_choose(0);
                    }
                }
                break;
        }
    }

    /**
     * 初始化配送时间段
     */
    private void initTimeData() {
        // Builds a new list and a new mOneHourItem on each call. Any adapter still holding the old
        // list keeps those old objects.
        timeList = new ArrayList<>();
        mOneHourItem = new MyOrder(OneHoursDel, 0);
        timeList.add(mOneHourItem);
        // Hours 8 through 20 give 13 slots, so the full list has 14 items and the slot starting at
        // hour h sits at index h - 7, for example 15:00 - 16:00 at index 8.
        for (int hour = 8; hour < 21; hour++) {
            timeList.add(new MyOrder(hour + ":00 - " + (hour + 1) + ":00", 0));
        }
    }

    /**
     * Sets the label shown before the picker is ever opened, using the same cut-offs as
     * setTodayTime.
     */
    private void setDefaultTime() {
        int i = mCalendar.get(Calendar.HOUR_OF_DAY);
        mCalendar.get(Calendar.MINUTE);
        if (i < 21) {
            if (i >= 8) {
                // start equals hour - 6, the index of the slot that begins at the next full hour.
                // At 14:xx start is 8, the 15:00 - 16:00 slot, which exists, so the one-hour
                // option is shown. At 20:xx start is 14, equal to the list size, so the default
                // moves to tomorrow's first slot.
                int start = (i + 1 - 8) + 1;
                if (start < timeList.size()) {
                    mDeliveryTimeTv.setText(OneHoursDel);
                } else {
                    canToday = false;
                    mDeliveryDay = mTomorrowStr;
                    mDelTime = "8:00-9:00";
                    mDeliveryTimeTv.setText(mDeliveryDay + mDelTime);
                }

            } else {
                // Before 8:00 the label names today's first slot, while mDelTime keeps the
                // one-hour text and mDeliveryDay stays 今天.
                mDeliveryTimeTv.setText("今天 8:00-9:00");
            }
        } else {
            // From 21:00 on, today is closed and the default becomes tomorrow's first slot.
            canToday = false;
            mDeliveryDay = mTomorrowStr;
            mDelTime = "8:00-9:00";
            mDeliveryTimeTv.setText(mDeliveryDay + mDelTime);
        }
    }

    /**
     * Chooses which of today's slots the picker shows, based on the hour in mCalendar, and sets
     * canToday and the day prefix to match.
     */
    private void setTodayTime() {
        int i = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (i < 21) {
            if (i >= 8) {
                // Same slot formula as setDefaultTime. For example, 19:xx gives start = 13, which
                // leaves only 20:00 - 21:00 plus the one-hour item. Before 8:00 the full list is
                // shown, and from 21:00 no list is shown.
                int start = (i + 1 - 8) + 1;
                // mOneHourItem can be missing after the dismiss listener removed it or after
                // setTomorrowTime rebuilt the list. It goes back at index 0 so that start indexes
                // the same slots as before.
                if (!timeList.contains(mOneHourItem)) {
                    timeList.add(0, mOneHourItem);
                }
                if (start < timeList.size()) {
                    // subList is a copy, so the add(0, mOneHourItem) below leaves timeList and the
                    // indices the next opening counts from as they are. Its items are timeList's
                    // own, so a mark set in it is found in timeList.
                    subList = new ArrayList<>(timeList.subList(start, timeList.size()));
                    if (!subList.contains(mOneHourItem)) {
                        subList.add(0, mOneHourItem);
                    }
                    canToday = true;
                    orderListAdapter = new OrderListAdapter(mContext, subList);
                    mTimeListView.setAdapter(orderListAdapter);

                } else {
                    // No hourly slot is left today. canToday false makes the prefix tomorrow and
                    // lets the dismiss listener drop the one-hour item.
                    canToday = false;
                    mTimeListView.setAdapter(null);
                }


            } else {
                // Before 8:00 every slot is offered and timeList itself is shown, so picks are
                // marked in timeList directly.
                canToday = true;
                orderListAdapter = new OrderListAdapter(mContext, timeList);
                mTimeListView.setAdapter(orderListAdapter);
            }

        } else {
            canToday = false;
            mTimeListView.setAdapter(null);
        }

        // The prefix follows canToday, so reopening the today tab after 20:00 switches the day to
        // tomorrow even if nothing is picked.
        if (canToday) {
            mDeliveryDay = "今天 ";
        } else {
            mDeliveryDay = mTomorrowStr;
        }

    }

    /**
     * 获取明天的时间
     */

    private void setTomorrowTime() {
        // Clearing first empties the old list object for any adapter that still holds it.
        // initTimeData then assigns a fresh list.
        timeList.clear();
        initTimeData();
        // initTimeData puts the one-hour item at index 0. Removing it leaves tomorrow with only
        // the 13 hourly slots. Because initTimeData also creates a new mOneHourItem, the field now
        // points to an object that is not in the list.
        timeList.remove(0);
        // Tomorrow always shows all 13 hourly slots, whatever the current hour.
        orderListAdapter = new OrderListAdapter(mContext, timeList);
        mTimeListView.setAdapter(orderListAdapter);
    }

    /**
     * The address is read on every start, so one chosen in MyAddressActivity appears on return.
     * With none saved, the views keep their text and mAddress stays null, which payOrder reports
     * to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAddress = getSelectedAddress();
        if (mAddress != null) {
            mDeliverNameTv.setText(mAddress.getName());
            mDeliverMobileTv.setText(mAddress.getPhone());
            mDeliverAddrTv.setText(mAddress.getArea() + mAddress.getBcircle() +
                    mAddress.getDistrict() + " " + mAddress.getAddress());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCartDialog != null && mCartDialog.isShowing()) {
            mCartDialog.dismiss();
        }
    }

    /**
     * Canceled results and results without an intent change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            // Invoice and remark screens return their text in the value extra, and that text later
            // decides is_lnvoice, lnvoice_title and beizhu.
            String value = data.getStringExtra("value");
            switch (requestCode) {
                case REQUEST_CODE_FAPIAO:
                    mFaPiaoTv.setText(value);
                    break;
                case REQUEST_CODE_REMARK:
                    mRemarkTv.setText(value);
                    break;
                case REQUEST_CODE_COUPON:
                    // The coupon comes back as a serializable object. Only a non-null one sets the
                    // discount text and mCouponId and starts a recalculation that includes it.
                    CouponEntity couponEntity = (CouponEntity) data.getSerializableExtra("object");
                    if (couponEntity != null) {
                        mCouponTv.setText("-¥" + couponEntity.getCprice());
                        // 重新计算相关金额
                        mCouponId = couponEntity.getId();
                        refreshView();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the saved address parsed from JSON, or null when nothing has been saved.
     */
    private AddressItem getSelectedAddress() {
        // The address is stored as JSON under sp_address. The empty default means none has been
        // chosen.
        String rawJson = (String) SPUtils.get("sp_address", "");
        if (!StringUtils.isEmpty(rawJson)) {
            return mGson.fromJson(rawJson, AddressItem.class);
        }
        return null;
    }

    /**
     * 押桶弹窗
     */
    private void showDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("押桶提示")
                .setMessage("您购买的桶装水需要押桶\n(桶押金￥30/只)")
                .setPositiveButton("押桶", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNeedBucket = 0;
                        mNetManger.addOrder(getDepositParams(), new AddOrderBack());
                    }
                })
                .setNegativeButton("自备", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBrandAlert();
                    }
                }).create().show();
    }

    private RequestParams getDepositParams() {
        String faPiaoTitle = mFaPiaoTv.getText().toString();
        String remark = mRemarkTv.getText().toString();
        RequestParams params = mNetManger.getParams();
        params.put("goods", mGoodsJson);
        params.put("is_delivery", isDelivery);
        params.put("delivery_time", mDeliveryTimeTv.getText());
        params.put("is_lnvoice", !StringUtils.isEmpty(faPiaoTitle));
        params.put("ziyoutong", mNeedBucket);
        if (!TextUtils.isEmpty(remark)) {
            params.put("beizhu", remark);
        }
        if (!StringUtils.isEmpty(faPiaoTitle)) {
            params.put("lnvoice_title", faPiaoTitle);
        }
        params.put("order_address_id", mAddress.getId());
        return params;
    }


    private void showBrandAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("以下品牌可以互换")
                .setMessage(R.string.brand_alert)
                .setPositiveButton("押桶", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNeedBucket = 0;
                        mNetManger.addOrder(getDepositParams(), new AddOrderBack());
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPopup();
                    }
                }).create().show();
    }

    /**
     * 输入自有桶空桶数量
     */
    private void showPopup() {
        View popupView = mInflater.inflate(R.layout.popup_bucket, null);
        TextView needNumTv = (TextView) popupView.findViewById(R.id.need_bucket_num);
        final EditText haveNum = (EditText) popupView.findViewById(R.id.water_num_tv);
        ImageView plus = (ImageView) popupView.findViewById(R.id.num_plus);
        ImageView minus = (ImageView) popupView.findViewById(R.id.num_minus);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ResourceReader.readDimen(R.dimen.popup_width));
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String haveNumStr = haveNum.getText().toString();
                if (!TextUtils.isEmpty(haveNumStr)) {
                    try {
                        mZiYouTongNum = Integer.parseInt(haveNumStr);
                    } catch (NumberFormatException e) {
                        mZiYouTongNum = 0;
                    }
                    refreshView();
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String haveNumStr = haveNum.getText().toString();
                try {
                    mZiYouTongNum = Integer.parseInt(haveNumStr);
                } catch (NumberFormatException e) {
                    mZiYouTongNum = 0;
                }
                if (mZiYouTongNum < mNeedBucket) {
                    mZiYouTongNum += 1;
                    haveNum.setText(String.valueOf(mZiYouTongNum));
                } else {
                    ToastUtils.showToast("本次购买最多需要" + mNeedBucket + "个自有桶");
                }
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String haveNumStr = haveNum.getText().toString();
                try {
                    mZiYouTongNum = Integer.parseInt(haveNumStr);
                } catch (NumberFormatException e) {
                    mZiYouTongNum = 0;
                }
                if (mZiYouTongNum >= 1) {
                    mZiYouTongNum -= 1;
                }
                haveNum.setText(String.valueOf(mZiYouTongNum));
            }
        });

        needNumTv.setText("请选择自有空桶的数量");

        new AlertDialog.Builder(mContext).setView(popupView).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String haveNumStr = haveNum.getText().toString();
                if (!TextUtils.isEmpty(haveNumStr)) {
                    try {
                        mZiYouTongNum = Integer.parseInt(haveNumStr);
                    } catch (NumberFormatException e) {
                        mZiYouTongNum = 0;
                    }
                    mNetManger.calculationAmount(mGoodsJson, mZiYouTongNum, mCouponId, new MoneyBack());
                }
            }
        }).create().show();
    }

    /**
     * 显示购物车弹窗
     */
    @SuppressWarnings("deprecation")
    private void showCartDialog() {

        // Builds the dialog and its adapter only once. Later calls reuse them and only refresh the
        // contents.
        if (mCartDialog == null) {
            View cartView = mInflater.inflate(R.layout.popup_shopmenu_shoppingcart, null);
            mCartDialog = new Dialog(mContext, R.style.comm_dialog);
            // Anchors the dialog to the bottom of the screen at full width.
            mCartDialog.getWindow().setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
            ViewGroup.LayoutParams params
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCartDialog.setContentView(cartView, params);
            mCartDialog.setCancelable(true);
            mCartDialog.setCanceledOnTouchOutside(true);
            mCartBadgeTv = (TextView) cartView.findViewById(R.id.badge_tv);
            // Closing the dialog for any reason recalculates with the edited cart, unless the
            // activity is already finishing.
            mCartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinishing()) {
                        setBadgeView(mCartBadgeTv);
                        refreshView();
                        setCarEmptyView();
                    }
                }
            });
            NoScrollListView cartLv = (NoScrollListView) cartView.findViewById(R.id.cart_lv);
            mDialogMoneyTv = (TextView) cartView.findViewById(R.id.dialog_cart_money_tv);
            mCartAdapter = new CartAdapter(mContext);
            cartLv.setAdapter(mCartAdapter);
            cartView.findViewById(R.id.clear_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("是否清空购物车内所有商品?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empties MyApp's cart. The dismiss that follows triggers the
                                    // recalculation through the listener above.
                                    MyApp.clearCart();
                                    mCartMoneyTv.setText("" + calculateMoney());
                                    mCartDialog.dismiss();
                                }
                            }).create().show();
                }
            });
            // OK in the cart dialog goes through onClick under R.id.ok_bt, the same path as
            // placing the order.
            cartView.findViewById(R.id.ok_bt).setOnClickListener(this);
        }
        // With an empty cart the dialog does not open at all.
        if (MyApp.getShopCart().size() > 0) {
            mCartDialog.show();
            // The dialog total starts as the page total. MoneyBack updates it while the dialog is
            // showing.
            mDialogMoneyTv.setText(mCartMoneyTv.getText().toString());
            mCartAdapter.setList(MyApp.getCartGoodsList());
            setBadgeView(mCartBadgeTv);
        }
    }

    /**
     * Collects the order request. The invoice title text decides is_lnvoice, so an empty title
     * means no invoice and no lnvoice_title parameter.
     */
    private RequestParams getOrderParams() {

        String faPiaoTitle = mFaPiaoTv.getText().toString();
        String remark = mRemarkTv.getText().toString();
        RequestParams params = mNetManger.getParams();
        params.put("goods", mGoodsJson);
        params.put("is_delivery", isDelivery);
        // Same rule as getDepositParams: the label text is posted as the delivery time.
        params.put("delivery_time", mDeliveryTimeTv.getText());
        params.put("is_lnvoice", !StringUtils.isEmpty(faPiaoTitle));
        // The own-bucket count last set by the buttons, the popup or its parsing fallback of 0.
        params.put("ziyoutong", mZiYouTongNum);
        if (!TextUtils.isEmpty(remark)) {
            params.put("beizhu", remark);
        }
        // couponid is sent only after a coupon has been picked.
        if (!TextUtils.isEmpty(mCouponId)) {
            params.put("couponid", mCouponId);
        }
        if (!StringUtils.isEmpty(faPiaoTitle)) {
            params.put("lnvoice_title", faPiaoTitle);
        }
        // mAddress must be non-null here. payOrder checks it before any path reaches this call.
        params.put("order_address_id", mAddress.getId());
        return params;
    }


    /**
     * Dispatches taps on this page and on the cart dialog's OK button by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_layout:
                showCartDialog();
                break;
            case R.id.coupon_layout:
                goToCouponActivity();
                break;
            case R.id.ok_bt:
                // The reminder shows while the stored show flag is true, which is its default. Its
                // button only clears the flag, so the order is placed on a later tap.
                Boolean show = (Boolean) SPUtils.get("show", true);
                if (show) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("如果您选购桶装水，请记得参考本页面的押桶须知哟！")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SPUtils.put("show", false);
                                }
                            }).create().show();
                } else {
                    //跳到支付页面
                    payOrder();
                }
                break;
            case R.id.num_minus:
                minusHaveBucket();
                break;
            case R.id.num_plus:
                addMyBucket();
                break;
            case R.id.add_layout:
                goToAddress();
                break;
            case R.id.yatong_explain_tv:
                WebActivity.launchWebActivity(mContext, "押桶需知", "http://api.seltanix.example/yst.html");
                break;
            case R.id.peisong_time_layout:
                // Shows the picker on the today tab. The chosen slot is applied when it closes.
                showDataPickerDialog();
                break;
            case R.id.fapiao_layout:
                goToSetValue(REQUEST_CODE_FAPIAO);
                break;
            case R.id.remark_layout:
                goToSetValue(REQUEST_CODE_REMARK);
                break;
        }
    }

    private void goToAddress() {
        Intent intent = new Intent(mContext, MyAddressActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }

    /**
     * The chosen coupon comes back through onActivityResult under REQUEST_CODE_COUPON.
     */
    private void goToCouponActivity() {
        Intent intent = new Intent(mContext, MyCouponActivity.class);
        intent.putExtra("enable", true);
        startActivityForResult(intent, REQUEST_CODE_COUPON);
    }

    /**
     * 减需要押桶的个数
     */
    private void minusHaveBucket() {
        // Stops at 0. Reaching 0 hides the minus button and the count.
        if (mZiYouTongNum >= 1) {
            mZiYouTongNum -= 1;
            // Shows the deposit from the previous calculation. The new value comes with MoneyBack
            // after the call below.
            setDepositSum();
            getOrderTotalMoney();
            if (mZiYouTongNum < 1) {
                mMinusIv.setVisibility(View.INVISIBLE);
                mBucketNumTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 加需要押桶的个数
     */
    private void addMyBucket() {

        // Has no upper limit here, unlike the popup's plus button. After an increment from 0 or
        // more the count is positive, so the views are shown and a recalculation starts.
        mZiYouTongNum += 1;
        setDepositSum();
        if (mZiYouTongNum > 0) {
            mMinusIv.setVisibility(View.VISIBLE);
            mBucketNumTv.setVisibility(View.VISIBLE);
            getOrderTotalMoney();
        }
    }

    private void setDepositSum() {
        // Writes the stored deposit and the own-bucket count. It reads no network result itself.
        mDepositSumTv.setText("¥" + mTotalDeposits);
        mBucketNumTv.setText("" + mZiYouTongNum);
    }


    /**
     * 去付款
     */
    private void payOrder() {
        // Places the order only when an address is known. Otherwise it shows a toast.
        if (mAddress != null) {
            // A prefix of 今天, with or without the trailing space, orders at once. Any other
            // prefix, such as mTomorrowStr, asks for confirmation first.
            if (!TextUtils.isEmpty(mDeliveryDay) && mDeliveryDay.trim().equals("今天")) {
                mNetManger.addOrder(getOrderParams(), new AddOrderBack());
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("订单配送时间是明天，确认下单？\n（20:00之前下单，当日必达）")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mNetManger.addOrder(getOrderParams(), new AddOrderBack());
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
            }
        } else {
            ToastUtils.showToast("您还没有选择地址!");
        }
    }

    /**
     * 跳到设置参数
     *
     * @param code
     */
    private void goToSetValue(int code) {
        // The chosen text comes back in onActivityResult under the same code, which picks the
        // target view.
        startActivityForResult(new Intent(mContext, SetValueActivity.class), code);
    }


    /**
     * 日期选择
     */
    private void showDataPickerDialog() {
        // Opens on the today tab as its tap does: the clock is read again and earlier marks are
        // cleared, so a slot picked for tomorrow is not shown or taken as today's.
        setTitleBarStyle(1);
        // Shown centered with a 50 pixel vertical offset. The dimming is undone by the dismiss
        // listener.
        mDeliverTimePopup.showAtLocation(mDeliveryTimeTv, Gravity.CENTER, 0, 50);
        backgroundAlpha(0.5f);
    }

    /**
     * Handles the reply to an order creation request by opening the next screen.
     */
    class AddOrderBack extends BaseJsonHandler<OrderIdModel> {

        @Override
        protected OrderIdModel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, OrderIdModel.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OrderIdModel response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Only a response that passes checkResponse leads to another screen or finishes this
            // one.
            if (checkResponse(response)) {
                OrderIdModel.DataEntity data = response.getData();
                float pay_price = data.getPay_price();
                // A positive pay_price empties the cart and opens the payment screen with the
                // order number, goods name and amount.
                if (pay_price > 0) {
                    MyApp.clearCart();
                    Intent intent = new Intent(mContext, PayTypeActivity.class);
                    intent.putExtra("order_num", data.getOrder_num());
                    intent.putExtra("goods_name", data.getGoods_name());
                    intent.putExtra("total_money", pay_price);
                    startActivity(intent);
                } else {
                    // With nothing to pay, the cart is cleared and the success screen opens only
                    // when order_status is 2. Any other status just finishes.
                    if (data.getOrder_status() == 2) {
                        ToastUtils.showToast("购买成功!");
                        MyApp.clearCart();
                        Intent intent = new Intent(mContext, PaySucActivity.class);
                        startActivity(intent);
                    }
                }
                // Finishes in every passing case, so going back does not return to an order that
                // was already placed.
                finish();
            }
        }
    }

    /**
     * 计算订单金额的回调
     */
    class MoneyBack extends BaseJsonHandler<CalcAmoutResponse> {

        /**
         * Parses the calculation reply and copies its amounts, gifts and bucket count into the
         * fields and views.
         */
        @Override
        protected CalcAmoutResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CalcAmoutResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CalcAmoutResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Amounts are applied only while the activity is alive and the response passes the
            // check.
            if (checkResponse(response) && !isFinishing()) {
                CalcAmoutResponse.DataEntity data = response.getData();
                mThebuygift = data.getThebuygift();
                mGifAdapter.setList(mThebuygift);
                mTotalCost = data.getTotalCost();
                // A zero or negative total is shown as 0.
                if (mTotalCost <= 0) {
                    mTotalCost = 0;
                }
                mCommodityTotalPrice = data.getCommodityTotalPrice();
                // setDepositSum runs before mNeedBucket is updated, but it does not read
                // mNeedBucket.
                mTotalDeposits = data.getTotalDeposits();
                setDepositSum();
                mNeedBucket = data.getTheBuyBucket();

                mCartMoneyTv.setText(String.valueOf(mTotalCost));
                // The order money shows goods price plus deposits, while the cart money views show
                // TotalCost.
                mOrderMoneyTv.setText(String.valueOf(mCommodityTotalPrice + mTotalDeposits));
                if (mCartDialog != null && mCartDialog.isShowing() && mDialogMoneyTv != null) {
                    mDialogMoneyTv.setText(String.valueOf(mTotalCost));
                }
                mTicketNum.setText("本次使用" + data.getTheExpendWaterNum() + "张");
            } else {
                // A failed calculation, or a reply that arrives while finishing, shows the toast
                // and closes the screen.
                checkResponseToast(response);
                finish();
            }
        }
    }

    /**
     * Cart dialog rows. Each row edits MyApp's cart entry in place and starts a recalculation
     * after each change.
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

            // Quantity is read from the cart entry, which may be a different object from the list
            // item at this position.
            Goods orderInfo = MyApp.getShopCart().get(item.getId());
            setOrderNum(numMinus, waterNumTv, orderInfo, mCartBadgeTv);

            numPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again by position at click time. Listeners are set again on
                    // each getView, so a recycled row uses its current position.
                    Goods item = getItem(position);
                    Goods tag = MyApp.getShopCart().get(item.getId());
                    // A goods item missing from the cart is added as the list item itself,
                    // starting from that item's order_num.
                    if (tag == null) {
                        tag = item;
                        MyApp.getShopCart().put(tag.getId(), tag);
                    }
                    int orderNum = tag.getOrder_num();
                    orderNum = orderNum + 1;
                    tag.setOrder_num(orderNum);
                    setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
                    getOrderTotalMoney();
                }
            });
            numMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Goods item = getItem(position);
                    Goods tag = MyApp.getShopCart().get(item.getId());
                    if (tag == null) {
                        tag = item;
                        MyApp.getShopCart().put(tag.getId(), tag);
                    }
                    int orderNum = tag.getOrder_num();
                    // Quantity stops at 0. The entry stays in the cart with 0 rather than being
                    // removed.
                    if (orderNum >= 1) {
                        orderNum = orderNum - 1;

                        tag.setOrder_num(orderNum);
                        setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
                    }
                    // Recalculates even when the quantity was already 0.
                    getOrderTotalMoney();
                }
            });

            return convertView;
        }
    }

    /**
     * Read-only rows on the page, showing image, name, price and quantity from each cart goods
     * item.
     */
    private class GoodsAdapter extends BaseListAdapter<Goods> {

        public GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_order_inner_item, parent, false);
            }

            ImageView goodsImgIv = ViewHolderUtils.get(convertView, R.id.goods_img_iv);
            TextView goodsNameTv = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
            TextView goodsPriceTv = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
            TextView goodsNumTv = ViewHolderUtils.get(convertView, R.id.goods_num_tv);

            Goods item = getItem(position);

            goodsNameTv.setText(item.getGoods_name());
            goodsPriceTv.setText("￥" + item.getGoods_price());
            ImageLoader.getInstance().displayImage(item.getGoods_img(), goodsImgIv);
            // Shows order_num, which initOrderData copied from goods_num and the cart buttons
            // update.
            goodsNumTv.setText("X  " + item.getOrder_num());

            return convertView;
        }
    }

    /**
     * Applies the pick when the time popup closes, however it was closed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            // With today closed, the one-hour item leaves timeList so it cannot be found marked.
            // setTodayTime puts it back later.
            if (!canToday) {
                timeList.remove(mOneHourItem);
            }
            // The selection is whichever item has if_choose == 1, and if several are marked, the last
            // one in timeList wins. If nothing is marked, the label keeps the earlier choice.
            boolean chosen = false;
            for (MyOrder slot : timeList) {
                if (slot.getIf_choose() == 1) {
                    chosen = true;
                    // A marked slot that is not in the list the picker last showed is treated as a
                    // tomorrow slot.
                    if (!orderListAdapter.getList().contains(slot)) {
                        mDeliveryDay = mTomorrowStr;
                    }
                    mDelTime = slot.getTime();
                }
            }
            if (!chosen) {
                return;
            }
            // For example, picking 15:00 - 16:00 on the tomorrow tab gives mTomorrowStr followed
            // by that text. Picking the one-hour item gives its text alone.
            if (mDelTime.equals(OneHoursDel)) {
                mDelivery_time = mDelTime;
            } else {
                mDelivery_time = mDeliveryDay + mDelTime;
            }


            mDeliveryTimeTv.setText(mDelivery_time);
        }

    }

    /**
     * Gift rows show only the gift name. Tapping a row opens GifDetailActivity through the item
     * listener set in initView.
     */
    class GifAdapter extends BaseListAdapter<GiftDetail> {

        public GifAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_submit_gif, parent, false);
            }
            TextView gifName = ViewHolderUtils.get(convertView, R.id.gif_name_tv);
            GiftDetail item = getItem(position);
            gifName.setText(item.getGoods_name());
            return convertView;
        }
    }


}
