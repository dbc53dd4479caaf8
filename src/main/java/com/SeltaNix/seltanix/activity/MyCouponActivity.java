/*
 * Lists the user's coupons page by page, with pull-to-refresh and load-more. onStart triggers
 * autoRefresh, whose handler resets mPage to 1 and calls getData, and scrolling to the end raises
 * mPage and calls getData again. getData fetches the page through NetApi and maps the reply to its
 * entity list. On the main thread it then replaces or extends mDataEntities and hands the list to
 * CouponAdapter. When started with "enable" set to true, the screen acts as a picker and returns
 * the tapped coupon to the caller.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.adapter.CouponAdapter;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.core.MainFactory;
import com.SeltaNix.seltanix.core.NetApi;
import com.SeltaNix.seltanix.model.Coupon;
import com.SeltaNix.seltanix.model.CouponEntity;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.SPUtils;
import com.SeltaNix.seltanix.view.autoload.AutoLoadListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的优惠券
 */

public class MyCouponActivity extends BaseActivity implements View.OnClickListener{
    private AutoLoadListView mListView;
    private CouponAdapter mCouponAdapter;
    private PtrClassicFrameLayout mRefreshLayout;
    private NetApi mNetService;
    private List<CouponEntity> mDataEntities;
    /**
     * 1-based page number sent to the server; 1 means the list is replaced, and a value above 1
     * means the page is appended.
     */
    private int mPage = 1;
    /**
     * True puts the screen in picker mode; read from the "enable" intent extra, which defaults to
     * false.
     */
    private boolean mEnable;
    /**
     * Subscription of the latest request, unsubscribed in onDestroy.
     */
    private Subscription mCouponSubs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setTitleTv("优惠劵");
        initData();
        setBackAction();
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen reloads page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCouponSubs != null) {
            mCouponSubs.unsubscribe();
        }
    }

    private void initData() {
        mEnable = getIntent().getBooleanExtra("enable", false);
        mNetService = MainFactory.getNetService();
        // Stores 0 under "coupon" as soon as the screen opens.
        SPUtils.put("coupon",0);
    }

    private void initView() {
        mRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);

        mRefreshLayout.setLastUpdateTimeRelateObject(this);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage = 1;
                getData();
            }
        });

        mListView = (AutoLoadListView)findViewById(R.id.listview);
        // Retry restores the list, hides both placeholder views and refetches the current mPage.
        getNetErrView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.VISIBLE);
                getNetErrView().setVisibility(View.GONE);
                getEmptyView().setVisibility(View.GONE);
                getData();
            }
        });
        mCouponAdapter = new CouponAdapter(mContext);
        mListView.setAdapter(mCouponAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside picker mode, tapping a coupon does nothing.
                if (mEnable){
                    CouponEntity item = (CouponEntity) parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    // The caller receives the CouponEntity under "object" along with RESULT_OK.
                    intent.putExtra("object",item);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        mListView.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The page is advanced before the request, so getData asks for the next page.
                mPage++;
                getData();

            }
        });

    }


    /**
     * 获取数据
     */
    public void getData() {
        showLoadingProgress();
        mCouponSubs = mNetService.getMyCouponList(CommUtils.getUserId(), CommUtils.getToken(), mPage)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Coupon, List<CouponEntity>>() {
                    @Override
                    public List<CouponEntity> call(Coupon coupon) {
                        // A null reply becomes a null list, which onNext treats as an empty page.
                        return coupon != null ? coupon.getData() : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CouponEntity>>() {
                    @Override
                    public void onCompleted() {
                        // Progress is hidden on completion. onError hides it too and shows the
                        // network error view.
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mRefreshLayout.refreshComplete();
                        hideProgress();
                        setNetErrView(mListView);
                    }

                    @Override
                    public void onNext(List<CouponEntity> dataEntities) {
                        mRefreshLayout.refreshComplete();
                        // Four or more entries allow another load; for example, a page of 3 stops
                        // load-more.
                        mListView.setHasMore(dataEntities != null && dataEntities.size() >= 4);
                        // Later pages append to the list already shown, and an empty later page
                        // leaves it as it is.
                        if (mPage > 1) {
                            if (dataEntities != null) {
                                mDataEntities.addAll(dataEntities);
                            }
                            mCouponAdapter.setList(mDataEntities);
                        } else {
                            if (!ListUtils.isEmpty(dataEntities)) {
                                mDataEntities = dataEntities;
                                mCouponAdapter.setList(mDataEntities);
                            } else {
                                // An empty first page shows the empty view over the refresh layout
                                // instead.
                                setEmptyView(mRefreshLayout);
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Opens WebActivity, passing a title and a fixed page URL as the "title" and "url" extras.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", "优惠劵需知");
        intent.putExtra("url", "http://api.aqua-service.example/yhq.html");
        startActivity(intent);
    }
}
