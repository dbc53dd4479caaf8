/*
 * Shows a list of orders by time with a single-choice marker; tapping either the time or the
 * marker makes that row the only chosen one. The choice is stored in each MyOrder's if_choose
 * field: a click sets every entry to 0, sets the tapped one to 1 and redraws the list. getList
 * returns that same list, so callers read the choice from it.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.model.MyOrder;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyOrder> orderList;

    /**
     * The list is held by reference, so the adapter changes if_choose on the caller's own objects.
     */
    public OrderListAdapter(Context mContext, List<MyOrder> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ViewHodler caches the two views in the row's tag, so findViewById runs only when a row
        // is first inflated.
        ViewHodler viewHodler = null;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_orderlist_main,
                    null);
            viewHodler = new ViewHodler();
            viewHodler.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHodler.iv_ifselect = (ImageView) convertView
                    .findViewById(R.id.iv_ifselect);

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.tv_time.setText(orderList.get(position).getTime());

        // One listener is created per bind and holds this row's position; both views share it, so
        // a tap on either one selects the row.
        MyOnClickListener myOnClickListener = new MyOnClickListener(position);
        viewHodler.tv_time.setOnClickListener(myOnClickListener);
        viewHodler.iv_ifselect.setOnClickListener(myOnClickListener);
        // A value of 1 marks the chosen row; any other value draws the unselected image.
        if (orderList.get(position).getIf_choose() == 1) {
            viewHodler.iv_ifselect
                    .setBackgroundResource(R.drawable.paymentmode_selected);

        } else {
            viewHodler.iv_ifselect
                    .setBackgroundResource(R.drawable.paymentmode_normal);
        }

        return convertView;
    }

    private class MyOnClickListener implements View.OnClickListener {
        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // clearChoices edits the list in place and returns it, so the assignment keeps the
            // same list. For example, with three rows and the third tapped, the flags become 0, 0,
            // 1.
            orderList = clearChoices();
            orderList.get(position).setIf_choose(1);
            notifyDataSetChanged(orderList);
        }

    }

    /**
     * Replaces the held list before refreshing, so callers can pass in new data.
     */
    public void notifyDataSetChanged(List<MyOrder> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    private List<MyOrder> clearChoices() {
        for (int i = 0; i < orderList.size(); i++) {
            orderList.get(i).setIf_choose(0);
        }

        return orderList;

    }

    public List<MyOrder> getList(){
        return orderList;
    }

    static class ViewHodler {

        TextView tv_time;
        ImageView iv_ifselect;

    }
}
