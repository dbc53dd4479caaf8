package com.SeltaNix.seltanix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose real layout (getLayoutId) is inflated, and onCreateViewLazy called, only when the
 * fragment has its view and is visible to the user (setUserVisibleHint(true), before or after the
 * view exists). onResumeLazy/onPauseLazy follow resume/pause while created and visible.
 */
public abstract class LazyFragment extends Fragment {
    private FrameLayout mContainer;
    private View mContentView;
    private boolean mLazyCreated;
    private boolean mLazyResumed;

    public abstract int getLayoutId();

    public void onCreateViewLazy() {
    }

    public void onResumeLazy() {
    }

    public void onPauseLazy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(getActivity());
        if (getUserVisibleHint()) {
            createLazy();
        }
        return mContainer;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mContainer != null && !mLazyCreated) {
                createLazy();
            }
            resumeLazy();
        } else {
            pauseLazy();
        }
    }

    private void createLazy() {
        mLazyCreated = true;
        mContentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), mContainer, false);
        mContainer.addView(mContentView);
        onCreateViewLazy();
    }

    private void resumeLazy() {
        if (mLazyCreated && !mLazyResumed && isResumed() && getUserVisibleHint()) {
            mLazyResumed = true;
            onResumeLazy();
        }
    }

    private void pauseLazy() {
        if (mLazyResumed) {
            mLazyResumed = false;
            onPauseLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later onCreateView builds a new container, so the lazy view is created again then.
        mLazyCreated = false;
        mContainer = null;
        mContentView = null;
    }

    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }
}
