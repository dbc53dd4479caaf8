/*
 * Renders a user's orders. Each row shows the order number, times, deposit, paid amount, status
 * and its goods in a nested list, and its buttons depend on the status. Deleting an order sends
 * cancelOrder through the shared NetManger with the handler given to the constructor, so the
 * result goes to whoever supplied that handler. Status 4 shows a buy-again button that reports to
 * the HolderClickListener. Statuses 2, 3 and 5 hide the buttons. Any other status shows a pay
 * button that opens PayTypeActivity with the order's goods and amounts.
 */
package com.SeltaNix.seltanix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.PayTypeActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.OrderItem;
import com.SeltaNix.seltanix.net.NetManger;
import com.SeltaNix.seltanix.utils.ResourceReader;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.loopj.android.http.ResponseHandlerInterface;

public class OrderAdapter extends BaseListAdapter<OrderItem> {

    private HolderClickListener mHolderClickListener;
    /**
     * Indexed directly by order status: 1 unpaid, 2 and 3 delivering, 4 completed, 5 cancelled;
     * index 0 is blank.
     */
    private String[] statusArr = new String[]{"", "未支付", "正在配送", "正在配送", "已完成", "已取消"};
    private final NetManger mNetManger = NetManger.getNetManger();
    /**
     * Passed straight to cancelOrder; it stays null when the one-argument constructor is used.
     */
    private ResponseHandlerInterface handlerInterface;

    public OrderAdapter(Context context) {
        super(context);
    }

    public OrderAdapter(Context context, ResponseHandlerInterface handlerInterface) {
        super(context);
        this.handlerInterface = handlerInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_order_item, parent, false);
        }
        TextView order_num_tv = ViewHolderUtils.get(convertView, R.id.order_no_tv);
        TextView createtimeTv = ViewHolderUtils.get(convertView, R.id.createtime_tv);
        TextView deliverTv = ViewHolderUtils.get(convertView, R.id.deliver_tv);
        NoScrollListView goodsList = ViewHolderUtils.get(convertView, R.id.goods_lv);
        TextView payPriceTv = ViewHolderUtils.get(convertView, R.id.pay_price_tv);
        TextView depositTv = ViewHolderUtils.get(convertView, R.id.deposit_tv);
        TextView orderStatusTv = ViewHolderUtils.get(convertView, R.id.order_status_tv);
        View btLayout = ViewHolderUtils.get(convertView, R.id.bt_layout);
        TextView cancel_bt = ViewHolderUtils.get(convertView, R.id.cancel_bt);
        TextView pay_bt = ViewHolderUtils.get(convertView, R.id.pay_bt);
        final OrderItem item = getItem(position);
        int order_type = item.getOrder_type();
        createtimeTv.setText("下单时间:  " + item.getCreatetime());
        if (!TextUtils.isEmpty(item.getDelivery_time())) {
            deliverTv.setText("配送时间:" + item.getDelivery_time());
        } else {
            deliverTv.setText("");
        }
        depositTv.setText("¥" + item.getOrder_deposit());
        // A new inner adapter is created on every bind, with the order type, so ticket orders
        // label their goods differently.
        OrderInnerAdapter goodsAdapter = new OrderInnerAdapter(mContext, order_type);
        goodsList.setAdapter(goodsAdapter);
        goodsAdapter.setList(item.getOrder_goods());
        float pay_price = item.getPay_price();
        // Negative amounts display as zero; for example, -3.5 becomes 0 and is shown as "0.0"
        // because a float is concatenated.
        if (pay_price <= 0) {
            pay_price = 0;
        }
        payPriceTv.setText(pay_price + "");
        order_num_tv.setText("订单号: " + item.getOrder_num());
        final int order_status = item.getOrder_status();
        orderStatusTv.setText(statusArr[order_status]);
        // The delete listener is replaced on every bind, so it always targets the item in this
        // row. The request is sent only after the user confirms the dialog.
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setMessage("确定从订单列表删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mNetManger.cancelOrder(item.getId(), handlerInterface);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        // Each branch sets the status colour and the button layout's visibility, because a
        // recycled row still carries those from the order it showed before.
        if (order_status == 4) {
            orderStatusTv.setTextColor(ResourceReader.readColor(R.color.text_black_333));
            btLayout.setVisibility(View.VISIBLE);
            pay_bt.setText("再次购买");
            pay_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHolderClickListener != null) {
                        // Sends the order id and order type to the listener; the click does
                        // nothing if no listener has been set.
                        mHolderClickListener.onHolderClick(item.getId(), item.getOrder_type());
                    }
                }
            });
        } else if (order_status == 5 || order_status == 3 || order_status == 2) {
            orderStatusTv.setTextColor(ResourceReader.readColor(R.color.green));
            btLayout.setVisibility(View.GONE);
        } else {
            pay_bt.setText("去支付");
            orderStatusTv.setTextColor(ResourceReader.readColor(R.color.green));
            btLayout.setVisibility(View.VISIBLE);
            cancel_bt.setVisibility(View.VISIBLE);
            pay_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item again at this row's bind position when the button is clicked,
                    // then copies its goods, deposit, pay price and order number into the intent.
                    OrderItem item = getItem(position);
                    Intent intent = new Intent(mContext, PayTypeActivity.class);
                    intent.putExtra("goods_list", item.getOrder_goods());
                    intent.putExtra("yajin", item.getOrder_deposit());
                    intent.putExtra("total_money", item.getPay_price());
                    intent.putExtra("order_num", item.getOrder_num());
                    intent.putExtra("flag", 1);
                    intent.putExtra("goods_list", item.getOrder_goods());
                    intent.putExtra("goods_name", "购买水");
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener) {
        this.mHolderClickListener = holderClickListener;
    }

    /**
     * Callback for the buy-again button; it receives the order id and the order type.
     */
    public interface HolderClickListener {
        void onHolderClick(String orderId, int type);
    }
}
