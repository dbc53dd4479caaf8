/*
 * Shows one advertisement entry as a tappable image page and routes taps to a screen chosen by the
 * entry's type. The static factory packs the entry into the arguments bundle, onCreate unpacks it
 * into mAdItem and gets the shared image loader, and onActivityCreated then loads the image and
 * attaches the click handler. Build the fragment through the factory, because onActivityCreated
 * reads mAdItem with no null check.
 */
package com.SeltaNix.seltanix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SeltaNix.seltanix.Constants;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.activity.GoodsDetailsActivity;
import com.SeltaNix.seltanix.activity.TicketDetailActivity;
import com.SeltaNix.seltanix.activity.WebActivity;
import com.SeltaNix.seltanix.model.AdList;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerItemFragment extends Fragment {
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    /**
     * One key is used both when the factory writes the entry and when initArguments reads it back,
     * so the two must stay in step.
     */
    private static final String BUNDLE_KEY = "bundle_key";
    private AdList.DataEntity mAdItem;

    /**
     * Creates the fragment with Fragment.instantiate and stores the entry as a Serializable
     * argument. The framework keeps arguments, so the entry is available again when the fragment
     * is recreated.
     */
    public static ViewPagerItemFragment instantiateWithArgs(Context context, AdList.DataEntity adItem) {
        ViewPagerItemFragment fragment = (ViewPagerItemFragment) instantiate(context,
                ViewPagerItemFragment.class.getName());
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY, adItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        mImageLoader = ImageLoader.getInstance();
        mOptions = CommUtils.getCommImgOpt().build();
    }

    /**
     * Copies the entry out of the arguments; with no arguments, mAdItem stays null.
     */
    private void initArguments(){
        Bundle args = getArguments();
        if (args != null) {
            mAdItem = (AdList.DataEntity) args.getSerializable(BUNDLE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vp_item, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists here because onCreateView has already inflated fragment_vp_item.
        ImageView imgIv = (ImageView) getView().findViewById(R.id.item_fragment_image);
        mImageLoader.displayImage(mAdItem.getImg(),imgIv);
        imgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = mAdItem.getType();
                String url = mAdItem.getUrl();
                String title = mAdItem.getTitle();
                // Type 1 opens a web screen with the entry's url and title, and types 2 and 3 read
                // url as a numeric id; any other type does nothing on tap.
                switch (type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title",title);
                        startActivity(intent);
                        break;
                    case 2:
                        try {
                            // For example, url "42" opens goods details with goods_id 42; a
                            // non-numeric url is only logged and no screen opens.
                            int id = Integer.parseInt(url);
                            Intent goodsIntent = new Intent(getActivity(), GoodsDetailsActivity.class);
                            goodsIntent.putExtra("goods_id", id);
                            startActivity(goodsIntent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3://卡券
                        try {
                            // Parses the id the same way as the goods case, but passes it under
                            // Constants.TICKET_ID to the ticket detail screen.
                            int id = Integer.parseInt(url);
                            Intent ticketIntent = new Intent(getActivity(), TicketDetailActivity.class);
                            ticketIntent.putExtra(Constants.TICKET_ID, id);
                            startActivity(ticketIntent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
    }
}
