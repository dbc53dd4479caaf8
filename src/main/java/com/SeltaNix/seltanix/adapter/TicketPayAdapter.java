/*
 * Lists the water ticket packages for one brand as single-choice rows, each showing a name, an
 * optional gift and a price. mCheckedPos records the chosen row and starts at the first one.
 * setChecked moves it and redraws, so only that row's checkbox is ticked, and getCheckedPos
 * reports the current choice.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.GoodsDetailItem;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

public class TicketPayAdapter extends BaseListAdapter<GoodsDetailItem.WaterSet> {
    /**
     * Position of the ticked row; it is not reset when the list is replaced.
     */
    private int mCheckedPos = 0;
    /**
     * Used to build a package name when an item has no title.
     */
    private String brandName;

    public TicketPayAdapter(Context context, String brandName) {
        super(context);
        this.brandName = brandName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ticket_pay, parent, false);
        }
        TextView comboNameTv = ViewHolderUtils.get(convertView, R.id.combo_name_tv);
        TextView gifNameTv = ViewHolderUtils.get(convertView, R.id.gif_name_tv);
        TextView priceTv = ViewHolderUtils.get(convertView, R.id.ticket_price_tv);
        CheckBox comboCb = ViewHolderUtils.get(convertView, R.id.combo_cb);
        GoodsDetailItem.WaterSet item = getItem(position);
        String title = item.title;
        String gift_name = item.getGift_name();
        // The gift line is hidden for rows without a gift, which also clears any gift text left on
        // a recycled row.
        if(!TextUtils.isEmpty(gift_name)){
            gifNameTv.setVisibility(View.VISIBLE);
            gifNameTv.setText("赠品:"+gift_name);
        }else {
            gifNameTv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title)) {
            // The fallback name is brandName + num + "张"; for example, a package with num 10 shows
            // the brand name followed by "10张".
            title = brandName + item.getNum() + "张";
        }
        comboNameTv.setText(title);
        priceTv.setText(item.getPrice() + "");
        // The checkbox state comes only from mCheckedPos, so every bind sets it either on or off.
        if (mCheckedPos == position) {
            comboCb.setChecked(true);
        } else {
            comboCb.setChecked(false);
        }
        return convertView;
    }

    public void setChecked(int pos) {
        mCheckedPos = pos;
        notifyDataSetChanged();
    }

    public int getCheckedPos() {
        return mCheckedPos;
    }
}
