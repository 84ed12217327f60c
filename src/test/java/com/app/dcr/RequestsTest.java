package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.BillTransaction;
import com.app.dcr.model.Payload;
import com.app.dcr.model.ReportListResponse;
import com.app.dcr.model.TransactionItem;
import com.app.dcr.model.UserListResponse;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/** The RequestFactory requests no screen sends: bill pay, bill and money transfer reports, discount redeems. */
public class RequestsTest extends AppTestBase {

    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /** Sends one request through a new RequestFactory and returns its parsed reply. */
    @SuppressWarnings("unchecked")
    static <T extends Payload> T call(BiConsumer<RequestFactory, ApiCallbacks.ResponseCallback> send) {
        AtomicReference<Object> reply = new AtomicReference<>();
        send.accept(new RequestFactory(RuntimeEnvironment.getApplication()), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Payload payload, int requestType) {
                reply.set(payload);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onError(ApiError error) {
                reply.set(error.getMessage());
            }
        });
        waitFor(() -> reply.get() != null);
        assertTrue("error: " + reply.get(), reply.get() instanceof Payload);
        return (T) reply.get();
    }

    @Test
    public void billPaidIsListedAndDiscountRedeemed() {
        BaseResponse paid = call((f, c) -> f.requestBillPay(MOBILE, "TRN1", "Electricity", "CN-77", "Ravi", "9000000009", "120", c));
        assertEquals("1", paid.getId());
        assertTrue(paid.getCode(), paid.getCode().startsWith("Bill payment of Rs 120 for consumer CN-77 successful"));
        assertEquals("380.00", backend.wallet(MOBILE));

        UserListResponse bills = call((f, c) -> f.requestBillTransaction(MOBILE, TODAY, TODAY, c));
        assertEquals("1 record", bills.getCode());
        BillTransaction bill = bills.getUsers().get(0);
        assertEquals("120.00", bill.getAmount());
        assertEquals("Ravi", bill.getOperator());
        assertEquals("Success", bill.getStatus());

        call((f, c) -> f.requestFirstStep(regid, "9876543210", "AT", "100", "1", c));   // earns Rs 2.00 discount
        BaseResponse recharge = call((f, c) -> f.requestRechargeRedeem(MOBILE, "1.50", c));
        assertEquals("1", recharge.getId());
        assertEquals("Rs 1.50 discount moved to wallet", recharge.getCode());
        BaseResponse money = call((f, c) -> f.requestMoneyRedeem(MOBILE, "0.50", c));
        assertEquals("1", money.getId());
        assertEquals("Rs 0.50 discount moved to wallet", money.getCode());
    }

    @Test
    public void moneyTransferIsListedByCancelOrder() {
        String customer = "9111111111";
        backend.addCustomer(customer, "Kiran", "Non-KYC", "25000");
        String rid = backend.addRecipient(customer, "Kiran", "9111111112", "SBIN", "12345");
        call((f, c) -> f.requestTransfer(regid, rid, "200", customer, "2", c));

        ReportListResponse report = call((f, c) -> f.requestMobileTransaction(MOBILE, TODAY, TODAY, c));
        assertEquals("1", report.getId());
        TransactionItem row = report.getReports().get(0);
        assertEquals(customer, row.getMobile());
        assertEquals("200.00", row.getAmount());
        assertEquals("IMPS", row.getOperator());
        assertEquals("300.00", backend.wallet(MOBILE));
    }
}
