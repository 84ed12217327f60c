package com.app.dcr.service;

import android.content.Context;

import com.app.dcr.api.AddReceiptRequest;
import com.app.dcr.api.AppListRequest;
import com.app.dcr.api.BankListRequest;
import com.app.dcr.api.BillPayRequest;
import com.app.dcr.api.BillTransactionRequest;
import com.app.dcr.api.CampaignInstallRequest;
import com.app.dcr.api.CampaignListRequest;
import com.app.dcr.api.CustomerDetailsRequest;
import com.app.dcr.api.DiscountViewRequest;
import com.app.dcr.api.FirstStepRequest;
import com.app.dcr.api.LedgerRequest;
import com.app.dcr.api.MobileTransactionRequest;
import com.app.dcr.api.MoneyRedeemRequest;
import com.app.dcr.api.MoneyRefundRequest;
import com.app.dcr.api.RechargeRedeemRequest;
import com.app.dcr.api.RecipientRequest;
import com.app.dcr.api.RegisterRequest;
import com.app.dcr.api.ResendRefundOtpRequest;
import com.app.dcr.api.SetFcmRequest;
import com.app.dcr.api.SignupOtpRequest;
import com.app.dcr.api.TransactionListRequest;
import com.app.dcr.api.TransferRequest;
import com.app.dcr.api.VerifyRequest;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Payload;

/**
 * Sends api requests and forwards their results to the caller's callback.
 */
public class RequestFactory implements ResponseListener {

    /**
     * Each instance holds one callback, and every request method replaces it. When two requests
     * overlap on the same instance, both results reach the later callback. Use a separate instance
     * for each concurrent request.
     */
    private ApiCallbacks.ResponseCallback<Payload> callback;
    Context context;

    /**
     * The context is reused for every request this instance sends. Passing the application context
     * keeps an activity from being held after it closes.
     */
    public RequestFactory(Context appContext) {
        context = appContext;
    }


    /**
     * With no callback set, results, errors and completion are dropped. This is the same rule as
     * in ApiManager.
     */
    @Override
    public void onResult(Payload payload, int responseType) {
        if (callback != null) callback.onResponse(payload, responseType);
    }

    @Override
    public void onError(ApiError error) {
        if (callback != null) callback.onError(error);
    }

    @Override
    public void onRequestStart() {
        if (callback != null) callback.onRequestStart();
    }


    public void requestUpdateProfile(String email, String mobile, String firstName,
                                     String lastName, String flag,
                                     ApiCallbacks.ResponseCallback callback){
        // The callback must be stored before execute(), because results are delivered to whatever
        // callback is held when they arrive.
        this.callback = callback;
        FirstStepRequest request = new FirstStepRequest(context, email, mobile, firstName, lastName, flag, this);
        // Every type number in this class is distinct, and none is shared with ApiManager or
        // DetailLoader. Keep new numbers distinct as well.
        request.setRequestType(7);
        request.execute();
    }

    public void requestCreateOrder(String amount, String offerCode, String categoryId,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        TransactionListRequest request = new TransactionListRequest(context, amount, offerCode, categoryId,  this);
        request.setRequestType(8);
        request.execute();
    }

    public void requestCancelOrder(String orderId, String txnId, String status,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MobileTransactionRequest request = new MobileTransactionRequest(context, orderId, txnId, status, this);
        request.setRequestType(19);
        request.execute();
    }

    public void requestUploadAvatar(String imageData, boolean changed,
                                    String profileId, String userId,
                                    ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // changed is the only argument that is not a String. Everything else, including the image
        // data, is passed as text.
        LedgerRequest request = new LedgerRequest(context, imageData, changed, profileId, userId, this);
        request.setRequestType(9);
        request.execute();
    }

    public void requestAddAddress(String firstName, String address,
                                  ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        CustomerDetailsRequest request = new CustomerDetailsRequest(context, firstName, address, this);
        request.setRequestType(10);
        request.execute();
    }

    public void requestRemoveItem(String itemId, ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        RecipientRequest request = new RecipientRequest(context, itemId, this);
        request.setRequestType(11);
        request.execute();
    }

