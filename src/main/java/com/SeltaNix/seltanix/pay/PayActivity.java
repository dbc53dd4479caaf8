package com.SeltaNix.seltanix.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.PaySucActivity;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.utils.ToastUtils;

/**
 * Shared base of the payment screens: shows the extras order_num, goods_name and total_money
 * (a float), pays on the button through pay(), and handles the result in onPayResult.
 */
public abstract class PayActivity extends BaseActivity {
    protected String mOrderNum;
    protected String mGoodsName;
    protected float mTotalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setBackAction();
        mOrderNum = getIntent().getStringExtra("order_num");
        mGoodsName = getIntent().getStringExtra("goods_name");
        mTotalMoney = getIntent().getFloatExtra("total_money", 0);
        ((TextView) findViewById(R.id.order_num_tv)).setText(mOrderNum);
        ((TextView) findViewById(R.id.goods_name_tv)).setText(mGoodsName);
        ((TextView) findViewById(R.id.total_money_tv)).setText("￥" + mTotalMoney);
        findViewById(R.id.pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    protected abstract void pay();

    /**
     * Paid opens the success screen and closes this one; otherwise the order stays unpaid.
     */
    protected void onPayResult(boolean paid) {
        if (paid) {
            startActivity(new Intent(mContext, PaySucActivity.class));
            finish();
        } else {
            ToastUtils.showToast("支付未完成");
        }
    }
}
