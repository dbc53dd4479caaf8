/*
 * Shows the orders of one status as a paged, pull-to-refresh list, and opens order details or
 * starts a reorder. Every request goes through getOrderList with the status from the fragment
 * arguments and the shared page number. Each response lands in OrderBack, which replaces the list
 * for page 1 and appends to it for later pages. The adapter reports cancellations through
 * CancelBack, which reloads page 1. It reports reorder taps through onHolderClick, whose CopyBack
 * opens the goods or ticket screen for the first returned item.
 */
package com.SeltaNix.seltanix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.SeltaNix.seltanix.Constants;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.GoodsDetailsActivity;
import com.SeltaNix.seltanix.activity.OrderDetailActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.adapter.OrderAdapter;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.BuyMore;
import com.SeltaNix.seltanix.model.BuyMoreList;
import com.SeltaNix.seltanix.model.OrderItem;
import com.SeltaNix.seltanix.model.OrderList;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.view.autoload.AutoLoadListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Paged order list for one order status. The page counter mPage is shared by pull-to-refresh,
 * load-next, the error-view retry and the reload after a cancel.
 */
public class OrderItemFragment extends BaseLazyFragment implements OrderAdapter.HolderClickListener {

	private int mOrderStatus;// 2未完成 1已完成
	private PtrClassicFrameLayout mRefreshLayout;
	private AutoLoadListView mListView;
	private OrderAdapter mAdapter;
	/**
	 * Replaced by a page-1 response and appended to by later pages; it stays null until the first
	 * successful response with data arrives.
	 */
	private List<OrderItem> mOrderList;
	private int mPage = 1;
	/**
	 * Cleared by the first OrderBack.onStart, so the loading progress appears only for the
	 * fragment's first request.
	 */
	private boolean isFirst = true;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_item;
	}

	@Override
	public void initFragment() {
		mOrderStatus = getArguments().getInt("order_type", 0);
		initListView();
	}

	private void initListView() {
		mRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rl_listview_refresh);
		mListView = (AutoLoadListView) findViewById(R.id.listview);
		mRefreshLayout.setLastUpdateTimeRelateObject(this);
		// CancelBack lets the adapter hand a cancel result back to this fragment so the list can
		// be reloaded.
		mAdapter = new OrderAdapter(mContext, new CancelBack());
		mAdapter.SetOnSetHolderClickListener(this);
		mRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down refresh can start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts at page 1, so its response replaces the list instead of
				// appending to it.
				mPage = 1;
				mNetManger.getOrderList(mOrderStatus, mPage, new OrderBack());
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the adapter the ListView actually holds, so the clicked
				// position is resolved against that adapter.
				OrderItem orderItem = (OrderItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("order_id", orderItem.getId());
				intent.putExtra("order_item", orderItem);
				startActivity(intent);
			}
		});

		mListView.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// The page number is raised before the request, so the response arrives with
				// mPage > 1 and is appended.
				mPage++;
				mNetManger.getOrderList(mOrderStatus, mPage, new OrderBack());
			}
		});

		getNetErrView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the error view also starts over at page 1.
				mPage = 1;
				mNetManger.getOrderList(mOrderStatus, mPage, new OrderBack());
			}
		});
	}

	@Override
	public void onResumeLazy() {
		super.onResumeLazy();
		// Each lazy resume triggers the refresh header, which runs onRefreshBegin and reloads page
		// 1.
		mRefreshLayout.autoRefresh();
	}

	class OrderBack extends BaseJsonHandler<OrderList> {

		@Override
		public void onStart() {
			if (isFirst) {
				showLoadingProgress();
				isFirst = !isFirst;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OrderList response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// If the fragment is no longer attached to an activity, the response is ignored and no
			// view is touched.
			if (getActivity() != null) {
				mRefreshLayout.refreshComplete();
				resumeView(mListView);
				if (checkResponse(response)) {
					List<OrderItem> list = response.getData();
					if (list != null) {
						// A page of 4 or more items keeps load-next enabled; for example, a page
						// of 3 items ends paging.
						mListView.setHasMore(list.size() >= 4);
						// mPage was raised by onLoadNext, so later pages append to the list that
						// page 1 created.
						if (mPage > 1) {
							mOrderList.addAll(list);
						} else {
							mOrderList = list;
						}
						// Only an empty first page shows the empty message; an empty later page
						// leaves the existing rows showing.
						if (ListUtils.isEmpty(mOrderList)) {
							setEmptyView(mRefreshLayout, "您还没有订单哦!");
						} else {
							resumeView(mRefreshLayout);
							mAdapter.setList(mOrderList);
						}
					} else {
						// A null data list and a response that fails checkResponse both show the
						// plain empty view.
						setEmptyView(mRefreshLayout);
					}
				} else {
					setEmptyView(mRefreshLayout);
				}
			}
		}

		@Override
		protected OrderList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, OrderList.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				OrderList errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			// Ends the refresh animation and swaps the list for the error view, whose click
			// listener retries page 1.
			mRefreshLayout.refreshComplete();
			setNetErrView(mListView);
		}
	}

	class CancelBack extends CommJsonHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Only a cancel that passes the check reloads page 1, which replaces the whole list.
			if (checkResponseToast(response)) {
				mPage = 1;
				mNetManger.getOrderList(mOrderStatus, mPage, new OrderBack());
			}
		}
	}

	@Override
	public void onHolderClick(String orderId, int type) {
		// type selects the screen that CopyBack opens: 1 opens goods details and 2 opens ticket
		// details. CopyBack keeps it because the response does not carry it.
		mNetManger.copyorder(orderId, new CopyBack(type));
	}

	class CopyBack extends BaseJsonHandler<BuyMoreList> {
		private int type;

		public CopyBack(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BuyMoreList response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				if (getActivity() != null) {
					// Only the first item's goods id is used; an empty list, or any type other
					// than 1 or 2, opens nothing.
					ArrayList<BuyMore> data = response.getData();
					if (!ListUtils.isEmpty(data)) {
						if (type == 1) {
							Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
							intent.putExtra("goods_id", data.get(0).getGoods_id());
							startActivity(intent);
						} else if (type == 2) {
							Intent intent = new Intent(mContext, TicketDetailActivity.class);
							intent.putExtra(Constants.TICKET_ID, data.get(0).getGoods_id());
							startActivity(intent);

						}
					}
				}
			}
		}

		@Override
		protected BuyMoreList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BuyMoreList.class);
		}

	}

}
