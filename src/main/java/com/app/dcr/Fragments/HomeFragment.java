/*
 * Home screen with three shortcut tiles and a two-page tabbed pager. onCreateView wires the tiles
 * so each opens a recharge or add-money screen through the hosting MainActivity. onViewCreated
 * then initialises ConfigManager and builds the pager adapter. refreshTabs reaches into that
 * adapter's two page fragments, so it has an effect only after the view has been created. The
 * fragment also registers as an API response callback.
 */
package com.app.dcr.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.dcr.AddMoneyActivity;
import com.app.dcr.MainActivity;
import com.app.dcr.R;
import com.app.dcr.RechargeActivity;
import com.app.dcr.adapters.TabsPagerAdapter;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.Offer;
import com.app.dcr.model.Payload;
import com.app.dcr.service.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, ApiCallbacks.ResponseCallback {

    View rootView;


    TabsPagerAdapter pagerAdapter;

    private List<Offer> recentItems = new ArrayList<Offer>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        rootView.findViewById(R.id.ll_mobile_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_money).setOnClickListener(this);
        rootView.findViewById(R.id.ll_DTH).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Runs before the pager is built, so ConfigManager is initialised before either tab page
        // is attached.
        loadData();

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // Create an adapter that knows which fragment should be shown on each page
        pagerAdapter = new TabsPagerAdapter(getActivity().getSupportFragmentManager(), 2);
        // With two pages, a limit of 2 keeps both page fragments alive, so switching tabs does not
        // recreate them or lose their state.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(pagerAdapter);

        // Creates one tab per adapter page and keeps the tab selection and the swiped page in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        // Mobile and DTH both open RechargeActivity and differ only in the "title" and "service"
        // extras. Add Money opens its own activity with just a title.
        switch (view.getId()) {
            // Respond to button clicks

            case R.id.ll_mobile_recharge:
                Intent intentm = new Intent(getActivity(), RechargeActivity.class);
                intentm.putExtra("title", "Mobile Recharge");
                intentm.putExtra("service", "Mobile");

                ((MainActivity) getActivity()).startNextActivity(getActivity(), intentm, false);
                break;
            case R.id.ll_DTH:
                // Create an Intent to start the second activity
                Intent intentd = new Intent(getActivity(), RechargeActivity.class);
                intentd.putExtra("title", "DTH Recharge");
                intentd.putExtra("service", "DTH");

                // Start the new activity
                ((MainActivity) getActivity()).startNextActivity(getActivity(), intentd, false);
                break;

            case R.id.ll_add_money:
                // Create an Intent to start the second activity
                Intent intent = new Intent(getActivity(), AddMoneyActivity.class);
                intent.putExtra("title", "Add Money");
                // Start the new activity
                ((MainActivity) getActivity()).startNextActivity(getActivity(), intent, false);
                break;
        }
    }


    /**
     * Calls ConfigManager.getInstance only for its side effect and ignores the returned instance.
     */
    public void loadData() {


        ConfigManager.getInstance(getActivity());
    }

    public void refreshTabs() {
        // pagerAdapter is null until onViewCreated runs, so an earlier call is skipped instead of
        // throwing.
        if (pagerAdapter != null) {
            pagerAdapter.downloadFragment.refresh();
            pagerAdapter.onGoingFragment.refreshOffers();
        }
    }

    @Override
    public void onResponse(final Payload payload, final int responseCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onError(ApiError error) {
    }
}