    public void requestClearCart(ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        BankListRequest request = new BankListRequest(context, this);
        request.setRequestType(12);
        request.execute();
    }

    public void requestAddReceipt(String imageData, String orderId, String userId,
                                  String note, String password, String status,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        AddReceiptRequest request = new AddReceiptRequest(context, imageData, orderId, userId, note, password,
                status, this);
        // The constructor takes the arguments in the order imageData, orderId, userId, note,
        // password, status. Keep that order when adding fields.
        request.setRequestType(13);
        request.execute();
    }

    public void requestShippingQuote(String address, String type,
                                     String productId, String orderId,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        VerifyRequest request = new VerifyRequest(context, address, type,
                productId, orderId, this);
        request.setRequestType(14);
        request.execute();
    }

    public void requestApplyCoupon(String code, String password, String date,
                                   String start, String end,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        // The arguments are passed in declaration order. Swapping the date, start or end strings
        // would not be caught at compile time, because all of them are Strings.
        TransferRequest request = new TransferRequest(context, code, password, date, start, end, this);
        request.setRequestType(15);
        request.execute();
    }

    public void requestFetchHistory(String range, String types,
                                    ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MoneyRefundRequest request = new MoneyRefundRequest(context, range, types, this);
        request.setRequestType(16);
        request.execute();
    }

    public void requestFetchBanner(String category,
                                    ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        ResendRefundOtpRequest request = new ResendRefundOtpRequest(context, category, this);
        request.setRequestType(17);
        request.execute();
    }

    public void requestCheckout(String code, String flag, String orderId, String amount,
                                String status, String payment, String currency,
                                ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        // Seven String arguments are passed by position. A change in their order only shows up at
        // runtime.
        BillPayRequest request = new BillPayRequest(context, code, flag, orderId, amount, status, payment, currency, this);
        request.setRequestType(18);
        request.execute();
    }

    public void requestFetchCategory(String range, String types,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        RechargeRedeemRequest request = new RechargeRedeemRequest(context, range, types, this);
        request.setRequestType(20);
        request.execute();
    }


    public void requestFetchReviews(String productId, String start, String end,
                                    ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        DiscountViewRequest request = new DiscountViewRequest(context, productId, start, end, this);
        request.setRequestType(21);
        request.execute();
    }

    public void requestFetchCoupons(String filter, String start, String end,
                                    ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        BillTransactionRequest request = new BillTransactionRequest(context, filter,
                start, end, this);
        request.setRequestType(22);
        request.execute();
    }

    public void requestFetchNotices(String range, String types, ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MoneyRedeemRequest request = new MoneyRedeemRequest(context, range, types, this);
        request.setRequestType(23);
        request.execute();
    }

    public void requestFetchWishlist(String profileCustomerId, String customerId,
                                     String category, String query, String start, String end,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        // Six String arguments are passed by position, so their order must match the
        // RegisterRequest constructor.
        RegisterRequest request = new RegisterRequest(context, profileCustomerId, customerId, category, query,
                start, end, this);
        request.setRequestType(26);
        request.execute();
    }

    public void requestFetchStores(String category,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        SignupOtpRequest request = new SignupOtpRequest(context, category, this);
        request.setRequestType(29);
        request.execute();
    }

    public void requestFetchFeatured(ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        CampaignListRequest request = new CampaignListRequest(context, this);
        request.setRequestType(32);
        request.execute();
    }

    public void requestFetchTracking(String completed,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        AppListRequest request = new AppListRequest(context, completed, this);
        request.setRequestType(35);
        request.execute();
    }

    public void requestFetchInvoices(String pageId, String facebookId,
                                     ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // The order of the two ids must match the SetFcmRequest constructor, because both are
        // Strings.
        SetFcmRequest request = new SetFcmRequest(context, pageId, facebookId,  this);
        request.setRequestType(33);
        request.execute();
    }

    public void requestFetchMessages(String pageId, String contextId,
                                     ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // The order of the two ids must match the CampaignInstallRequest constructor, because both
        // are Strings.
        CampaignInstallRequest request = new CampaignInstallRequest(context, pageId, contextId, this);
        request.setRequestType(34);
        request.execute();
    }

}
