/*
 * Shows a list of offers fetched with requestCampaignList, leaving out those whose app is already
 * installed. A successful response stores the full list in allItems, filters a copy through
 * removeInstalledItems, and binds the result to a new OfferAdapter. refresh later filters the same
 * full list again, so newly installed apps drop out without a new request. An empty offer list
 * shows the empty text instead of the list. Request start and errors are not handled, so no
 * loading indicator or error alert appears for this request.
 */
package com.app.dcr.Fragments;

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
import com.app.dcr.adapters.OfferAdapter;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.ContactListResponse;
import com.app.dcr.model.Offer;
import com.app.dcr.model.Payload;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.service.RequestFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadFragment extends Fragment implements View.OnClickListener, ApiCallbacks.ResponseCallback {

    View rootView;
    RecyclerView recyclerView;
    /**
     * The filtered list the adapter shows. Each filtering pass replaces it.
     */
    private List<Offer> displayedItems = new ArrayList<>();
    OfferAdapter adapter;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_frag, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_offer);
        return rootView;
    }

    /**
     * Returns early when the fragment is detached, then runs the UI updates on the main thread.
     */
    @Override
    public void onResponse(final Payload payload, int requestCode) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Id "1" expects a ContactListResponse whose getContacts holds Offer items.
                BaseResponse response = (BaseResponse) payload;
                if (response != null && response.getId().equalsIgnoreCase("1")) {
                    ContactListResponse mResponse = (ContactListResponse) payload;
                    if (mResponse.getContacts() != null && mResponse.getContacts().size() > 0) {
                        displayedItems = mResponse.getContacts();
                        // allItems keeps an unfiltered copy. For example, 5 offers with 2
                        // installed leave 5 in allItems and 3 on screen.
                        allItems = new ArrayList<Offer>(displayedItems);
                        displayedItems = removeInstalledItems();
                        adapter = new OfferAdapter(getActivity(), displayedItems);
                        AppLayoutManager layoutManager = new AppLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                }
            }
        });
    }

    /**
     * Full unfiltered offer list from the last successful response, null until then. refresh reads
     * it only after the adapter exists, and both are set in the same response step.
     */
    ArrayList<Offer> allItems;

    // Drops offers whose app is already installed on the device.
    private ArrayList<Offer> removeInstalledItems() {
        // Works on a copy so allItems keeps every offer and a later pass can filter again. The
        // iterator's remove lets the list shrink while it is being walked.
        ArrayList<Offer> remainingItems = new ArrayList<>(allItems);
        if (remainingItems != null && remainingItems.size() > 0) {

            Iterator<Offer> iter = remainingItems.iterator();
            while (iter.hasNext()) {
                Offer item = iter.next();
                if (AppUtils.isAppInstalled(getActivity(), item.getPackageName())) {
                    iter.remove();
                    Log.e("removed", remainingItems.toString());
                }
            }
        }
        return remainingItems;
    }

    /**
     * Filters the full list again, for example after an install. Nothing on screen changes before
     * the adapter exists, and an empty result switches to the empty text, a later full one back to
     * the list.
     */
    public void refresh(){
        if ( adapter != null ) {
            displayedItems=removeInstalledItems();
            if (displayedItems != null && displayedItems.size() > 0) {
                adapter.setOffers(displayedItems);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(ApiError error) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkProfile();
        // The campaign request is sent each time the view is created, so coming back to this
        // fragment reloads the list.
        RequestFactory mRequestFactory = new RequestFactory(getActivity());
        mRequestFactory.requestCampaignList(this);
    }

    public void checkProfile() {
        ConfigManager config = ConfigManager.getInstance(getActivity());
        if(config.getConfig() !=null) {
        }
    }

    @Override
    public void onClick(View v) {

    }
}
