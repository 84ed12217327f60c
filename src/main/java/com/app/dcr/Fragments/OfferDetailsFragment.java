package com.app.dcr.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dcr.R;
import com.app.dcr.RewardApplication;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.model.StatusResponse;
import com.app.dcr.model.UserInfo;
import com.app.dcr.network.ApiClient;
import com.app.dcr.network.BaseResponseHandler;
import com.app.dcr.network.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The lint suppression allows the constructor that takes an offer. That offer is not saved in the
 * arguments Bundle, so a fragment the system rebuilds through the empty constructor has a null
 * offer until setOffer is called.
 */
@SuppressLint("ValidFragment")
public class OfferDetailsFragment extends Fragment {

    private View rootView;

    private UserInfo userInfo;
    private RewardApplication app;
    private int retryCount = 1;
    /**
     * Read by bindViews, the click listener and openOfferUrl without a null check, so it must be
     * set before the view is created.
     */
    com.app.dcr.model.Offer offer;
    /**
     * Starts empty and is overwritten by loadTrackingParamTask in the background; openOfferUrl
     * appends whatever value it holds at tap time, so a tap before the task ends sends the key
     * with an empty value.
     */
    String trackingParam = "";
    /**
     * Shared by onPageStarted, which shows it, and onPageFinished and the store-link branches,
     * which dismiss it; the runnable in openOfferUrl may also replace it.
     */
    private ProgressDialog progressDialog;
    private String offerDetails;
    private String offerTitle;
    /**
     * Captured in bindViews; reportInstall posts this value rather than reading the offer again.
     */
    private  String campaignId;
    /**
     * Assigned only on the non-APK path of openOfferUrl; the WebView callbacks read these fields.
     */
    ProgressBar progressBar;
    WebView webView;


    public OfferDetailsFragment() {
    }

    /**
     * Stores the offer for bindViews, which reads it as soon as the view is inflated.
     */
    public OfferDetailsFragment(com.app.dcr.model.Offer offer) {
        this.offer = offer;
    }


    @Override
    public void onPause() {
        Logger.log("*****DetailsFragment_onPause");
        super.onPause();
    }

    /**
     * Must be called before onCreateView; a later call does not rebind views already filled.
     */
    public void setOffer(com.app.dcr.model.Offer offer) {
        this.offer = offer;
    }

    @Override
    public void onResume() {
        Logger.log("*****DetailsFragment_onResume");
        onResumeContext(getActivity());
        Logger.log("OnCreate Call1");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Logger.log("*****DetailsFragment_onDestroy");
        super.onDestroy();
    }

