/*
 * Lists the goods inside one order, showing each item's image, name, price and quantity.
 * OrderAdapter creates one of these for each order row and passes in that order's type.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderInnerAdapter extends BaseListAdapter<Goods> {

    /**
     * The order type of the parent order; it stays 0 when the context-only constructor is used.
     */
    private int type;

    public OrderInnerAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public OrderInnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_order_inner_item, parent, false);
        }
        ImageView goodsImgIv = ViewHolderUtils.get(convertView, R.id.goods_img_iv);
        TextView goodsNameTv = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
        TextView goodsPriceTv = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
        TextView goodsNumTv = ViewHolderUtils.get(convertView, R.id.goods_num_tv);
        Goods item = getItem(position);
        // The shared ImageLoader loads the goods image from its URL into this row's ImageView.
        ImageLoader.getInstance().displayImage(item.getGoods_img(), goodsImgIv);
        // Type 2 adds the ticket suffix to the goods name; any other type, including the default
        // 0, shows the plain name.
        if(type == 2){
            goodsNameTv.setText(item.getGoods_name()+"水票");
        }else{
            goodsNameTv.setText(item.getGoods_name());
        }
        goodsPriceTv.setText("￥" + item.getGoods_price());
        goodsNumTv.setText("X  " + item.getGoods_num());
        return convertView;
    }
}
