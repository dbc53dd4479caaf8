/*
 * Builds the home tab: a cycling ad banner placed as a header above a list of brands. Loading is a
 * chain. initFragment requests the ad list, AdBack stores the ads and then requests the brands,
 * and GoodsBack applies both to the screen. A failure at either step hides the banner and list and
 * shows the network error view, and tapping that view restarts the chain from the ad request. The
 * banner auto-scrolls only while the fragment is resumed.
 */
package com.SeltaNix.seltanix.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.ShopListActivity;
import com.SeltaNix.seltanix.adapter.CycleViewStatePagerAdapter;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.AdList;
import com.SeltaNix.seltanix.model.Brand;
import com.SeltaNix.seltanix.model.BrandList;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.banner.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener{
	
	private ViewPager mViewPager;
	private PagerIndicator mPagerIndicator;
	private ListView mListView;
	
	private CycleViewStatePagerAdapter mVpAdapter;
	private ListViewAdapter mAdapter;
	
	private List<AdList.DataEntity> mAdData;
	private ArrayList<Brand> mBrandList;
	
	private View mHeaderView;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public void initFragment() {
		// initHeader must run first, because initListView attaches mHeaderView to the list and
		// that field is null until the header is inflated.
		initHeader();
		initListView();
		mNetManger.getAdList(new AdBack());
	}
	
	private void initHeader(){
		// Inflated with no parent because the list view, not a container, will host this header.
		mHeaderView = mInflater.inflate(R.layout.header_home, null);
		mViewPager = (ViewPager) mHeaderView.findViewById(R.id.ad_vp);
		mPagerIndicator = (PagerIndicator) mHeaderView.findViewById(R.id.pagerIndicator);
		
		mVpAdapter = new CycleViewStatePagerAdapter(mContext, getFragmentManager());
		mViewPager.setAdapter(mVpAdapter);
		mPagerIndicator.setViewPager(mViewPager);
		mPagerIndicator.redraw();
	}
	
	private void initListView(){
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ListViewAdapter(mContext);
		// The header takes list position 0, so every brand row's list position is one higher than
		// its index in mAdapter.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResumeLazy() {
		super.onResumeLazy();
		// Auto-scroll is started and stopped around the lazy resume and pause, so the banner only
		// pages while the tab is active.
		mPagerIndicator.setAutoScroll();
	}
	
	@Override
	public void onPauseLazy() {
		super.onPauseLazy();
		mPagerIndicator.stopAutoScroll();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getAdapter() wraps mAdapter together with the header, and the header's item is
		// the null passed by the one-argument addHeaderView.
		Brand brand = (Brand) parent.getAdapter().getItem(position);
		// the header row has no brand item
		if (brand == null) {
			return;
		}
		Intent intent = new Intent(mContext, ShopListActivity.class);
		intent.putExtra("brand_id", brand.getBrand_id());
		// Converts the list position back to the brand's index. For example, with one header a tap
		// at position 3 sends brand_pos 2.
		intent.putExtra("brand_pos", position - mListView.getHeaderViewsCount());
		startActivity(intent);
	}
	
	private class GoodsBack extends BaseJsonHandler<BrandList>{

		@Override
		protected BrandList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BrandList.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				BrandList errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			handlerNetErr();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BrandList response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The getActivity check skips the update once the fragment is detached from its
			// activity.
			if(checkResponse(response) && getActivity() != null){
				// Ads saved by AdBack reach the banner only here, so if the brand request fails
				// the banner stays empty.
				mVpAdapter.setItems(mAdData);
				mBrandList = response.getData();
				// A null or empty brand list leaves the adapter's previous rows in place.
				if(!ListUtils.isEmpty(mBrandList)){
					mAdapter.setList(mBrandList);
				}
			}
		}
	}
	
	private class AdBack extends BaseJsonHandler<AdList>{

		@Override
		protected AdList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, AdList.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				AdList errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			handlerNetErr();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdList response) {
			if(checkResponse(response) && getActivity() != null){
				mAdData = response.getData();
				// The brand request starts only after the ads have arrived, which keeps the two
				// loads in sequence.
				mNetManger.goodsBrand(new GoodsBack());
			}
		}
	}
	
	/**
	 * Each failure installs a fresh click listener on the error view, replacing the previous one.
	 */
	private void handlerNetErr(){
		mViewPager.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		getNetErrView().setVisibility(View.VISIBLE);
		getNetErrView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				getNetErrView().setVisibility(View.GONE);
				// A retry always starts again from the ad request, even if only the brand request
				// failed.
				mNetManger.getAdList(new AdBack());
			}
		});
	}
	
	class ListViewAdapter extends BaseListAdapter<Brand> {

		public ListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows scrolled out of view are reused through convertView, and only new rows are
			// inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_home, parent, false);
			}
			TextView brandName = ViewHolderUtils.get(convertView, R.id.brand_name_tv);
			TextView brandTitile = ViewHolderUtils.get(convertView, R.id.brand_titile_tv);
			TextView subTitleTv = ViewHolderUtils.get(convertView, R.id.brand_sub_title_tv);
			ImageView brandImg = ViewHolderUtils.get(convertView, R.id.brand_img_iv);

			// This position is already an index into the brand list, because the header wrapper
			// subtracts the header before delegating here.
			Brand entity = getItem(position);
			brandName.setText(entity.getBrand_name());
			brandTitile.setText(entity.getBrand_titile());
			subTitleTv.setText(entity.getBrand_rebate());
			mImageLoader.displayImage(entity.getBrand_img(), brandImg, mOptions);
			return convertView;
		}
		
	}
}