    private void onResumeContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation comes first because setupEarnButton and bindViews look up every child view on
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_offerdto_detail, container,
                false);
        app = RewardApplication.getInstance();
        Logger.log("OnCreate Call");
        setupEarnButton();
        // The task runs once; a view made again for the same fragment keeps its result.
        if (offer != null && !TextUtils.isEmpty(offer.getTrackingParam()) && loadTrackingParamTask.getStatus() == AsyncTask.Status.PENDING) {
            // execute() on a task that has already run throws IllegalStateException, which is why
            // the status check guards this call.
            loadTrackingParamTask.execute();
        }
        return rootView;
    }


    /**
     * Makes the instruction title blink without end once the view exists.
     */
    @Override
    public void onViewCreated(View v, Bundle saveInstance) {
        super.onViewCreated(v, saveInstance);

        TextView txt_inst_title = (TextView) rootView.findViewById(R.id.txt_inst_title);
        // Fades from transparent to opaque in 500 ms after a 20 ms offset; REVERSE with INFINITE
        // repeats makes it fade back and forth for as long as the view lives.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txt_inst_title.startAnimation(anim);

    }

    /**
     * Attaches the shared listener to the earn row, then fills the remaining views through
     * bindViews.
     */
    private void setupEarnButton() {

        LinearLayout btnEarn = (LinearLayout) rootView.findViewById(R.id.rlEarnButton);
        btnEarn.setOnClickListener(clickListener);
        bindViews();
    }

    /**
     * One listener serves the earn row, the earn text and the install view; each opens the offer
     * link only when AppUtils reports a network, otherwise it shows a long toast.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.rlEarnButton || v.getId() == R.id.tvEarn || v.getId() == R.id.ll_install) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    openOfferUrl(offer.getBaseUrl(), offer.getCampaignId());
                } else {
                    Toast.makeText(getActivity(), "No connection found. Please connect & try again.", Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    /**
     * Copies the offer's fields into the detail views and attaches the listener to the install
     * view and earn text. The body sits in one try block, so a null offer or null type stops
     * binding at that point and leaves the later views unfilled.
     */
    public void bindViews() {
        ImageView image = (ImageView) rootView.findViewById(R.id.img_feature);
        TextView title = (TextView) rootView.findViewById(R.id.tvCamptitle);
        TextView desc = (TextView) rootView.findViewById(R.id.tvCampDetails);
        TextView desc1 = (TextView) rootView.findViewById(R.id.tvCampdesc);
        TextView earn = (TextView) rootView.findViewById(R.id.tvEarn);
        TextView tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        TextView txt_instruction = (TextView) rootView.findViewById(R.id.txt_instruction);
        final ProgressBar pbFeature = (ProgressBar) rootView.findViewById(R.id.pb_feature);
        RelativeLayout rl_feature = (RelativeLayout) rootView.findViewById(R.id.rl_feature);

        View Rel_install = rootView.findViewById(R.id.ll_install);
        Rel_install.setOnClickListener(clickListener);
        earn.setOnClickListener(clickListener);

        try {
            offerDetails = offer.getDetails();
            offerTitle = offer.getTitle();
            campaignId = offer.getCampaignId();
            String price = offer.getPayout();
            String description = offer.getDescription();
            String ins = offer.getInstruction();

            // An empty title, details or description makes its view INVISIBLE, which keeps its
            // space in the layout.
            if (!TextUtils.isEmpty(offerTitle)) {
                title.setText(offerTitle);
            }else {
                title.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(offerDetails)) {
                desc.setText(offerDetails);
            }else {
                desc.setVisibility(View.INVISIBLE);
            }
            // Without server instructions, a type of "CPR" in any letter case picks one built-in
            // text and every other type picks the general one; a null type throws and ends binding
            // here.
            if (!TextUtils.isEmpty(ins)) {
                txt_instruction.setText(ins);
            } else {
                if(offer.getType().equalsIgnoreCase("CPR")){
                    txt_instruction.setText(getString(R.string.Instruction_cpr));
                }else {
                    txt_instruction.setText(getString(R.string.Instruction));
                }
            }
            if (!TextUtils.isEmpty(description)) {
                desc1.setText(Html.fromHtml(description));
            } else{
                desc1.setVisibility(View.INVISIBLE);
            }
            // The rupee font is loaded from assets on every bind and applied to both price views.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/rupee.ttf");
            earn.setTypeface(face);
            tv_price.setTypeface(face);

            // A payout that is null, empty or the literal text "null" shows as 0; a payout of "25"
            // shows as the rs string, a space and 25 in both price views.
            if (price != null && !price.equals("") && !price.equals("null")) {
                earn.setText(getString(R.string.rs) + " " + price);
                tv_price.setText(getString(R.string.rs) + " " + price);

            } else {
                tv_price.setText(getString(R.string.rs) + " " + 0);
                earn.setText(getString(R.string.rs) + " " + 0);
            }

            String img_url = offer.getImageUrl();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The banner is as wide as the screen and half as tall; a 1080 px wide display gives
            // 1080 by 540.
            int heightpixel = (int) (displayMetrics.widthPixels * .5F);
            int widthpixel = displayMetrics.widthPixels;
            image.getLayoutParams().height = heightpixel;
            image.getLayoutParams().width = widthpixel;
            // Picasso fills the image on its own schedule; with no URL a bundled drawable is set
            // as the background.
            if (img_url != null && !img_url.equals("")) {

                Picasso.with(getActivity()).load(img_url).into(image);
            } else {
                image.setBackgroundResource(R.drawable.feature_bg_temp);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Runs AppUtils.getTrackingParam off the main thread. The value reaches openOfferUrl through
     * the trackingParam field, set inside loadTrackingParam; onPostExecute only forwards it to the
     * empty onTrackingLoaded.
     */
    AsyncTask<Void, Void, String> loadTrackingParamTask = new AsyncTask<Void, Void, String>() {

        @Override
        protected String doInBackground(Void... params) {
            return loadTrackingParam(params);
        }

        protected void onPostExecute(String result) {
            onTrackingLoaded(result);
        };

        protected void onTrackingLoaded(String result) {

        };

        // A NullPointerException, for example when the fragment has no activity while the task
        // runs, is caught, and the field keeps its earlier value, which starts empty.
        protected String loadTrackingParam(Void... params) {
            try {
                trackingParam = AppUtils.getTrackingParam(getActivity());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return trackingParam;
        };
    };

    /**
     * Matches the 0 to 100 range that WebChromeClient reports; reaching it hides the progress bar.
     */
    private int maxProgress = 100;
    private boolean pageLoading = false;

    /**
     * Builds the link as base URL, user id, an underscore and the campaign id: base B, user 42 and
     * campaign 7 give B42_7. A tracking key sub with value abc makes it B42_7&sub=abc, so the base
     * is expected to already carry a query string.
     */
    protected void openOfferUrl(String baseUrl, String camId) {
        String url = baseUrl + SessionManager.getInstance(getActivity()).getUserId() + "_" + camId;
        if (!TextUtils.isEmpty(offer.getTrackingParam())) {
            url += "&" + offer.getTrackingParam() + "=" + trackingParam;
        }
        Logger.log("requestt", url);

        // An APK offer, matched in any letter case, goes to whatever app handles ACTION_VIEW for
        // the link; this path never reaches the WebView or reportInstall.
        if (offer.getType().equalsIgnoreCase("APK")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
            }
        } else {


            // Views are looked up and both clients replaced on every tap, so repeated taps reuse
            // one WebView with fresh callbacks.
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
            webView = (WebView) rootView.findViewById(R.id.wbRedirect);
            // init progress bar
            progressBar.setProgress(10);
            progressBar.setMax(maxProgress);
            // JavaScript is enabled so that script-driven redirects on the offer page can run.
            webView.getSettings().setJavaScriptEnabled(true);

            // Any progress report makes the bar visible again, and a value of maxProgress hides
            // it.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {

                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    updateProgress(progress);

                    if (progress == maxProgress)
                        progressBar.setVisibility(View.GONE);

                    super.onProgressChanged(view, progress);
                }

                public void updateProgress(int progress) {
                    progressBar.setProgress(progress);
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                // Runs for each page that completes, including pages reached through redirects, so
                // one tap that passes several pages can post the install report more than once.
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        pageLoading = false;
                        Logger.log("---------URL onPageFinished:" + url);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        reportInstall();

                        super.onPageFinished(view, url);
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        Logger.log("---------URL onPageStarted:" + url);

                        if (url.contains("market://details")) {

                            webView.stopLoading();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);

                            } catch (android.content.ActivityNotFoundException anfe) {
                            }
                        } else if (url.contains("https://play.google.com/store/apps/")) {
                            url = url.replace("https://play.google.com/store/apps/", "market://");
                            webView.stopLoading();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);

                            } catch (android.content.ActivityNotFoundException anfe) {
                            }
                        } else {
                            // Every other page shows a cancelable wait dialog, creating a new one
                            // when none exists or the old one is no longer showing, so only one
                            // dialog shows at a time.
                            if (progressDialog == null) {
                                progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
                                progressDialog.setCancelable(true);
                            } else if (progressDialog != null
                                    && !progressDialog.isShowing()) {
                                progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
                                progressDialog.setCancelable(true);
                            }
                        }

                        super.onPageStarted(view, url, favicon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // openOfferUrl runs from a click on the main thread, so runOnUiThread runs this block
            // at once. The dialog appears only while pageLoading is true, and onPageFinished
            // clears that flag.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (pageLoading) {
                        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.Loading));
                    }
                }
            });
            // Both clients are set before the load starts so the first page's callbacks reach
            // them.
            webView.loadUrl(url);
        }
    }

    /**
     * On the first call, loads userInfo once from ConfigManager and calls its load method. Each
     * call then posts the stored campaign id and the user's id asynchronously, with
     * InstallResponseHandler as the callback. Any exception is logged with its message, and
     * nothing is shown to the user.
     */
    private void reportInstall() {
        try {
            if (this.userInfo == null) {
                ConfigManager manager = ConfigManager.getInstance(getActivity());
                this.userInfo = manager.getConfig();
                this.userInfo.load();
                new ArrayList<>();
                Log.e("user_id", AppConstants.userId);
            }
            RequestParams params = new RequestParams();
            params.put("campid", campaignId);
            params.put("userid", this.userInfo.getUserId());
            LogUtil.log("callApp params", params.toString());
            AsyncHttpClient client = ApiClient.getInstance();

            // The post runs in the background, and its outcome reaches only
            // InstallResponseHandler.
            client.post("https://api.example/userapp/AppInstall.php", params, new InstallResponseHandler(getActivity()));

        } catch (Exception e) {
            LogUtil.log("callApp Exception", e.getMessage());
        }

    }

    /**
     * Parses a non-empty reply as a StatusResponse and logs success only when statusCode is 1. Any
     * other code, an empty body or a parse error is only logged, and onStart and onFinish defer to
     * BaseResponseHandler.
     */
    public class InstallResponseHandler extends BaseResponseHandler {

        public InstallResponseHandler(Activity activity) {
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
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    Type payLoad = new TypeToken<StatusResponse>() {
                    }.getType();
                    StatusResponse statusResponse = gson.fromJson(response, payLoad);
                    if (statusResponse.statusCode == 1) {
                        Log.e("sent data", "successfully");
                    }
                }
            } catch (Exception e) {
                LogUtil.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        /**
         * Failures are only logged; nothing is retried and the screen is unchanged.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            LogUtil.log("Response ", "onFailure" + error.getMessage());
            return;
        }
    }
}
