/*
 * Lists the user's tickets with a withdraw button and a recharge button on each row, plus a
 * recharge action in the title bar. The list is fetched through mytickets into TicketBack on every
 * lazy resume. It is fetched again whenever an activity started for a result returns RESULT_OK,
 * which covers the withdraw screen opened with request code 5. TicketBack fills MyAdapter or shows
 * the empty view.
 */
package com.SeltaNix.seltanix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.TiXianActivity;
import com.SeltaNix.seltanix.activity.TicketRechargeActivity;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.MyTicketItem;
import com.SeltaNix.seltanix.model.MyTicketList;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

import java.util.List;

import org.apache.http.Header;

public class TicketFragment extends BaseLazyFragment {

	private List<MyTicketItem> ticketList;
	private ListView mListView;
	private MyAdapter myAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ticket;
	}

	@Override
	public void initFragment() {
		setTitleTv("水票");
		setRightAction("水票充值", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TicketRechargeActivity.class);
				startActivity(intent);
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		myAdapter = new MyAdapter(mContext);
		mListView.setAdapter(myAdapter);
	}

	@Override
	public void onResumeLazy() {
		super.onResumeLazy();
		mNetManger.mytickets(new TicketBack());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK result reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			DebugLog.i("onActivityResult");
			mNetManger.mytickets(new TicketBack());
		}
	}

	class MyAdapter extends BaseListAdapter<MyTicketItem> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// myTicketItem is final so that the click listeners below capture this row's item.
			final MyTicketItem myTicketItem = getItem(position);
			if (convertView == null) {
				// Rows are recycled, so the child views are looked up and both listeners are set
				// again on every bind; a reused row never keeps the previous item's handlers.
				convertView = mInflater.inflate(R.layout.adapter_ticket, parent, false);
			}
			ImageView goods_img_iv = ViewHolderUtils.get(convertView, R.id.goods_img_iv);
			TextView goods_name_tv = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
			TextView all_num_tv = ViewHolderUtils.get(convertView, R.id.all_num_tv);
			View tixianBt = ViewHolderUtils.get(convertView, R.id.tixian_bt);
			View chongzhi = ViewHolderUtils.get(convertView, R.id.chongzhi_tv);
			tixianBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TiXianActivity.class);
					// TiXianActivity reads a TicketEntity (as TikcetAdapter hands it): the same row's fields.
					intent.putExtra("ticket", mGson.fromJson(mGson.toJson(myTicketItem), TicketEntity.class));
					startActivityForResult(intent, 5);
				}
			});
			chongzhi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TicketRechargeActivity.class);
					// The recharge screen receives the row item itself as ticket_item, while
					// withdraw receives it converted.
					intent.putExtra("ticket_item", myTicketItem);
					startActivity(intent);
				}
			});
			mImageLoader.displayImage(myTicketItem.getGoods_img(), goods_img_iv, mOptions);
			goods_name_tv.setText(myTicketItem.getGoods_name());
			// The count gets the unit suffix appended; for example, 3 becomes "3张".
			all_num_tv.setText(myTicketItem.getAll_num() + "张");
			return convertView;
		}
	}

	class TicketBack extends BaseJsonHandler<MyTicketList> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyTicketList response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A response that fails checkResponse changes nothing and leaves the previous rows on
			// screen.
			if (checkResponse(response)) {
				ticketList = response.getData();
				// A null or empty data list shows the empty view instead of the rows.
				if (!ListUtils.isEmpty(ticketList)) {
					resumeView(mListView);
					myAdapter.setList(ticketList);
				} else {
					setEmptyView(mListView);
				}
			}
		}

		@Override
		protected MyTicketList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MyTicketList.class);
		}

	}

}
