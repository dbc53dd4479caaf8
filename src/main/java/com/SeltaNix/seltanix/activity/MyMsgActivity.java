/*
 * Shows the user's messages in a paged list. showView requests the current page through
 * getMsgList, and ListBack appends each returned page to mList. Scrolling to the end requests the
 * next page only when the earlier pages were full. Tapping a row reports it through setMsgStatus,
 * and StatusBack then marks it read. A long press asks for confirmation, and DelBack removes the
 * row after the server accepts. MsgAdapter draws rows with status 0 darker, and opening the screen
 * writes 0 under "msg".
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.MsgList;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ResourceReader;
import com.SeltaNix.seltanix.utils.SPUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息 页面
 */
public class MyMsgActivity extends BaseActivity {

    private ListView mListView;
    /**
     * 1-based page number; the scroll check treats a full page as 10 messages.
     */
    private int page = 1;
    private List<MsgList.DataEntity> mList = new ArrayList<>();
    /**
     * Set by the delete dialog just before DelBack is built, because DelBack's field initializer
     * reads it.
     */
    private int mDelPos;
    private MsgAdapter mAdapter;
    /**
     * The row tapped last; StatusBack reads it when the reply arrives.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        setBackAction();
        setTitleTv("我的消息");

        SPUtils.put("msg",0);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MsgAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page loads only when the last row is visible and every page so far was
                // full. With page 1 and 10 messages, page becomes 2; if that page returns 7, the
                // size of 17 is below 20 and no further load happens. While page 2 is in flight
                // the size is still 10, below 20, so repeated scroll events do not request it
                // again.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && !ListUtils.isEmpty(mList)
                        && mList.size() >= (page * 10)) {
                    page++;
                    showView();
                }
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // StatusBack marks the row at pos as read once the server accepts.
                pos = position;
                mNetManger.setMsgStatus(mList.get(position).getId(), new StatusBack());
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle("是否删除消息")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DelBack takes the long-pressed row when it is made, so it
                                // removes that row even if another delete is confirmed first.
                                mDelPos = position;
                                // Uses the row's server id, so the request names the message
                                // rather than its list position.
                                String id = mList.get(position).getId();
                                mNetManger.delMsg(id, new DelBack());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        // Loads the first page once the list and its listeners are set up.
        showView();
    }

    private void showView() {
        mNetManger.getMsgList(page,new ListBack());
    }


    private class DelBack extends CommJsonHandler {
        /**
         * The field initializer runs at construction, so mDelPos must be assigned before new
         * DelBack(). Removal is by object, so later index shifts do not change which message is
         * removed.
         */
        private final MsgList.DataEntity mItem = mList.get(mDelPos);

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                mList.remove(mItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class StatusBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if(checkResponse(response)){
                MsgList.DataEntity entity = mList.get(pos);
                entity.setStatus(1);
                // Removing and re-adding at pos puts the updated entry back at the same index.
                mList.remove(pos);
                mList.add(pos,entity);
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    private class ListBack extends BaseJsonHandler<MsgList> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MsgList response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                List<MsgList.DataEntity> msgList = response.getData();
                if (!ListUtils.isEmpty(msgList)) {
                    // Pages are appended, so mList grows across pages, and the scroll check
                    // compares its size to page*10.
                    mList.addAll(msgList);
                    mAdapter.setList(mList);
                } else {
                    // An empty later page just ends paging; only an empty first page shows the
                    // empty view.
                    if (page <= 1) {
                        setEmptyView(mListView);
                    }
                }
            }
        }

        @Override
        protected MsgList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MsgList.class);
        }
    }

    private class MsgAdapter extends BaseListAdapter<MsgList.DataEntity> {
        public MsgAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new row is inflated only when no convertView is offered.
            if (convertView == null) convertView = mInflater.inflate(R.layout.adapter_msg, parent, false);
            TextView content = ViewHolderUtils.get(convertView, R.id.content_tv);
            TextView time = ViewHolderUtils.get(convertView, R.id.time_tv);
            TextView orderNoTv = ViewHolderUtils.get(convertView, R.id.order_no_tv);
            MsgList.DataEntity item = getItem(position);
            content.setText(item.getMsg());
            time.setText(item.getTimes());
            String order_num = item.getOrder_num();
            // Both branches set visibility because a recycled row may keep the other state.
            if (!TextUtils.isEmpty(order_num)){
                orderNoTv.setVisibility(View.VISIBLE);
                orderNoTv.setText(order_num);
            }else {
                orderNoTv.setVisibility(View.GONE);
            }
            int status = item.getStatus();
            // Status 0 gets the darker 333 color; any other value, such as the 1 that StatusBack
            // sets, gets 999.
            if (status == 0) {
                content.setTextColor(ResourceReader.readColor(R.color.text_black_333));
                time.setTextColor(ResourceReader.readColor(R.color.text_black_333));
            } else {
                content.setTextColor(ResourceReader.readColor(R.color.text_black_999));
                time.setTextColor(ResourceReader.readColor(R.color.text_black_999));
            }
            return convertView;
        }
    }
}
