/*
 * Unlike ApiManager it is not a singleton: each instance keeps the context given to its
 * constructor and one callback field. Every request method overwrites that callback, builds its
 * request class with the context, its arguments and this object as ResponseListener, sets a fixed
 * request type number and executes it; the request then reports back through onRequestStart,
 * onResult or onError, which pass the call on to the stored callback. Because only the last
 * callback is kept, overlapping requests on one instance all report to the newest caller.
 */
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
     * Null until the first request method runs; after that it holds the callback of the most
     * recent request.
     */
    private ApiCallbacks.ResponseCallback<Payload> callback;
    /**
     * Package-private and set only by the constructor; every request built here receives this
     * context.
     */
    Context context;

    /**
     * The context is stored as given; nothing in this class copies it or swaps in another context.
     */
    public RequestFactory(Context appContext) {
        context = appContext;
    }


    /**
     * With no callback set, results, errors and request starts are dropped. This is the same rule
     * as in ApiManager.
     */
    @Override
    public void onResult(Payload payload, int requestType) {
        if (callback != null) callback.onResponse(payload, requestType);
    }

    @Override
    public void onError(ApiError error) {
        if (callback != null) callback.onError(error);
    }

    @Override
    public void onRequestStart() {
        if (callback != null) callback.onRequestStart();
    }


    /**
     * username, mobileNo, opcode, amount and transactionId are passed through unchanged in this
     * order, ahead of this object as listener.
     */
    public void requestFirstStep(String username, String mobileNo, String opcode,
                                 String amount, String transactionId,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        FirstStepRequest request = new FirstStepRequest(context, username, mobileNo, opcode, amount, transactionId, this);
        // Request types set in this class run from 7 to 35 with no number repeated; 1 to 4 and 6
        // are used by ApiManager, ConfigManager and DetailLoader.
        request.setRequestType(7);
        request.execute();
    }

    /**
     * Type 8. fromDate and toDate are handed over as given; this class does no format or ordering
     * check on them.
     */
    public void requestTransactionList(String username, String fromDate, String toDate,
                                       ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        TransactionListRequest request = new TransactionListRequest(context, username, fromDate, toDate,  this);
        request.setRequestType(8);
        request.execute();
    }

    /**
     * Same arguments as requestTransactionList, but a MobileTransactionRequest tagged 19 rather
     * than 8.
     */
    public void requestMobileTransaction(String username, String fromDate, String toDate,
                                         ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MobileTransactionRequest request = new MobileTransactionRequest(context, username, fromDate, toDate, this);
        request.setRequestType(19);
        request.execute();
    }

    public void requestLedger(String username, boolean isRecharge,
                              String fromDate, String toDate,
                                    ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // isRecharge is the only argument that is not a String.
        LedgerRequest request = new LedgerRequest(context, username, isRecharge, fromDate, toDate, this);
        // Type 9 is set whatever isRecharge is, so both ledger variants share one request type.
        request.setRequestType(9);
        request.execute();
    }

    /**
     * Type 10; customerId comes before userId here and in the CustomerDetailsRequest constructor.
     */
    public void requestCustomerDetails(String customerId, String userId,
                                       ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        CustomerDetailsRequest request = new CustomerDetailsRequest(context, customerId, userId, this);
        request.setRequestType(10);
        request.execute();
    }

    /**
     * Type 11, with the mobile number as the only argument besides context and listener.
     */
    public void requestRecipient(String mobile, ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        RecipientRequest request = new RecipientRequest(context, mobile, this);
        request.setRequestType(11);
        request.execute();
    }

    /**
     * Type 12; BankListRequest needs only the context and this listener.
     */
    public void requestBankList(ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        BankListRequest request = new BankListRequest(context, this);
        request.setRequestType(12);
        request.execute();
    }

    public void requestAddReceipt(String userId, String mobile, String accountNo,
                                  String ifsc, String recipientName, String recipientMobile,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        AddReceiptRequest request = new AddReceiptRequest(context, userId, mobile, accountNo, ifsc, recipientName,
                recipientMobile, this);
        // The constructor takes the arguments in the order userId, mobile, accountNo, ifsc,
        // recipientName, recipientMobile. Keep that order when adding fields.
        request.setRequestType(13);
        request.execute();
    }

    /**
     * Type 14; passes userId, code, account and mobile in that order.
     */
    public void requestVerify(String userId, String code,
                              String account, String mobile,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        VerifyRequest request = new VerifyRequest(context, userId, code,
                account, mobile, this);
        request.setRequestType(14);
        request.execute();
    }

    public void requestTransfer(String userId, String recipientId, String amount,
                                String mobile, String channel,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        // The arguments are passed in declaration order. Swapping the amount, mobile or channel
        // strings would not be caught at compile time, because all of them are Strings.
        TransferRequest request = new TransferRequest(context, userId, recipientId, amount, mobile, channel, this);
        request.setRequestType(15);
        request.execute();
    }

    /**
     * Type 16 takes a transactionId and otp; requestResendRefundOtp, type 17, takes the same
     * transactionId alone.
     */
    public void requestMoneyRefund(String transactionId, String otp,
                                   ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MoneyRefundRequest request = new MoneyRefundRequest(context, transactionId, otp, this);
        request.setRequestType(16);
        request.execute();
    }

    public void requestResendRefundOtp(String transactionId,
                                       ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        ResendRefundOtpRequest request = new ResendRefundOtpRequest(context, transactionId, this);
        request.setRequestType(17);
        request.execute();
    }

    /**
     * Type 18 with seven String arguments after the context, passed in parameter order; amount is
     * last here, unlike requestTransfer where it comes third.
     */
    public void requestBillPay(String username, String transactionId, String bill,
                               String consumerNo, String customerName, String customerNo,
                               String amount, ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        BillPayRequest request = new BillPayRequest(context, username, transactionId, bill, consumerNo, customerName, customerNo, amount, this);
        request.setRequestType(18);
        request.execute();
    }

    /**
     * Type 20; type 23 below sends the same username and amount pair through MoneyRedeemRequest
     * instead.
     */
    public void requestRechargeRedeem(String username, String amount,
                                      ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        RechargeRedeemRequest request = new RechargeRedeemRequest(context, username, amount, this);
        request.setRequestType(20);
        request.execute();
    }


    /**
     * Type 21, with the same username and date range arguments as types 8, 19 and 22.
     */
    public void requestDiscountView(String username, String fromDate, String toDate,
                                    ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        DiscountViewRequest request = new DiscountViewRequest(context, username, fromDate, toDate, this);
        request.setRequestType(21);
        request.execute();
    }

    /**
     * Type 22; BillTransactionRequest takes the same argument order as DiscountViewRequest.
     */
    public void requestBillTransaction(String username, String fromDate, String toDate,
                                       ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        BillTransactionRequest request = new BillTransactionRequest(context, username,
                fromDate, toDate, this);
        request.setRequestType(22);
        request.execute();
    }

    /**
     * Type 23; same username and amount arguments as requestRechargeRedeem.
     */
    public void requestMoneyRedeem(String username, String amount, ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        MoneyRedeemRequest request = new MoneyRedeemRequest(context, username, amount, this);
        request.setRequestType(23);
        request.execute();
    }

    /**
     * Type 26; firstName, lastName, mobile, email, password and otp are passed in that order, all
     * as Strings.
     */
    public void requestRegister(String firstName, String lastName,
                                String mobile, String email, String password, String otp,
                                     ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        RegisterRequest request = new RegisterRequest(context, firstName, lastName, mobile, email,
                password, otp, this);
        request.setRequestType(26);
        request.execute();
    }

    /**
     * Type 29, sent with only the mobile number.
     */
    public void requestSignupOtp(String mobile,
                                 ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        SignupOtpRequest request = new SignupOtpRequest(context, mobile, this);
        request.setRequestType(29);
        request.execute();
    }

    /**
     * Type 32 here is a request type and is separate from the event type 32 that ConfigManager
     * posts.
     */
    public void requestCampaignList(ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        CampaignListRequest request = new CampaignListRequest(context, this);
        request.setRequestType(32);
        request.execute();
    }

    /**
     * Type 35, numbered after SetFcm (33) and CampaignInstall (34) even though this method comes
     * first.
     */
    public void requestAppList(String userId,
                               ApiCallbacks.ResponseCallback callback){
        this.callback = callback;
        AppListRequest request = new AppListRequest(context, userId, this);
        request.setRequestType(35);
        request.execute();
    }

    public void requestSetFcm(String userId, String fcmToken,
                              ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // The order of the user id and the token must match the SetFcmRequest constructor, because
        // both are Strings.
        SetFcmRequest request = new SetFcmRequest(context, userId, fcmToken,  this);
        request.setRequestType(33);
        request.execute();
    }

    public void requestCampaignInstall(String userId, String packageName,
                                       ApiCallbacks.ResponseCallback callback) {
        this.callback = callback;
        // The order of the user id and the package name must match the CampaignInstallRequest
        // constructor, because both are Strings.
        CampaignInstallRequest request = new CampaignInstallRequest(context, userId, packageName, this);
        request.setRequestType(34);
        request.execute();
    }

}
