/*
 * Lists offers fetched from the server in a RecyclerView. onViewCreated records the package name
 * and PackageManager and calls loadOffers, which asks RequestFactory for the session user's app
 * list with this fragment as the callback. onResponse moves to the main thread and either builds a
 * new OngoingAdapter over the offers or shows the empty-state text. refreshOffers repeats the same
 * request.
 */
package com.app.dcr.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dcr.R;
import com.app.dcr.Utils.AppLayoutManager;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.adapters.OngoingAdapter;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.service.RequestFactory;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.ContactListResponse;
import com.app.dcr.model.Offer;
import com.app.dcr.model.Payload;
import com.app.dcr.model.UserInfo;
import com.app.dcr.network.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OfferListFragment extends Fragment implements View.OnClickListener, ApiCallbacks.ResponseCallback {
    View rootView;
    RecyclerView recyclerView;
    OngoingAdapter adapter;
    TextView emptyText;
    String packageName;
    /**
     * Holds the full server result; filterInstalledOffers copies from it, so it must be set before
     * that call.
     */
    ArrayList<Offer> offerList;
    PackageManager packageManager;
    private UserInfo userInfo;

    /**
     * Starts empty and is replaced by each successful response; the adapter is built over this
     * list.
     */
    private List<Offer> displayedOffers = new ArrayList<>();

    public OfferListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_frag, container,
                false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_offer);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle saveInstance) {
        super.onViewCreated(v, saveInstance);
        packageName = getActivity().getApplicationContext().getPackageName();
        Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager = getActivity().getPackageManager();
        // Queries every installed package on each view creation, only to log the result.
        Log.e("Package", "" + packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS));
        loadOffers();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResponse(final Payload payload, int cmd) {
        // A reply that arrives after the fragment has lost its activity is dropped, since posting
        // to the main thread needs that activity.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseResponse response = (BaseResponse) payload;
                // Id "1" with at least one contact fills the list; id "1" with none, "0" or "2"
                // shows the empty text. Any other id or a null reply leaves the views as they
                // were.
                if (response != null && response.getId().equalsIgnoreCase("1")) {

                    ContactListResponse contactResponse = (ContactListResponse) payload;
                    if (contactResponse.getContacts() != null && contactResponse.getContacts().size() > 0) {
                        displayedOffers = contactResponse.getContacts();
                        // The copy must happen before filterInstalledOffers, which builds its
                        // result from offerList.
                        offerList = new ArrayList<>(displayedOffers);
                        displayedOffers = filterInstalledOffers();
                        // Each response creates a new adapter and layout manager rather than
                        // updating the old ones.
                        adapter = new OngoingAdapter(getActivity(), displayedOffers);
                        AppLayoutManager layoutManager = new AppLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);

                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns a new list built from offerList, so displayedOffers and offerList never share one
     * list; each offer's package is checked through AppUtils.isAppInstalled. A null offerList
     * makes the ArrayList copy constructor throw.
     */
    private ArrayList<Offer> filterInstalledOffers() {
        final ArrayList<Offer> tempList = new ArrayList<>(offerList);
        if (tempList != null && tempList.size() > 0) {
            for (Offer offer : tempList) {

                // installed offers are currently kept in the list
                if (AppUtils.isAppInstalled(getActivity(), offer.getPackageName())) {
                }
            }
        }
        return tempList;

    }

    /**
     * Lets the host ask again; the reply replaces the adapter.
     */
    public void refreshOffers() {
        loadOffers();
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * Errors change nothing on screen, leaving the current list or empty text in place.
     */
    @Override
    public void onError(ApiError error) {
    }

    /**
     * Caches the user config on the first call and sends the session user id to requestAppList;
     * any exception is logged, and then no reply comes.
     */
    private void loadOffers() {
        try {
            if (userInfo == null) {
                userInfo = ConfigManager.getInstance(getActivity()).getConfig();
            }
            SessionManager sessionManager = SessionManager.getInstance(getActivity());
            RequestFactory requestFactory = new RequestFactory(getActivity());


            requestFactory.requestAppList(sessionManager.getUserId(), this);
        } catch (Exception e1) {
            LogUtil.log("callApp Exception", e1.getMessage());
        }
    }
}
