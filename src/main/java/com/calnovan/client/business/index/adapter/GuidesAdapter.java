/*
 * Supplies a pager with one full-screen picture page per drawable id in the list it was given.
 * getCount follows the list size, and getItem builds a new GuidePageFragment for a position. Each
 * fragment gets its drawable id through its arguments Bundle, not through a field, so the id is
 * still there when the system recreates the fragment. The list is kept as passed in, so its order
 * is the page order.
 */
package com.calnovan.client.business.index.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * First-run guide pages: one full-screen picture per drawable id.
 */
public class GuidesAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference and not copied; page n shows the id at index n.
     */
    private final List<Integer> imageSrcs;

    public GuidesAdapter(FragmentManager fm, Activity activity, List<Integer> imageSrcs) {
        super(fm);
        this.imageSrcs = imageSrcs;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is attached for the position yet,
        // so each call builds a new page.
        return GuidePageFragment.newInstance(imageSrcs.get(position));
    }

    @Override
    public int getCount() {
        return imageSrcs.size();
    }

    public static class GuidePageFragment extends Fragment {
        /**
         * Key under which newInstance stores the drawable id and onCreateView reads it back.
         */
        private static final String ARG_IMAGE = "image";

        /**
         * Factory instead of a constructor with arguments: the framework recreates fragments
         * through the no-argument constructor and restores only the arguments Bundle.
         */
        static GuidePageFragment newInstance(int imageRes) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_IMAGE, imageRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code with no layout file; FIT_XY stretches the picture to fill
            // the page and ignores its aspect ratio.
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // getArguments is filled only when the fragment came from newInstance.
            imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
            return imageView;
        }
    }
}
