/*
 * Lists offers the user has installed, showing an image, a title, the fixed status "Installed",
 * the payout and a RatingBar for each row. Changing a rating saves it under "Get_Rating" in the
 * default SharedPreferences and keeps it in the adapter-wide rating field. It is then posted with
 * the user id and campaign id to RegisterReviewUrl through ApiClient. OngoingResponseHandler
 * parses the reply as a StatusResponse and logs when statusCode is not 1. Because getItemViewType
 * returns the position, every position has its own view type, and holders are only reused for the
 * position they were created for.
 */
package com.app.dcr.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.app.dcr.R;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.model.Offer;
import com.app.dcr.network.ApiClient;
import com.app.dcr.network.BaseResponseHandler;
import com.app.dcr.network.ClientConfig;
import com.app.dcr.network.LogUtil;
import com.app.dcr.model.StatusResponse;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OngoingAdapter extends RecyclerView.Adapter<OngoingAdapter.OngoingViewHolder> {

    Activity activity;
    private List<Offer> offers;
    Boolean canRate = true;
    /**
     * The last rating chosen on any row, shared by all rows. Each holder constructor reloads it
     * from preferences, and submitReview sends whatever it holds at that moment; it is 0 until a
     * value is stored.
     */
    float rating = 0;
    private SharedPreferences preferences;


    public class OngoingViewHolder extends RecyclerView.ViewHolder {
        public TextView title, rating, payout;
        public TextView button;
        ImageView thumbnail;
        public RatingBar ratingBar;
        RelativeLayout container;

        public OngoingViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            rating = (TextView) view.findViewById(R.id.rating);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            payout = (TextView) view.findViewById(R.id.payout);
            button = (TextView) view.findViewById(R.id.txt_button);
            container = (RelativeLayout) view.findViewById(R.id.rl_main_globle);

            // Uses activity, so the adapter must have a non-null activity before any holder is
            // created.
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // Every new holder overwrites the adapter-wide rating with the value last saved under
            // "Get_Rating", defaulting to 0.
            OngoingAdapter.this.rating=  PreferenceManager.getDefaultSharedPreferences(activity).getFloat("Get_Rating",0);
            OngoingAdapter.this.rating=  PreferenceManager.getDefaultSharedPreferences(activity).getFloat("Get_Rating",0);
        }
    }

    public OngoingAdapter(Activity activity, List<Offer> offerList) {
        this.activity = activity;
        this.offers = offerList;
    }

    /**
     * Using the position as the view type gives each row its own recycling pool. With 20 offers
     * there are up to 20 view types, and a holder is created for each position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(OngoingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Sends the user id from AppConstants and the row's campaign id with the last stored rating.
     * Any exception while building or sending the request is logged and dropped.
     */
    private void submitReview(Offer offer) {
        try {
            RequestParams params = new RequestParams();
            params.put("userid", AppConstants.userId);
            params.put("campid", offer.getCampaignId());
            // The adapter-wide rating, which the change listener updates and saves just before
            // calling this method.
            params.put("review", rating);
            LogUtil.log("sent parameters", params.toString());
            // The reply goes to a new OngoingResponseHandler built with the same activity.
            ApiClient.getInstance().post(new ClientConfig().RegisterReviewUrl, params, new OngoingResponseHandler(activity));
        } catch (Exception exception) {
            LogUtil.log("showProgress Exception", exception.getMessage());
        }
    }


    @Override
    public OngoingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OngoingViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ongoing, parent, false);

        return new OngoingViewHolder(itemView);
    }

    public void bindItem(final OngoingViewHolder holder, final int position) {
        final Offer offer = offers.get(position);

        // The rupee font is loaded from assets on every bind so that the rs resource prefix on the
        // payout renders in it.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
        holder.payout.setTypeface(face);

        Log.e("PACKAGESSSS", offers.get(position).getPackageName());


        Picasso.with(activity)
                .load(offer.getImageUrl())
                .into(holder.thumbnail);

        // The position is stored as a tag so the click listener can read it back from the view;
        // that listener only logs it.
        holder.ratingBar.setTag(position);
        holder.ratingBar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                Log.e("position", "" + tag);
            }
        });
        // fromUser is not checked, so any change to this bar saves the rating and submits a
        // review.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Reads from the bound holder's bar, which is the same bar the callback reports.
                OngoingAdapter.this.rating = holder.ratingBar.getRating();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putFloat("Get_Rating", OngoingAdapter.this.rating);
                // commit writes synchronously, so the value is stored before the review request is
                // built.
                editor.commit();

                canRate = false;
                // Sends the review for this row's offer with the rating just saved.
                submitReview(offer);
            }
        });

        holder.title.setText(offers.get(position).getTitle());
        holder.title.setText(offer.getTitle());
        // Every row shows the fixed text "Installed" in its rating view.
        holder.rating.setText("Installed");


        holder.payout.setText(activity.getResources().getString(R.string.rs) + " " + offer.getPayout() );


    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Handles the reply to a review request; onStart and onFinish only defer to
     * BaseResponseHandler.
     */
    public class OngoingResponseHandler extends BaseResponseHandler {


        public OngoingResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                LogUtil.log("ResponseHandler", "onSuccess" + response);
                // A null or empty reply is skipped. Otherwise the JSON is parsed into
                // StatusResponse, and any statusCode other than 1 is logged. A parse error lands
                // in the catch block and is logged.
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    StatusResponse entity = gson.fromJson(response, new TypeToken<StatusResponse>() {
                    }.getType());

                    if (!(entity.statusCode == 1)) {
                        Log.e("erorrrrrrrrr!!!!!!", "");

                    }

                }
            } catch (Exception e) {
                LogUtil.log("ResponseHandler onSuccess Exception", e.getMessage());

            }

        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            // Failures are only logged, and the rating already saved in preferences stays as it
            // is.
            LogUtil.log("Response ", "onFailure" + throwable.getMessage());

        }
    }

}
