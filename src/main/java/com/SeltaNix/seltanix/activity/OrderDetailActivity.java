/*
 * Shows one order's details and offers a follow-up action based on the order's status. onCreate
 * reads the order id from the intent and requests the order. OrderBack stores the returned
 * OrderItem and calls showView, which fills every view and records the status in mOrderStatus. The
 * bottom button reads that status: an unpaid order opens PayTypeActivity with the order's amounts,
 * and a finished order calls copyorder. CopyBack then opens goods or ticket details for the first
 * item that comes back.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SeltaNix.seltanix.Constants;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.adapter.OrderInnerAdapter;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.BuyMore;
import com.SeltaNix.seltanix.model.BuyMoreList;
import com.SeltaNix.seltanix.model.GiftDetail;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.model.OderDetailsResponse;
import com.SeltaNix.seltanix.model.OrderItem;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @ 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private String mOrderId;
    private TextView mOrderStatusTv;
    private LinearLayout mAddLayout;
    private TextView mConsigneeNameTv;
    private TextView mMobileTv;
    private TextView mAddTv;
    private TextView mOrderNumTv;
    private TextView mCreatetimeTv;
    private NoScrollListView mGoodsList;
    private TextView mDepositTv;
    private TextView mDueTv;
    private TextView mPayPriceTv;
    private TextView mUseCouponTv;
    private TextView mUseTicketTv;
    private TextView mPayTypeTv;
    private TextView mGifNameTv;
    private Button mBt;
    private View mGifView;
    private OrderItem mOrderItem;
    /**
     * Set only by showView. Until the order response arrives it stays 0, so a tap on the button
     * matches no case in onClick and does nothing.
     */
    private int mOrderStatus;

    /**
     * The views must be bound before the request is sent, because the asynchronous callback writes
     * straight into them through showView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setBackAction();
        setTitleTv("订单详情");
        // If the extra is missing, the id is null and is passed to vieworder and copyorder
        // unchanged.
        mOrderId = getIntent().getStringExtra("order_id");
        assignViews();
        mNetManger.vieworder(mOrderId, new OrderBack());
    }

    private void assignViews() {
        mOrderStatusTv = (TextView) findViewById(R.id.order_status_tv);
        mDueTv = (TextView) findViewById(R.id.due_tv);
        mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
        mConsigneeNameTv = (TextView) findViewById(R.id.deliver_name_tv);
        mMobileTv = (TextView) findViewById(R.id.deliver_mobile_tv);
        mAddTv = (TextView) findViewById(R.id.deliver_addr_tv);
        mOrderNumTv = (TextView) findViewById(R.id.order_no_tv);
        mCreatetimeTv = (TextView) findViewById(R.id.createtime_tv);
        mGoodsList = (NoScrollListView) findViewById(R.id.goods_lv);
        mDepositTv = (TextView) findViewById(R.id.deposit_tv);
        mGifNameTv = (TextView) findViewById(R.id.gif_name_tv);
        mPayPriceTv = (TextView) findViewById(R.id.pay_price_tv);
        mPayTypeTv = (TextView) findViewById(R.id.pay_type_tv);
        mUseCouponTv = (TextView) findViewById(R.id.use_coupon_tv);
        mUseTicketTv = (TextView) findViewById(R.id.use_ticket_tv);
        mGifView = findViewById(R.id.gif_layout);
        mBt = (Button) findViewById(R.id.bt);
        mBt.setOnClickListener(this);
    }

    private void showView() {
        // Status codes 1 to 5 each set a label and the button's text or visibility. Any other code
        // leaves the label empty and the button as the layout defines it.
        mOrderStatus = mOrderItem.getOrder_status();
        String statusStr = "";
        switch (mOrderStatus) {
            case 1://代付款
                statusStr = "未支付";
                mBt.setText("付款");
                break;
            // Codes 2 and 3 produce the same label and both hide the button, so only codes 1 and 4
            // leave an action to take.
            case 2:
                statusStr = "正在配送";
                mBt.setVisibility(View.GONE);
                break;
            case 3:
                statusStr = "正在配送";
                mBt.setVisibility(View.GONE);
                break;
            case 4:
                statusStr = "已完成";
                mBt.setText("再次购买");
                break;
            case 5://已取消
                statusStr = "已取消";
                mBt.setVisibility(View.GONE);
                break;
        }
        mOrderStatusTv.setText(statusStr);
        // An empty consignee name hides the whole address block, so the phone and address are not
        // shown either.
        if (TextUtils.isEmpty(mOrderItem.getName())) {
            mAddLayout.setVisibility(View.GONE);
        } else {
            mAddLayout.setVisibility(View.VISIBLE);
            mConsigneeNameTv.setText("收货人:  " + mOrderItem.getName());
            mMobileTv.setText(mOrderItem.getPhone());

            String address = mOrderItem.getAddress();
            // Everything up to and including the first "店" is cut from the address; for "A店B路1号",
            // indexOf gives 1, so index is 2 and "B路1号" is shown. Without that character, index
            // stays 0 and the full address is kept. An empty address leaves the address view's
            // text unchanged.
            if (!TextUtils.isEmpty(address)) {
                int index = 0;
                if (address.contains("店")) {
                    index = address.indexOf("店") + 1;
                }
                mAddTv.setText("地址:  " + address.substring(index));
            }
        }

        // Only the first gift is shown, and tapping the gift row passes that same object to
        // GifDetailActivity as the "gif_item" extra.
        final ArrayList<GiftDetail> giftDetailList = mOrderItem.getGift_detail();
        if (!ListUtils.isEmpty(giftDetailList)) {
            final GiftDetail giftDetail = giftDetailList.get(0);
            mGifView.setVisibility(View.VISIBLE);
            mGifNameTv.setText(giftDetail.getGoods_name());
            mGifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GifDetailActivity.class);
                    intent.putExtra("gif_item", giftDetail);
                    startActivity(intent);
                }
            });
        } else {
            mGifView.setVisibility(View.GONE);
        }

        mOrderNumTv.setText("订单编号:" + mOrderItem.getOrder_num());
        mCreatetimeTv.setText(mOrderItem.getCreatetime());

        // A fresh adapter is attached on every showView call. It only receives the goods when the
        // list is non-empty.
        OrderInnerAdapter goodsAdapter = new OrderInnerAdapter(mContext);
        mGoodsList.setAdapter(goodsAdapter);

        mDepositTv.setText("￥" + mOrderItem.getOrder_deposit());
//        总价
        OrderItem.CalculationEntity calculation = mOrderItem.getCalculation();
        // The due total is goods price plus deposits; for 30.0 and 20.0 the view shows "￥50.0".
        float duePrice = calculation.getCommodityTotalPrice() + calculation.getTotalDeposits();
        mDueTv.setText("￥" + duePrice);
//        实付
        float pay_price = mOrderItem.getPay_price();
        // A negative paid amount is shown as 0; for -3.5 the text is "￥0.0". Only the displayed
        // value is clamped, and onClick still passes the raw getPay_price value.
        if (pay_price <= 0) {
            pay_price = 0;
        }
        mPayPriceTv.setText("￥" + pay_price);

        // getCalculation() returns the same object already held in calculation, so the coupon
        // value and the ticket count come from one calculation.
        mUseCouponTv.setText("￥" + mOrderItem.getCalculation().getThecouponprice());
        mUseTicketTv.setText(calculation.getTheExpendWaterNum() + "张");

        ArrayList<Goods> ordergoods = mOrderItem.getOrder_goods();
        if (!ListUtils.isEmpty(ordergoods)) {
            goodsAdapter.setList(ordergoods);
        }

        // Pay types 1 to 4 map to a label, and any other value leaves the payment-method view
        // empty.
        int pay_type = mOrderItem.getPay_type();
        String payTypeStr = "";
        if (pay_type == 1) {
            payTypeStr = "支付方式：支付宝";
        } else if (pay_type == 2) {
            payTypeStr = "支付方式：微信";
        } else if (pay_type == 3) {
            payTypeStr = "支付方式：水票";
        } else if (pay_type == 4) {
            payTypeStr = "支付方式：货到付款";
        }
        mPayTypeTv.setText(payTypeStr);
    }


    /**
     * The button's action depends on the status recorded by showView. Status 1 goes to payment and
     * status 4 re-orders; every other status does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt:
                switch (mOrderStatus) {
                    case 1:
                        // PayTypeActivity reads these extras by name and closes itself when
                        // "total_money" reads as 0. Flag 1 makes its goods rows show the goods
                        // count rather than the order number.
                        Intent intent = new Intent(mContext, PayTypeActivity.class);
                        intent.putExtra("goods_list", mOrderItem.getOrder_goods());
                        intent.putExtra("yajin", mOrderItem.getOrder_deposit());
                        intent.putExtra("total_money", mOrderItem.getPay_price());
                        intent.putExtra("order_num", mOrderItem.getOrder_num());
                        intent.putExtra("goods_name", "购买水");
                        intent.putExtra("flag", 1);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        // The re-order request reuses the id this screen was opened with, and
                        // CopyBack handles the reply.
                        mNetManger.copyorder(mOrderId, new CopyBack());
                        break;
                }
                break;
            case R.id.yatong_explain_tv://退瓶说明
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "http://api.example/yst.html");
                intent.putExtra("title", "押桶需知");
                startActivity(intent);
                break;
        }
    }

    /**
     * Only the first returned item is used. Order type 1 opens GoodsDetailsActivity and type 2
     * opens TicketDetailActivity with the item's goods id. An empty list or any other type leaves
     * the screen as it is.
     */
    class CopyBack extends BaseActivity.BaseJsonHandler<BuyMoreList> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BuyMoreList response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                ArrayList<BuyMore> data = response.getData();
                int type = mOrderItem.getOrder_type();
                if (!ListUtils.isEmpty(data)) {
                    if (type == 1) {//水订单
                        Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", data.get(0).getGoods_id());
                        startActivity(intent);
                    } else if (type == 2) {//水票订单
                        Intent intent = new Intent(mContext, TicketDetailActivity.class);
                        intent.putExtra(Constants.TICKET_ID, data.get(0).getGoods_id());
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        protected BuyMoreList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // The raw JSON is mapped straight onto BuyMoreList with the shared Gson instance.
            return mGson.fromJson(rawJsonData, BuyMoreList.class);
        }
    }

    /**
     * Rendering waits until checkResponse accepts the reply. The order is stored before showView
     * runs, because both showView and onClick read mOrderItem.
     */
    private class OrderBack extends BaseActivity.BaseJsonHandler<OderDetailsResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OderDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                mOrderItem = response.getData();
                showView();
            }
        }

        @Override
        protected OderDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, OderDetailsResponse.class);
        }
    }
}
