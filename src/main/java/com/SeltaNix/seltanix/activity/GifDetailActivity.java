/*
 * Gift detail screen that reads a serialized GiftDetail from the launching intent and shows its
 * image, price and description. The extra is read in onCreate before assignViews because
 * assignViews fills the views from it.
 */
package com.SeltaNix.seltanix.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.GiftDetail;

/**
 * 礼品详情界面
 */
public class GifDetailActivity extends BaseActivity {

	private ImageView mGifImgIv;
	private TextView mPriceTv;
	private TextView mDetailTv;
	private GiftDetail giftDetail;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_gif_detail);
	    setBackAction();
	    setTitleTv("赠品详情");
	    // The intent must carry a GiftDetail under "gif_item"; assignViews reads giftDetail
	    // without a null check.
	    giftDetail = (GiftDetail) getIntent().getSerializableExtra("gif_item");
	    assignViews();
    }

	private void assignViews() {
		mGifImgIv = (ImageView) findViewById(R.id.gif_img_iv);
		mPriceTv = (TextView) findViewById(R.id.price_tv);
		mDetailTv = (TextView) findViewById(R.id.detail_tv);

		mImageLoader.displayImage(giftDetail.getGoods_img(), mGifImgIv, mOptions);
		mPriceTv.setText(giftDetail.getGoods_price());
		mDetailTv.setText(giftDetail.getGoods_detail());
	}
}
