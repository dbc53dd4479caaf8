/*
 * Shows the ticket types fetched from the server and returns the one the user taps to the calling
 * screen. onCreate builds the list view and adapter and wires the click handler, then starts the
 * request through mNetManger.tickets with a TicketBack handler. When the response passes
 * checkResponse, TicketBack stores its data in mTicketList and hands the same list to the adapter.
 * A tap packs the chosen TicketEntity under "ticket_item", sets RESULT_OK and finishes, so the
 * result goes to whichever screen started this one for a result.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.Ticket;
import com.SeltaNix.seltanix.model.TicketEntity;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

import java.util.List;

import org.apache.http.Header;

public class TicketTypeActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Set only in TicketBack.onSuccess, and only after the response passes checkResponse.
     */
    private List<TicketEntity> mTicketList;
    private TicketAdapter mTicketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_type);
        setTitleTv("水票类别");
        setBackAction();
        mListView = (ListView) findViewById(R.id.listview);
        mTicketAdapter = new TicketAdapter(mContext);
        mListView.setAdapter(mTicketAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mTicketList is the list given to the adapter in onSuccess, so a row position
                // indexes it directly.
                TicketEntity ticketItem = mTicketList.get(position);
                Intent intent = new Intent();
                intent.putExtra("ticket_item",ticketItem);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The request is started last, after the adapter and listener exist, so the callback can
        // always reach mTicketAdapter.
        mNetManger.tickets(new TicketBack());
    }


    /**
     * parseResponse turns the raw JSON into a Ticket with mGson. onSuccess calls the base handler
     * first, then updates the list only when checkResponse accepts the response.
     */
    class TicketBack extends BaseJsonHandler<Ticket> {

        @Override
        protected Ticket parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, Ticket.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Ticket response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // On a rejected response, both the list and the adapter keep their earlier contents.
            if (checkResponse(response)) {
                mTicketList = response.getData();
                mTicketAdapter.setList(mTicketList);
            }
        }
    }

    private class TicketAdapter extends BaseListAdapter<TicketEntity> {


        public TicketAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is none to reuse; all three text fields are then
            // overwritten, so a recycled row shows nothing from the ticket it held before.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_ticket_type, parent, false);
            }
            TicketEntity item = getItem(position);
            TextView typeTv = ViewHolderUtils.get(convertView, R.id.type_tv);
            TextView yuanjia = ViewHolderUtils.get(convertView, R.id.yuanjia_tv);
            TextView xianjia = ViewHolderUtils.get(convertView, R.id.xianjia_tv);
            typeTv.setText(item.getGoods_name());
            // The original price and the ticket price are shown as labelled strings built from the
            // entity's values.
            yuanjia.setText("原价:" + item.getGoods_price_list());
            xianjia.setText("水票价:" + item.getGoods_price());
            return convertView;
        }
    }
}
