/*
 * Lists water tickets in one of two modes, chosen at construction. Type 0 shows tickets for sale
 * with original price, rebate and monthly sales; any other type shows the user's own tickets with
 * price and remaining count. The action button reads buy or use and opens TicketDetailActivity
 * with the ticket id, or GoodsDetailsActivity with the goods id. In the owned mode, showtuipiao
 * adds a button that opens TiXianActivity with the whole ticket.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.Constants;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.GoodsDetailsActivity;
import com.SeltaNix.seltanix.activity.TiXianActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

public class TikcetAdapter extends BaseListAdapter<TicketEntity> {

    /**
     * Fixed after construction; only whether it is 0 or not matters.
     */
    private int mType;
    /**
     * Read only in the owned-ticket mode.
     */
    private boolean mShowtuipiao = false;


    /**
     * @param type 0 代表水票中心，其他值代表我的水票
     */
    public TikcetAdapter(Context context, int type, boolean showtuipiao) {
        super(context);
        mType = type;
        mShowtuipiao = showtuipiao;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ticket_item, parent, false);
        }
        final TicketEntity item = getItem(position);
        TextView nameTv = ViewHolderUtils.get(convertView, R.id.name_tv);
        ImageView ticketImgIv = ViewHolderUtils.get(convertView, R.id.ticket_img_iv);
        TextView rebateTv = ViewHolderUtils.get(convertView, R.id.price_now_tv);
        TextView tiXianTv = ViewHolderUtils.get(convertView, R.id.tixian_tv);
        TextView sellNumTv = ViewHolderUtils.get(convertView, R.id.sell_num_tv);
        View buyTicketView = ViewHolderUtils.get(convertView, R.id.buy_ticket_layout);
        View myTicketView = ViewHolderUtils.get(convertView, R.id.my_ticket_layout);
        TextView priceOldTv = ViewHolderUtils.get(convertView, R.id.price_old_tv);
        TextView priceTv = ViewHolderUtils.get(convertView, R.id.price_tv);
        TextView buyTicketTv = ViewHolderUtils.get(convertView, R.id.buy_ticket_tv);
        // setFlags replaces the paint's flags with the strike-through flag alone, and this runs on
        // every bind, so the original price is always drawn crossed out.
        priceOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        mImageLoader.displayImage(item.getGoods_img(), ticketImgIv);
        // Both branches set the visibility of the buy and owned layouts, so each row shows only
        // the part that fits the adapter's mode.
        if (mType == 0) {
            nameTv.setText(item.getGoods_name());
            buyTicketView.setVisibility(View.VISIBLE);
            myTicketView.setVisibility(View.GONE);
            tiXianTv.setVisibility(View.GONE);
            buyTicketTv.setText("购买");
            priceOldTv.setText("原价:" + item.getGoods_price_list());
            rebateTv.setText(item.getGoods_rebate());
            sellNumTv.setText("月销量" + item.getGoods_monthly_sales());

        } else {
            nameTv.setText(item.getGoods_name());
            buyTicketView.setVisibility(View.GONE);
            myTicketView.setVisibility(View.VISIBLE);
            if (mShowtuipiao) {
                tiXianTv.setVisibility(View.VISIBLE);
                // The listener captures the item bound to this row, so the whole ticket shown here
                // is the one passed on.
                tiXianTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TiXianActivity.class);
                        intent.putExtra("ticket", item);
                        mContext.startActivity(intent);
                    }
                });
            }
            buyTicketTv.setText("使用");
            priceTv.setText(item.getGoods_price() + "");
            // The remaining count is shown as 剩余N张, using all_num.
            sellNumTv.setText("剩余" + item.getAll_num() + "张");
        }
        // Set in both modes. On click it reads the item again at the bound position and picks the
        // target activity from mType.
        buyTicketTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketEntity item = getItem(position);
                Intent intent = null;
                if (mType == 0) {
                    intent = new Intent(mContext, TicketDetailActivity.class);
                    intent.putExtra(Constants.TICKET_ID, item.getId());
                } else {
                    intent = new Intent(mContext, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", item.getGoods_id());
                }

                mContext.startActivity(intent);

            }
        });
        return convertView;
    }
}
