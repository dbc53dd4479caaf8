/*
 * Lets the user withdraw the ticket passed in as the "ticket" extra. It shows the ticket's name,
 * unit price times count and total, and records the payout type chosen in a radio group. On click
 * it checks the account entry against its confirmation before sending the withdrawal through
 * mNetManger.ticketTixian. A response accepted by checkResponseToast returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.SeltaNix.seltanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.utils.ToastUtils;

import org.apache.http.Header;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {

	private TicketEntity mTicket;
	/**
	 * Starts at 2, so a request sent before any radio change uses that type; the listener below
	 * overwrites it with 1 or 2.
	 */
	private int type = 2; // 1:支付宝 2:微信
	private EditText mZhanghu;
	private EditText mConfZhanghu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		setBackAction();
		setTitleTv("水票提现");

		// onCreate reads this object right away to fill the text views, so the caller must supply
		// the "ticket" extra.
		mTicket = (TicketEntity) getIntent().getSerializableExtra("ticket");

		RadioGroup typeRg = (RadioGroup) findViewById(R.id.zhifu_type);

		TextView title = (TextView) findViewById(R.id.title);
		TextView price_tv = (TextView) findViewById(R.id.price_tv);
		TextView all_price = (TextView) findViewById(R.id.all_price);

		title.setText(mTicket.getGoods_name());
		price_tv.setText("￥" + mTicket.getGoods_price() + " x "
				+ mTicket.getAll_num());
		all_price.setText("￥" + mTicket.getAll_price());

		typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.zhifubao:
					type = 1;
					break;
				case R.id.weixin:
					type = 2;
					break;
				}

			}
		});
		
		mZhanghu = (EditText) findViewById( R.id.zhanghu);
		mConfZhanghu = (EditText) findViewById( R.id.zhanghu_conf);
	}

	@Override
	public void onClick(View v) {
		final String zhanghu = mZhanghu.getText().toString();
		final String confZh = mConfZhanghu.getText().toString();
		
		if (TextUtils.isEmpty( zhanghu)){
			ToastUtils.showToast("提现账户不能为空!");
		}else if (!zhanghu.equals( confZh)){
			ToastUtils.showToast("账户不一致!");
		}else{
			mNetManger.ticketTixian(mTicket.getTid(), type, zhanghu, new TiXianBack());
		}
		

	}

	private class TiXianBack extends CommJsonHandler {
		@Override
		public void onSuccess(int code, Header[] headers, String content,
				BaseJson base) {
			super.onSuccess(code, headers, content, base);
			// Only when checkResponseToast accepts the response is RESULT_OK set and the screen
			// closed; otherwise the user stays here and can retry.
			if (checkResponseToast(base)) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

}
