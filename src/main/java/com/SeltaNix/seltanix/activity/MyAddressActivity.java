/*
 * Shows the user's delivery addresses, loaded by getAddressList into MyAdapter, and lets the user
 * add or delete them. Adding needs the district list, which is fetched on the first tap on "新增"
 * and cached before the form dialog is built. Both adding and deleting go through ChangeBack,
 * which reloads the whole list from the server rather than editing the adapter locally. When mFlag
 * is set, a tap on a row also works as a picker that hands the address back through SPUtils.
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.AddressItem;
import com.SeltaNix.seltanix.model.AddressList;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Distrcict;
import com.SeltaNix.seltanix.model.DistrictCounty;
import com.SeltaNix.seltanix.utils.SPUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 收货地址: list, add (title bar "新增"), delete (long press). Started with the boolean extra "flag"
 * true (SubmitOrderActivity), a tap stores the address as JSON under "sp_address" and closes.
 */
public class MyAddressActivity extends BaseActivity {
    private MyAdapter mAdapter;
    /**
     * Defaults to false, in which case taps on rows do nothing and only long-press deletion works.
     */
    private boolean mFlag;
    /**
     * Fetched on the first tap on "新增", then reused.
     */
    private List<DistrictCounty> mDistricts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        setTitleTv("收货地址");
        setBackAction();
        mFlag = getIntent().getBooleanExtra("flag", false);
        setRightAction("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no fetch has succeeded yet; a rejected fetch leaves it null, so the
                // next tap asks again.
                if (mDistricts == null) {
                    mNetManger.getDistrictList(new DistrictBack());
                } else {
                    showAddDialog();
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.address_lv);
        // The empty view shows while the adapter has no rows, which includes the time before the
        // first reply.
        listView.setEmptyView(findViewById(R.id.address_empty_tv));
        mAdapter = new MyAdapter(mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFlag) {
                    // SubmitOrderActivity reads it back in onStart.
                    SPUtils.put("sp_address", mGson.toJson(mAdapter.getItem(position)));
                    finish();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle("是否删除地址")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParams params = mNetManger.getParams();
                                // The server deletes by the address id, not by row index; position
                                // is the row that was long-pressed.
                                params.put("id", mAdapter.getItem(position).getId());
                                mNetManger.addressdel(params, new ChangeBack());
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
                // Returning true consumes the long press, so the item click does not also fire on
                // that row.
                return true;
            }
        });
        // The initial load; ChangeBack sends the same request again after each add or delete.
        mNetManger.getAddressList(new AddressBack());
    }

    /**
     * Builds the add form from mDistricts, so it may run only after that list is loaded. Spinner
     * row i shows the name of mDistricts entry i.
     */
    private void showAddDialog() {
        View view = mInflater.inflate(R.layout.dialog_add_address, null);
        final EditText nameEt = (EditText) view.findViewById(R.id.name_et);
        final EditText phoneEt = (EditText) view.findViewById(R.id.phone_et);
        final Spinner districtSp = (Spinner) view.findViewById(R.id.district_sp);
        final EditText addressEt = (EditText) view.findViewById(R.id.address_et);
        List<String> names = new ArrayList<String>();
        for (DistrictCounty district : mDistricts) {
            names.add(district.getName());
        }
        districtSp.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, names));
        new AlertDialog.Builder(mContext)
                .setTitle("新增地址")
                .setView(view)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = mNetManger.getParams();
                        params.put("name", nameEt.getText().toString());
                        params.put("phone", phoneEt.getText().toString());
                        // The spinner's position indexes mDistricts directly; picking the third
                        // name sends the id of mDistricts.get(2).
                        params.put("district", mDistricts.get(districtSp.getSelectedItemPosition()).getId());
                        params.put("address", addressEt.getText().toString());
                        // Field values are sent as typed, with no local checks, and the server's
                        // answer decides the outcome.
                        mNetManger.addressadd(params, new ChangeBack());
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    private class MyAdapter extends BaseListAdapter<AddressItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is offered; otherwise a new row is inflated into
            // the parent without being attached.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_address, parent, false);
            }
            TextView nameTv = ViewHolderUtils.get(convertView, R.id.name_tv);
            TextView phoneTv = ViewHolderUtils.get(convertView, R.id.phone_tv);
            TextView addressTv = ViewHolderUtils.get(convertView, R.id.address_tv);
            AddressItem item = getItem(position);
            nameTv.setText(item.getName());
            phoneTv.setText(item.getPhone());
            // Area, bcircle and district are joined without separators, then a space and the
            // street address; "A", "B", "C" and "12 Rd" give "ABC 12 Rd".
            addressTv.setText(item.getArea() + item.getBcircle() + item.getDistrict() + " " + item.getAddress());
            return convertView;
        }
    }

    private class AddressBack extends BaseJsonHandler<AddressList> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AddressList response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                // The reply's list is kept as is; a null list shows zero rows, because getCount
                // checks for null.
                mAdapter.setList(response.getData());
            }
        }

        @Override
        protected AddressList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, AddressList.class);
        }
    }

    private class DistrictBack extends BaseJsonHandler<Distrcict> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Distrcict response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                // Cached for later taps, and the form opens at once so that the first tap still
                // shows it.
                mDistricts = response.getData();
                showAddDialog();
            }
        }

        @Override
        protected Distrcict parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, Distrcict.class);
        }
    }

    /**
     * After an address is added or deleted, the list is fetched again.
     */
    private class ChangeBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // A rejected change leaves the list as it is shown.
            if (checkResponse(response)) {
                mNetManger.getAddressList(new AddressBack());
            }
        }
    }
}
