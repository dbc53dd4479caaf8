/*
 * Lists coupons and draws each row as a background image chosen by the coupon's face value.
 * getView reuses or inflates a row, reads the coupon's price and maps it to the matching mipmap.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.CouponEntity;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

public class CouponAdapter extends BaseListAdapter<CouponEntity> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_coupon, parent, false);
        }
        ImageView view = ViewHolderUtils.get(convertView, R.id.coupon_iv);
        CouponEntity couponEntity = getItem(position);
        // The cast truncates toward zero, so a price of 5.9 selects the 5 image, and a price of
        // 0.5 becomes 0 and falls to the default.
        int money = (int) couponEntity.getCprice();
        switch (money) {
            case 1:
                view.setBackgroundResource(R.mipmap.coupon_1);
                break;
            case 2:
                view.setBackgroundResource(R.mipmap.coupon_2);
                break;
            case 3:
                view.setBackgroundResource(R.mipmap.coupon_3);
                break;
            case 5:
                view.setBackgroundResource(R.mipmap.coupon_5);
                break;
            case 10:
                view.setBackgroundResource(R.mipmap.coupon_10);
                break;
            case 20:
                view.setBackgroundResource(R.mipmap.coupon_20);
                break;
            // Any value without its own image, such as 4 or 50, shows the 2 image.
            default:
                view.setBackgroundResource(R.mipmap.coupon_2);
                break;
        }
        return convertView;
    }
}
