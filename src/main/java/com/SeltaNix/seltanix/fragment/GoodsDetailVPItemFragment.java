/*
 * Builds a page showing one image, whose URL is kept in the fragment's arguments rather than in a
 * field. The arguments bundle survives when the system recreates the fragment, and onCreateView
 * reads the URL back from it each time the view is built.
 */
package com.SeltaNix.seltanix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One image page of the goods-detail banner.
 */
public class GoodsDetailVPItemFragment extends Fragment {
    private static final String BUNDLE_KEY = "image_url";

    public static GoodsDetailVPItemFragment instantiateWithArgs(Context context, String imageUrl) {
        // Fragment.instantiate creates the instance through the public no-argument constructor,
        // the same way the system recreates it.
        GoodsDetailVPItemFragment fragment = (GoodsDetailVPItemFragment) instantiate(context,
                GoodsDetailVPItemFragment.class.getName());
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vp_item, container, false);
        ImageView imgIv = (ImageView) view.findViewById(R.id.item_fragment_image);
        // Loads through the ImageLoader set up in MyApp, with display options built fresh from
        // getCommImgOpt for each view.
        ImageLoader.getInstance().displayImage(getArguments().getString(BUNDLE_KEY), imgIv,
                CommUtils.getCommImgOpt().build());
        return view;
    }
}
