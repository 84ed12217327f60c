/*
 * Drives the side drawer: an expandable menu whose group titles and items the host supplies in
 * setUp, and an ActionBarDrawerToggle that ties the drawer to the toolbar. Choices and drawer
 * open/close events both reach the host through Callbacks, which onAttach requires the activity to
 * implement. setUp must run after onCreateView because it builds the list from rootView, and it
 * ends by asking the MainActivity host to show its home fragment. updateHeaderViews fills in the
 * balance and user name from the session and config.
 */
package com.app.dcr.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.dcr.MainActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.adapters.GroupListAdapter;
import com.app.dcr.service.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Held only between onAttach and onDetach.
     */
    Callbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View fragmentContainer;
    private TextView balanceText;
    private SessionManager walletHelper;
    private ArrayList<String> groupTitles = new ArrayList<>();
    private ArrayList<Object> childItems = new ArrayList<>();
    HashMap<String, ArrayList> groupItems = new HashMap<>();
    View rootView;

    /**
     * Needs rootView from onCreateView and the data passed to setUp, and builds a new adapter on
     * each call.
     */
    public void setupExpandableList() {

        ExpandableListView list = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        list.setClickable(true);

        GroupListAdapter mAdapter = new GroupListAdapter(groupItems, groupTitles);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdapter.init(inflater, getActivity());
        list.setAdapter(mAdapter);

        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v,
                                        final int groupPosition, final long id) {

                // Only groups 2, 3 and 4 are reported on a group click, with child position -1.
                // Returning false keeps the list's default expand and collapse handling for every
                // group.
                if (groupPosition == 2 || groupPosition == 3 || groupPosition == 4) {
                    selectItem(groupPosition, -1);
                }
                return false;
            }
        });

        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Every child click is reported with its group and child position through selectItem,
            // which also closes the drawer.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectItem(groupPosition, childPosition);
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walletHelper = SessionManager.getInstance(getActivity());
    }

    /**
     * A host that does not implement Callbacks fails here with a ClassCastException that names the
     * required interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return rootView;
    }

    /**
     * Needs a loaded config. First and last name are joined with one space, so "A" and "B" give "A
     * B". The balance text is the session's stored wallet balance, shown as is.
     */
    public void updateHeaderViews() {
        balanceText = (TextView) rootView.findViewById(R.id.tvRupeeLeftDrawer);
        balanceText.setText(walletHelper.getWalletBalance());

        ConfigManager config = ConfigManager.getInstance(getActivity());
        TextView tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvName.setText(config.getConfig().getFirstName()+" " + config.getConfig().getLastName());
    }

    /**
     * fragmentViewId identifies the drawer view that selectItem closes. The three collections
     * replace the fragment's defaults, and childItems is only stored.
     */
    public void setUp(int fragmentViewId, DrawerLayout drawerLayout, Toolbar toolbar,
                      ArrayList<String> groupTitle, ArrayList<Object> childItems, HashMap<String, ArrayList> groupItems) {
        fragmentContainer = getActivity().findViewById(fragmentViewId);
        this.drawerLayout = drawerLayout;

        this.groupTitles = groupTitle;
        this.childItems = childItems;
        this.groupItems = groupItems;
        setupExpandableList();


        // The toggle reports both opening and closing to the host and refreshes the options menu
        // each time.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Reports a drawer state change, not a selection: isTitleUpdate is true, and
                // isNavDrawerOpened is false on close and true on open.
                callbacks.onNavigationItemClicked(0, 0, true, false);

                getActivity().supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().supportInvalidateOptionsMenu();
                callbacks.onNavigationItemClicked(0, 0, true, true);
            }
        };

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registering the toggle lets drawer slides and state changes reach it. After this, the
        // host must be a MainActivity, because its home fragment is shown once setup finishes.
        this.drawerLayout.setDrawerListener(drawerToggle);

        ((MainActivity) getActivity()).showHomeFragment();
    }

    /**
     * Closes the drawer before reporting, with isTitleUpdate set to false to mark a real choice.
     */
    public void selectItem(int groupPosition, int childPosition) {

        drawerLayout.closeDrawer(fragmentContainer);
        callbacks.onNavigationItemClicked(groupPosition, childPosition, false, false);
    }

    /**
     * isTitleUpdate false means an item was chosen; isTitleUpdate true means the drawer moved and
     * isNavDrawerOpened says which way.
     */
    public interface Callbacks {
        void onNavigationItemClicked(int groupPosition, int childPosition, boolean isTitleUpdate,
                                     boolean isNavDrawerOpened);
    }
}
