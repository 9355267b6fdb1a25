// Stand-in for the payment gateway's checkout screen (the gateway configured by
// learning.CourseConstants.PU*), which no registry serves and whose service can't be reached.
// Started for a result with the merchant, amount, product and buyer as extras, it always
// answers "not paid" and finishes. Only a test may set `paid`; no main code sets it.
package payment.gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    public static final String EXTRA_MERCHANT_ID = "merchant_id";
    public static final String EXTRA_MERCHANT_KEY = "merchant_key";
    public static final String EXTRA_TXNID = "txnid";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_PRODUCT_INFO = "productinfo";
    public static final String EXTRA_FIRST_NAME = "firstname";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_SUCCESS_URL = "surl";
    public static final String EXTRA_FAILURE_URL = "furl";
    public static final String EXTRA_DEBUG = "debug";

    /** Answer extra: "success" or "failure". The answer also carries txnid and amount. */
    public static final String EXTRA_STATUS = "status";

    /** Set by tests only: the checkout then answers paid for a valid request. */
    public static volatile boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String txnid = request.getStringExtra(EXTRA_TXNID);
        String amount = request.getStringExtra(EXTRA_AMOUNT);

        Intent answer = new Intent();
        answer.putExtra(EXTRA_TXNID, txnid);
        answer.putExtra(EXTRA_AMOUNT, amount);
        if (paid && isValid(request)) {
            answer.putExtra(EXTRA_STATUS, "success");
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra(EXTRA_STATUS, "failure");
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }

    /** A request needs a merchant key, a transaction id, a product and a positive amount. */
    private static boolean isValid(Intent request) {
        if (isEmpty(request.getStringExtra(EXTRA_MERCHANT_KEY))
                || isEmpty(request.getStringExtra(EXTRA_TXNID))
                || isEmpty(request.getStringExtra(EXTRA_PRODUCT_INFO))) {
            return false;
        }
        try {
            return Double.parseDouble(request.getStringExtra(EXTRA_AMOUNT).replaceAll("[^0-9.]", "")) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
