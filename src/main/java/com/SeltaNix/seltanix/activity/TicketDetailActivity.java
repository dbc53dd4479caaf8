/*
 * Shows a goods item fetched by the id in the Constants.TICKET_ID extra and lists its water-set
 * purchase options; the user picks one and optionally a coupon, then an order is created and
 * PayTypeActivity opens. onCreate binds the views in initView before showView starts the
 * goodsDetail request. DetailsBack then stores mTicketItem and calls setView, which needs those
 * views. The selected set's count, price and gift id sit in fields shared by the list click
 * handler, the coupon result and goToPayTicket. The order therefore uses whichever set was last
 * selected, the first one by default.
 */
package com.SeltaNix.seltanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.Constants;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.adapter.TicketPayAdapter;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.CouponEntity;
import com.SeltaNix.seltanix.model.GoodsDetailItem;
import com.SeltaNix.seltanix.model.GoodsDetailList;
import com.SeltaNix.seltanix.model.GoodsPost;
import com.SeltaNix.seltanix.model.OrderIdModel;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TicketDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the coupon picker; onActivityResult matches on it to read the chosen
     * coupon.
     */
    public static final int REQUEST_CODE_COUPON = 4;

    private int mTicketId;
    private GoodsDetailItem mTicketItem;

    private NoScrollListView mListView;
    private ImageView mLogoIv;

    private TicketPayAdapter mTicketPayAdapter;
    private TextView mTicketNameTv;
    private TextView mTicketPriceTv;
    private TextView mTicketMoneyTv;
    /**
     * mOrderNum, mWaterSetPrice and mGoods_gift_id describe the currently selected water set and
     * stay at 0 until setView or a list click sets them.
     */
    private int mOrderNum;
    private float mWaterSetPrice;

    private TextView mCouponTv;

    private ArrayList<GoodsDetailItem.WaterSet> mGoodsWaterSet;
    private CouponEntity mCouponEntity;
    /**
     * Set only from a returned coupon and sent as "couponid" when not empty.
     */
    private String mCouponId;
    private int mGoods_gift_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);

        setTitleTv("购买");
        setBackAction();

        initData();
        initView();
        showView();
    }

    private void initData() {
        // Defaults to 0 when the extra is absent; the value is used both for the goodsDetail
        // request and as the goods id in the order.
        mTicketId = getIntent().getIntExtra(Constants.TICKET_ID, 0);

    }

    private void showView() {
        mNetManger.goodsDetail(mTicketId, new DetailsBack());
    }

    private void initView() {
        mLogoIv = (ImageView) findViewById(R.id.logo_iv);
        mTicketNameTv = (TextView) findViewById(R.id.ticket_name_tv);
        mTicketPriceTv = (TextView) findViewById(R.id.ticket_price_tv);
        mTicketMoneyTv = (TextView) findViewById(R.id.ticket_money_tv);
        mCouponTv = (TextView) findViewById(R.id.coupon_tv);
        mListView = (NoScrollListView) findViewById(R.id.listview);
    }

    private void setView() {
        // setView runs only after an accepted detail response, so mTicketItem is set by this
        // point.
        mGoodsWaterSet = mTicketItem.getGoods_water_set();

        mTicketPayAdapter = new TicketPayAdapter(mContext, mTicketItem.getGoods_name());
        mListView.setAdapter(mTicketPayAdapter);
        mTicketPayAdapter.setList(mGoodsWaterSet);
        mTicketNameTv.setText(mTicketItem.getGoods_name());
        mTicketPriceTv.setText("原价:" + mTicketItem.getGoods_price() + "元 / 桶（箱）");

        mImageLoader.displayImage(mTicketItem.getGoods_img(), mLogoIv);

        // The first set is preselected: its price, count and gift id seed the fields, so ordering
        // without a list click uses it. With a first set of num 10 priced 30, the money view shows
        // 30 and the order sends a count of 10.
        if (!ListUtils.isEmpty(mGoodsWaterSet)) {
            GoodsDetailItem.WaterSet waterSet = mGoodsWaterSet.get(0);
            if (waterSet != null) {
                mWaterSetPrice = waterSet.getPrice();
                mTicketMoneyTv.setText("" + mWaterSetPrice);
                mOrderNum = waterSet.getNum();
                mGoods_gift_id = waterSet.getGoods_gift_id();
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter tracks the checked row, and the fields below follow the same
                // position so display and order agree.
                mTicketPayAdapter.setChecked(position);

                GoodsDetailItem.WaterSet waterSet = mGoodsWaterSet.get(position);
                mOrderNum = waterSet.getNum();
                mWaterSetPrice = waterSet.getPrice();
                mGoods_gift_id = waterSet.getGoods_gift_id();

                // The coupon is taken off the shown price only, as in onActivityResult: a set price
                // of 30 with a coupon of 5 shows 25.
                float shownPrice = mWaterSetPrice;
                if (mCouponEntity != null) {
                    shownPrice -= mCouponEntity.getCprice();
                }
                mTicketMoneyTv.setText("" + shownPrice);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_layout:
                Intent intent = new Intent(mContext, MyCouponActivity.class);
                intent.putExtra("enable", true);
                startActivityForResult(intent, REQUEST_CODE_COUPON);
                break;
            case R.id.ok_bt:
                goToPayTicket();
                break;

            default:
                break;
        }
    }

    /**
     * 打开支付方式界面
     */
    private void goToPayTicket() {
        // The order carries a single GoodsPost with this item's id and the selected set's count,
        // serialized as a JSON array under "goods".
        List<GoodsPost> goodsPostList = new ArrayList<GoodsPost>();
        GoodsPost goodsPost = new GoodsPost();
        goodsPost.setGoods_id(mTicketId);
        goodsPost.setGoods_num(mOrderNum);

        goodsPostList.add(goodsPost);
        String goodsJson = mGson.toJson(goodsPostList, new TypeToken<List<GoodsPost>>() {
        }.getType());

        RequestParams params = mNetManger.getParams();
        params.put("goods", goodsJson);
        // goods_gift_id is sent only when positive, and couponid only when a coupon has been
        // chosen.
        params.put("order_type", 2);
        if (mGoods_gift_id > 0) {
            params.put("goods_gift_id", mGoods_gift_id);
        }
        if (!TextUtils.isEmpty(mCouponId)) {
            params.put("couponid", mCouponId);
        }

        mNetManger.addOrder(params, new AddOrderBack());
    }

    private class DetailsBack extends BaseJsonHandler<GoodsDetailList> {

        @Override
        public void onSuccess(int code, Header[] headers, String content, GoodsDetailList base) {
            super.onSuccess(code, headers, content, base);
            // A rejected detail response closes the screen, since nothing can be shown or ordered
            // without mTicketItem.
            if (checkResponse(base)) {
                mTicketItem = base.getData();
                setView();
            } else {
                finish();
            }
        }

        @Override
        protected GoodsDetailList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, GoodsDetailList.class);
        }
    }

    class AddOrderBack extends BaseJsonHandler<OrderIdModel> {

        @Override
        public void onSuccess(int code, Header[] headers, String content, OrderIdModel base) {
            super.onSuccess(code, headers, content, base);
            // The server's order number, goods name and pay price, not the locally shown price,
            // are what PayTypeActivity receives.
            if (checkResponse(base)) {
                OrderIdModel.DataEntity data = base.getData();
                Intent intent = new Intent(mContext, PayTypeActivity.class);
                intent.putExtra("order_num", data.getOrder_num());
                intent.putExtra("goods_name", data.getGoods_name());
                intent.putExtra("total_money", data.getPay_price());
                startActivity(intent);
            }
        }

        @Override
        protected OrderIdModel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, OrderIdModel.class);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or missing data leaves any earlier coupon and the shown price as they
        // were.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_COUPON:
                    mCouponEntity = (CouponEntity) data.getSerializableExtra("object");
                    if (mCouponEntity != null) {
                        mCouponTv.setText("-¥" + mCouponEntity.getCprice());
                        mCouponId = mCouponEntity.getId();

                        // Only the display is discounted; mWaterSetPrice keeps the undiscounted
                        // set price, so a later set click subtracts the coupon from the right base
                        // again.
                        mTicketMoneyTv.setText("" + (mWaterSetPrice - mCouponEntity.getCprice()));
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
