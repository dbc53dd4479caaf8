/*
 * Builds a ticket top-up order. A ticket item, the MyTicketItem extra at start or a TicketEntity
 * picked through TicketTypeActivity, sets the unit price and goods id. The plus and minus buttons
 * set the count, and calculateMoney keeps the total in allPrice and on screen. A two-row payment
 * list records the chosen row in checkPos. The OK button sends one GoodsPost through addOrder with
 * pay_type derived from checkPos, and AddOrderBack opens the matching payment activity with the
 * server's order number, name and pay price.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.GoodsPost;
import com.SeltaNix.seltanix.model.MyTicketItem;
import com.SeltaNix.seltanix.model.OrderIdModel;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.pay.AliPayActivity;
import com.SeltaNix.seltanix.pay.WeiXinPayActivity;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TicketRechargeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mNumMinus;
	private TextView mWaterNumTv;
	private ImageView mNumPlus;
	private Button mOkBt;

	/**
	 * name and resId are parallel arrays indexed by list position; MyAdapter reads both for each
	 * row, so they must keep the same length and order.
	 */
	private String[] name = new String[] { "支付宝", "微信" };
	private int[] resId = new int[] { R.drawable.ic_zhifubao,
			R.drawable.ic_weixin };
	private NoScrollListView mListView;
	private TextView typeTv;
	private TextView priceTv;
	private TextView allPriceTv;
	private TicketEntity ticketItem;
	private float goods_price;
	private float allPrice;
	private int mOrderNum;// 水票数量
	private int mGoods_id;
	/**
	 * Row index in the payment list, 0 by default so the first option starts checked; it also
	 * decides pay_type and which payment screen opens.
	 */
	private int checkPos;// 记录 支付方式position的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itcket_recharge);
		setBackAction();
		setTitleTv("水票充值");

		// This local comes from the starting intent; the ticketItem field is set only from the
		// type picker's result. Without the extra, goods_price stays 0, so any total stays 0 until
		// a type is picked.
		MyTicketItem ticketItem = (MyTicketItem) getIntent()
				.getSerializableExtra("ticket_item");

		assignViews();
		if (ticketItem != null) {
			goods_price = ticketItem.getGoods_price();
			typeTv.setText(ticketItem.getGoods_name());
			priceTv.setText("￥" + goods_price);
			mGoods_id = ticketItem.getGoods_id();
		}
	}

	private void assignViews() {
		mNumMinus = (ImageView) findViewById(R.id.num_minus);

		mWaterNumTv = (TextView) findViewById(R.id.water_num_tv);

		mNumPlus = (ImageView) findViewById(R.id.num_plus);

		typeTv = (TextView) findViewById(R.id.type_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		allPriceTv = (TextView) findViewById(R.id.due_tv);

		mOkBt = (Button) findViewById(R.id.ok_bt);

		mOkBt.setOnClickListener(this);
		mNumMinus.setOnClickListener(this);
		mNumPlus.setOnClickListener(this);
		findViewById(R.id.type_layout).setOnClickListener(this);

		mListView = (NoScrollListView) findViewById(R.id.listview);
		final MyAdapter myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);

		myAdapter.setList(name);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				checkPos = position;
				// Redrawing all rows lets getView move the check mark to the new checkPos.
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_bt:
			// allPrice changes only in calculateMoney.
			if (allPrice > 0) {
				List<GoodsPost> goodsPostList = new ArrayList<GoodsPost>();
				GoodsPost goodsPost = new GoodsPost();
				goodsPost.setGoods_id(mGoods_id);
				goodsPost.setGoods_num(mOrderNum);

				goodsPostList.add(goodsPost);
				String goodsJson = mGson.toJson(goodsPostList,
						new TypeToken<List<GoodsPost>>() {
						}.getType());

				RequestParams params = mNetManger.getParams();
				params.put("goods", goodsJson);
				params.put("order_type", 2);
				// checkPos 0 becomes pay_type 1 and checkPos 1 becomes 2, matching the branches in
				// AddOrderBack.
				params.put("pay_type", checkPos + 1);// 1.支付宝，2微信支付
				mNetManger.addOrder(params, new AddOrderBack());
			} else {
				ToastUtils.showToast("您还没有选择水票");
			}
			break;
		case R.id.num_minus:
			// The count never drops below 0; reaching 0 hides the count and the minus button until
			// plus is pressed again.
			if (mOrderNum > 0) {
				mOrderNum--;
				calculateMoney(mOrderNum);

				if (mOrderNum == 0) {
					mWaterNumTv.setVisibility(View.INVISIBLE);
					mNumMinus.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.num_plus:
			mWaterNumTv.setVisibility(View.VISIBLE);
			mNumMinus.setVisibility(View.VISIBLE);
			// Each press adds one with no upper limit and recomputes the total.
			mOrderNum++;
			calculateMoney(mOrderNum);
			break;
		case R.id.type_layout:
			Intent intent = new Intent(mContext, TicketTypeActivity.class);
			// The request code is not checked in onActivityResult, which handles any RESULT_OK
			// result that carries a "ticket_item" extra.
			startActivityForResult(intent, 1000);
			break;
		}

	}

	/**
	 * 计算 费用并 显示
	 */
	private void calculateMoney(int waterNum) {
		// Float product of unit price and count: a price of 12.5 with a count of 3 gives 37.5, and
		// a count of 0 gives 0, which makes the OK button refuse to order.
		allPrice = goods_price * waterNum;
		allPriceTv.setText("" + allPrice);
		mWaterNumTv.setText("" + waterNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			ticketItem = (TicketEntity) data.getSerializableExtra("ticket_item");
			if (ticketItem != null) {
				goods_price = ticketItem.getGoods_price();
				typeTv.setText(ticketItem.getGoods_name());
				priceTv.setText("￥" + goods_price);
				mGoods_id = ticketItem.getId();
				// Recomputing with the current count keeps the total in step with the newly picked
				// price.
				calculateMoney(mOrderNum);
			}
		}
	}

	private class MyAdapter extends BaseListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated fresh without reusing convertView; its check box is set only
			// when the row's position equals checkPos.
			View view = mInflater.inflate(R.layout.adapter_pay_type, parent,
					false);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView typeName = (TextView) view
					.findViewById(R.id.type_name_tv);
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

	class AddOrderBack extends BaseJsonHandler<OrderIdModel> {

		@Override
		public void onSuccess(int code, Header[] headers, String content,
				OrderIdModel base) {
			super.onSuccess(code, headers, content, base);
			if (checkResponse(base)) {
				OrderIdModel.DataEntity data = base.getData();
				Intent intent = null;
				// checkPos values other than 0 or 1 leave intent null, and no payment screen
				// opens.
				if (checkPos == 0) {
					intent = new Intent(mContext, AliPayActivity.class);
				} else if (checkPos == 1) {
					intent = new Intent(mContext, WeiXinPayActivity.class);
				}
				if (intent != null) {
					intent.putExtra("order_num", data.getOrder_num());
					intent.putExtra("goods_name", data.getGoods_name());
					intent.putExtra("total_money", data.getPay_price());
					startActivity(intent);
				}

			}
		}

		@Override
		protected OrderIdModel parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, OrderIdModel.class);
		}

	}
}
