/*
 * Shows the account tab: the user's name or a login prompt, new-item indicators for messages and
 * coupons, the code-exchange entry, and links to the account screens. On each lazy resume with a
 * logged-in user, it either fetches fresh flags from NetApi, when CommUtils.isUpdateNew says to,
 * or reuses the flags stored earlier. Either path ends in reFreshRedDot, which reads the flags
 * from SPUtils and sets the icons. All taps go through one onClick switch that picks the activity
 * to open. LogoutBack clears the session after a successful logout response and returns to the
 * main tab screen.
 */
package com.SeltaNix.seltanix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.InvitationActivity;
import com.SeltaNix.seltanix.activity.LoginActivity;
import com.SeltaNix.seltanix.activity.MoreActivity;
import com.SeltaNix.seltanix.activity.MyAddressActivity;
import com.SeltaNix.seltanix.activity.MyBucketActivity;
import com.SeltaNix.seltanix.activity.MyCDKeyActivity;
import com.SeltaNix.seltanix.activity.MyCouponActivity;
import com.SeltaNix.seltanix.activity.MyMsgActivity;
import com.SeltaNix.seltanix.activity.RootFragmentActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.SeltaNix.seltanix.core.MainFactory;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.ShowNew;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.SPUtils;

import org.apache.http.Header;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragment extends BaseLazyFragment implements View.OnClickListener {
	
	/**
	 * The message code posted to mHandler, with the token attached, after a successful logout.
	 */
	public static final int MSG_SET_ALIAS = 1001;
	
	private ImageView mTitleRightIv, mCouponNewIv, mUserHeadIv;
	private TextView mPhoneTv, mUserNameTv, mCouponTv, mCdKeyTv;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_my;
	}

	@Override
	public void initFragment() {
		initData();
		initView();
	}
	
	private void initData(){
	}
	
	/**
	 * initView must run before setListener, because setListener attaches listeners to the views
	 * looked up here.
	 */
	private void initView(){
		mTitleRightIv = (ImageView) findViewById(R.id.title_right_tv);
		mCouponNewIv = (ImageView) findViewById(R.id.coupon_new_iv);
		mUserNameTv = (TextView) findViewById(R.id.user_name_tv);
		mUserHeadIv = (ImageView) findViewById(R.id.head_iv);
		mCouponTv = (TextView) findViewById(R.id.coupon_tv);
		mCdKeyTv = (TextView) findViewById(R.id.cdkey_tv);
		
		// The plain message icon is shown until reFreshRedDot decides whether a new-message icon
		// is needed.
		mTitleRightIv.setImageResource(R.mipmap.msg);
		setListener();
	}

	private void setListener(){
		findViewById(R.id.invite_tv).setOnClickListener(this);
		findViewById(R.id.my_addr_tv).setOnClickListener(this);
		findViewById(R.id.my_bucket_tv).setOnClickListener(this);
		findViewById(R.id.my_ticket_tv).setOnClickListener(this);
		findViewById(R.id.more_tv).setOnClickListener(this);
		findViewById(R.id.kfdh_tv).setOnClickListener(this);
		mCouponTv.setOnClickListener(this);
		mCdKeyTv.setOnClickListener(this);
		mUserHeadIv.setOnClickListener(this);
		mTitleRightIv.setOnClickListener(this);
	}
		
	@Override
	public void onResumeLazy() {
		super.onResumeLazy();
		// A user id of -1 marks a logged-out user here and in onClick.
		if(CommUtils.getUserId() == -1){
			mUserNameTv.setText("请登录");
		}else{
			mUserNameTv.setText(CommUtils.getUserName());
			
			if(CommUtils.isUpdateNew()){
				// The request runs on an IO thread, and its result comes back on the main thread
				// so onNext can update the views.
				MainFactory.getNetService().isShowNew(CommUtils.getUserId(), CommUtils.getToken())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ShowNew>() {
					@Override
					public void onCompleted() {	}

					@Override
					public void onError(Throwable e) { }

					@Override
					public void onNext(ShowNew showNew) {
						if(showNew != null && showNew.getData() != null){
							ShowNew.DataEntity data = showNew.getData();
							int coupon = data.getCoupon();
							int exchange = data.getExchange();
							// The flags are stored so that later resumes that skip the request can
							// still redraw the indicators from them.
							SPUtils.put("msg", data.getMsg());
							SPUtils.put("coupon", coupon);
							SPUtils.put("exchange", exchange);
							reFreshRedDot();
						}
					}
				});
			}else{
				reFreshRedDot();
			}
		}	
		
	}
	
	private void reFreshRedDot(){
		// Missing msg or coupon flags default to 0, which hides those indicators. A missing
		// exchange flag defaults to 1, which shows the code-exchange entry until the server
		// reports otherwise. The int casts expect Integer values to be stored.
		int msg = (int) SPUtils.get("msg", 0);
		int coupon = (int) SPUtils.get("coupon", 0);
		int exchange = (int) SPUtils.get("exchange", 1);
		
		// Only a flag equal to exactly 1 turns an indicator on. Any other value turns it off.
		if(msg == 1){
			mTitleRightIv.setImageResource(R.mipmap.msg_new);
		}else{
			mTitleRightIv.setImageResource(R.mipmap.msg);
		}
		
		if(coupon == 1){
			mCouponNewIv.setVisibility(View.VISIBLE);
		}else{
			mCouponNewIv.setVisibility(View.GONE);
		}
		
		if(exchange == 1){
			mCdKeyTv.setVisibility(View.VISIBLE);
		}else{
			mCdKeyTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// intent stays null for the phone entry and for a tap on the avatar by a logged-in user,
		// so no activity is started in those cases.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.coupon_tv:
				intent = new Intent(mContext, MyCouponActivity.class);
				break;
			case R.id.title_right_tv:
				intent = new Intent(mContext, MyMsgActivity.class);
				break;
			case R.id.head_iv:
				// Tapping the avatar opens login only when no user is logged in.
				if(CommUtils.getUserId() == -1){
					intent = new Intent(mContext, LoginActivity.class);
				}
				break;
			case R.id.invite_tv:
				intent = new Intent(mContext, InvitationActivity.class);
				break;
			case R.id.cdkey_tv:
				intent = new Intent(mContext, MyCDKeyActivity.class);
				break;
			case R.id.my_addr_tv:	
				intent = new Intent(mContext, MyAddressActivity.class);
				break;
			case R.id.my_bucket_tv:
				intent = new Intent(mContext, MyBucketActivity.class);
				break;
			case R.id.my_ticket_tv:
				intent = new Intent(mContext, RootFragmentActivity.class);
				break;
			case R.id.more_tv:
				intent = new Intent(mContext, MoreActivity.class);
				break;
			case R.id.kfdh_tv:
				showKFPhone();
				break;
			default:
				break;
			
		}
		if(intent!=null){
			startActivity(intent);
		}
	}
	
	
	private void showKFPhone(){
		new AlertDialog.Builder(mContext).setMessage("是否拨打客服电话")
		.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent kfintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400 000 0000"));
				startActivity(kfintent);
			}
		}).setNegativeButton("取消", null).create().show();
	}
	
	private class LogoutBack extends CommJsonHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Local logout steps run only when checkResponseToast accepts the response.
			if(checkResponseToast(response)){
				// The session is cleared before the alias message is posted, so getToken on the
				// next line reads the state after logout.
				CommUtils.logout();
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, CommUtils.getToken()));
				JPushInterface.setAlias(mContext, "", null);
				// After logout the main tab screen is opened.
				Intent intent = new Intent(mContext, TabMainActivity.class);
				startActivity(intent);
			}
		}
	}
}
