/*
 * Lists offers in a RecyclerView using list_row rows, each showing an image, a title, a rating, a
 * payout line and a tap target. onBindViewHolder delegates to bindOffer, which fills the row and
 * attaches two click listeners. Tapping the container opens OfferDTODetailActivity with the Offer
 * as an extra, routed through MainActivity.startNextActivity. The activity passed in therefore has
 * to be a MainActivity, and it also supplies the assets, the resources and the Picasso context.
 */
package com.app.dcr.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dcr.MainActivity;
import com.app.dcr.OfferDTODetailActivity;
import com.app.dcr.R;
import com.app.dcr.model.Offer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    Activity activity;
    private List<Offer> offers;

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        public TextView title, rating, genre, payout,button;
        ImageView thumbnail;
        RelativeLayout container;
        public OfferViewHolder(View view) {
            super(view);
            thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            rating = (TextView) view.findViewById(R.id.rating);
            genre = (TextView) view.findViewById(R.id.genre);
            payout = (TextView) view.findViewById(R.id.payout);
            button = (TextView) view.findViewById(R.id.txt_button);
            container = (RelativeLayout) view.findViewById(R.id.rl_main_globle);
        }
    }
    /**
     * Replaces only the list reference; the rows change once the RecyclerView is notified of the
     * new data.
     */
    public void setOffers(List<Offer> offers)
    {
        this.offers  = offers;

    }
    public OfferAdapter(Activity activity,List<Offer> offerList) {
        this.activity = activity;
        this.offers = offerList;
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        bindOffer(holder, position);
    }


    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);

        return new OfferViewHolder(itemView);
    }

    /**
     * Builds the same list_row holder that onCreateViewHolder builds, and can be called from
     * outside the adapter's lifecycle.
     */
    public OfferViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);

        return new OfferViewHolder(itemView);
    }

    public void bindOffer(OfferViewHolder holder, int position) {
        final Offer offer = offers.get(position);

        // Loads the rupee font from the app's assets on every bind and applies it to the payout
        // view, which starts with the rs string resource.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "Rupee_Foradian.ttf");
        holder.payout.setTypeface(face);

        // Copied into a final local so the anonymous listener can capture it; that listener only
        // logs the offer at that position.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("item ", String.valueOf(offers.get(pos)).toString());
            }
        });

        // Picasso loads the offer's image URL into the thumbnail, using activity as its context.
        Picasso.with(activity)
                .load(offer.getImageUrl())
                .into(holder.thumbnail);
        holder.title.setText(offer.getTitle());
        holder.rating.setText(offer.getRating());


        // Type "CPR", compared case-insensitively, gets the install-and-register wording, and
        // every other type gets the install-only wording. For a payout of 10 with type "cpr", the
        // line reads "Install and Register to get Rs. 10 free talk time".
        if (offer.getType().equalsIgnoreCase("CPR"))
        {
            holder.genre.setText("Install and Register to get Rs. " + offer.getPayout() + " free talk time");

        } else {
            holder.genre.setText("Install to get Rs. " + offer.getPayout() + " free talk time");
        }
        holder.payout.setText(activity.getResources().getString(R.string.rs) + " " + offer.getPayout() );

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Offer travels as an Intent extra, so it has to be Serializable or
                // Parcelable. The cast to MainActivity requires the adapter's activity to be one.
                Intent i = new Intent(activity, OfferDTODetailActivity.class);
                i.putExtra("offer",offer);
                ((MainActivity) activity).startNextActivity(activity, i,false);

            }
        });
    }
    @Override
    public int getItemCount() {
        return offers.size();
    }



}
