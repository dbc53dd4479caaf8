/*
 * Shows in one list either the tickets on sale (type 0) or the logged-in user's tickets (any other
 * type), loaded with RxJava on each lazy resume. Both loads call NetApi on the io scheduler and
 * map the Ticket response to its data list. They deliver the result to MySubscriber on the main
 * thread, which fills TikcetAdapter or shows the empty or error view. Subscriptions are kept so
 * that onPauseLazy can cancel them, and tapping the error view calls onClick to retry.
 */
package com.SeltaNix.seltanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.SeltaNix.seltanix.adapter.TikcetAdapter;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.SeltaNix.seltanix.core.MainFactory;
import com.SeltaNix.seltanix.core.NetApi;
import com.SeltaNix.seltanix.model.Ticket;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TicketItemFragment extends BaseLazyFragment implements View.OnClickListener {

	private TikcetAdapter mAdapter;
	private ListView mListView;
	private View mNeedToKnowView;
	private View mNetErrView;
	private View mEmptyView;
	// 0购买水票，其他为我的水票
	private int mType;
	private NetApi mNetService;
	private Subscription mTicketListSub;
	private Subscription myTicketSub;
	/**
	 * Passed to TikcetAdapter; it is false when the fragment is created through the one-argument
	 * getInstance, because Bundle.getBoolean defaults to false.
	 */
	private boolean mShowtuipiao = false;

	public static TicketItemFragment getInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		TicketItemFragment ticketItemFragment = new TicketItemFragment();
		ticketItemFragment.setArguments(bundle);
		return ticketItemFragment;
	}

	public static TicketItemFragment getInstance(int type, boolean showTuiPiao) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("showtuipiao", showTuiPiao);
		TicketItemFragment ticketItemFragment = new TicketItemFragment();
		ticketItemFragment.setArguments(bundle);
		return ticketItemFragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_listview;
	}

	@Override
	public void initFragment() {
		initData();
		initView();
	}

	private void initData() {
		mType = getArguments().getInt("type");
		mShowtuipiao = getArguments().getBoolean("showtuipiao");
		mNetService = MainFactory.getNetService();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		getNetErrView().setOnClickListener(this);
		mNeedToKnowView = findViewById(R.id.need_to_konw_layout);
		mNetErrView = findViewById(R.id.net_err_layout);
		mEmptyView = findViewById(R.id.empty_layout);
		initListVIew();
		// The usage-notes banner is shown only for type 1, and tapping it opens the notes page in
		// WebActivity.
		if (mType == 1) {
			mNeedToKnowView.setVisibility(View.VISIBLE);
		} else {
			mNeedToKnowView.setVisibility(View.GONE);
		}
		mNeedToKnowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToWeb();
			}
		});
	}

	private void initListVIew() {
		mAdapter = new TikcetAdapter(mContext, mType, mShowtuipiao);
		mListView.setAdapter(mAdapter);
	}

	private void goToWeb() {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("title", "水票使用说明");
		intent.putExtra("url", "http://api.vendor.example/spxz.html");
		startActivity(intent);
	}

	@Override
	public void onResumeLazy() {
		super.onResumeLazy();
		getData();
	}

	private void getData() {
		// Type 0 loads the list of tickets on sale; every other type loads the user's tickets.
		if (mType == 0) {
			getTicketList();
		} else {
			getMyTickets();
		}
	}

	private void getTicketList() {
		showLoadingProgress();
		mTicketListSub = mNetService.getTicketList().subscribeOn(Schedulers.io())
				.map(new Func1<Ticket, List<TicketEntity>>() {
					@Override
					public List<TicketEntity> call(Ticket ticket) {
						// A null response maps to null, which onNext treats as an empty list.
						return (ticket != null) ? ticket.getData() : null;
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber());
	}

	private void getMyTickets() {
		// Without a login, no request is made and no progress is shown; the user only sees a
		// toast.
		if (CommUtils.isLogin()) {
			showLoadingProgress();
			myTicketSub = mNetService.getMyTicketList(CommUtils.getUserId()).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).map(new Func1<Ticket, List<TicketEntity>>() {
						@Override
						public List call(Ticket ticket) {
							return (ticket != null) ? ticket.getData() : null;
						}
					}).subscribe(new MySubscriber());
		} else {
			ToastUtils.showToast("您还没有登陆!");
		}
	}

	private class MySubscriber extends Subscriber<List<TicketEntity>> {

		@Override
		public void onCompleted() {
			// Progress is hidden when the stream completes or fails, not in onNext.
			hideProgress();
		}

		@Override
		public void onError(Throwable e) {
			DebugLog.e(e.getMessage());
			hideProgress();
			// The error view's click listener is this fragment, so tapping the view calls onClick
			// and retries.
			setNetErrView(mListView);
		}

		@Override
		public void onNext(List<TicketEntity> ticketList) {
			if (!ListUtils.isEmpty(ticketList)) {
				resumeView(mListView);
				mAdapter.setList(ticketList);
			} else {
				setEmptyView(mListView);
			}
		}
	}

	@Override
	public void onPauseLazy() {
		super.onPauseLazy();
		// Cancelling both subscriptions stops callbacks from updating the list after a pause; the
		// next resume fetches the data again.
		hideProgress();
		if (mTicketListSub != null) {
			mTicketListSub.unsubscribe();
		}
		if (myTicketSub != null) {
			myTicketSub.unsubscribe();
		}
	}

	@Override
	public void onClick(View v) {
		// Swaps the error view back to the list, then reloads with the same type.
		resumeView(mListView);
		getData();
	}

}
