/*
 * Takes an order's number, goods name and total from the intent and lets the user choose Alipay or
 * WeChat. If the total reads as 0, the screen closes at once. The two checkboxes are kept
 * exclusive by onClick, which records the choice in mPayType. The pay button forwards the order
 * data to the matching payment activity. Leaving with Back reopens the main tab screen. Two list
 * adapters and a cart-clearing response handler are also defined here.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.pay.AliPayActivity;
import com.SeltaNix.seltanix.pay.WeiXinPayActivity;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;

import org.apache.http.Header;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollListView mListView;
    /**
     * name and resId are parallel arrays indexed by row position in MyAdapter, so they must keep
     * the same length and order.
     */
    private String[] name = {"支付宝", "微信"};
    private int[] resId = {R.drawable.ic_zhifubao, R.drawable.ic_weixin};
    /**
     * The row position drawn as checked by MyAdapter; 0 is the first entry of name.
     */
    private int checkPos = 0;
    private MyAdapter mAdapter;
    private TextView mPayMoneyTv;
    private TextView orderNumTv;
    private float mTotalMoney;
    /**
     * Read from the "flag" extra, defaulting to -1. In GoodsAdapter, 1 selects the goods count and
     * any other value selects the order number.
     */
    private int mFlag;
    /**
     * 0 --支付宝
     * 1 --微信
     */
    private int mPayType;
    private CheckBox mCbZfb;
    private CheckBox mCbWX;
    private String mOrderNum;
    private String mGoodsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setTitleTv("支付");
        setBackAction();
        mOrderNum = getIntent().getStringExtra("order_num");
        mGoodsName = getIntent().getStringExtra("goods_name");
        // getFloatExtra returns 0 when the extra is absent, so a missing total closes the screen
        // just like a zero total.
        mTotalMoney = getIntent().getFloatExtra("total_money", 0);
        if (mTotalMoney == 0) {
            // In this branch the checkboxes and price view are never looked up and stay null.
            finish();
        } else {
            mFlag = getIntent().getIntExtra("flag", -1);
            mCbZfb = (CheckBox) findViewById(R.id.cb_zfb);
            mCbWX = (CheckBox) findViewById(R.id.cb_wx);
            mPayMoneyTv = (TextView) findViewById(R.id.pay_price_tv);
            // The float is turned into text by string concatenation, so 12.5 shows as "12.5".
            mPayMoneyTv.setText("" + mTotalMoney);
        }
    }

    private class MyAdapter extends BaseListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // checked state is always rebuilt from checkPos.
            View view = mInflater.inflate(R.layout.adapter_pay_type, parent,
                    false);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView typeName = (TextView) view.findViewById(R.id.type_name_tv);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            icon.setImageResource(resId[position]);
            typeName.setText(name[position]);
            if (position == checkPos) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb_layout:
                // The two checkboxes are made exclusive by hand here, because each one is set
                // explicitly whenever a layout is tapped.
                mCbZfb.setChecked(true);
                mCbWX.setChecked(false);
                mPayType = 0;
                break;
            case R.id.wx_layout:
                mCbZfb.setChecked(false);
                mCbWX.setChecked(true);
                mPayType = 1;
                break;
            case R.id.pay_bt:
                Intent intent = null;
                // Any value other than 0 or 1 leaves intent null, and the null check below then
                // skips starting an activity.
                switch (mPayType) {
                    case 0://支付宝
                        intent = new Intent(mContext, AliPayActivity.class);
                        break;
                    case 1://微信
                        intent = new Intent(mContext, WeiXinPayActivity.class);
                        break;
                }
                if (intent != null) {
                    intent.putExtra("order_num", mOrderNum);
                    // The tag is always 1 from this screen, whichever method is chosen.
                    intent.putExtra("tag", 1);
                    intent.putExtra("goods_name", mGoodsName);
                    intent.putExtra("total_money", mTotalMoney);
                    startActivity(intent);
                }
                break;
        }
    }

    //    取消支付进入首页
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the main tab screen is started and this
        // screen is finished.
        super.onBackPressed();
        Intent intent = new Intent(mContext, TabMainActivity.class);
        startActivity(intent);
        finish();
    }


    private class GoodsAdapter extends BaseListAdapter<Goods> {
        public GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; ViewHolderUtils.get looks up each child view inside the reused
            // row by id.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.adapter_pay_goods, parent, false);

            TextView goodsNameTv = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
            TextView goodsPriceTv = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
            TextView goodsNumTv = ViewHolderUtils.get(convertView, R.id.goods_num_tv);

            Goods item = getItem(position);
            goodsNameTv.setText(item.getGoods_name());
            goodsPriceTv.setText("￥" + item.getGoods_price());
            if (mFlag == 1) {
                goodsNumTv.setText(item.getGoods_num() + "");
            } else {
                goodsNumTv.setText(item.getOrder_num() + "");
            }

            return convertView;
        }
    }

    private class CashBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Only when checkResponseToast accepts the reply are the app cart cleared and the main
            // tab screen opened in place of this one.
            if (checkResponseToast(response)) {
                MyApp.clearCart();
                Intent intent = new Intent(mContext, TabMainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
