/*
 * Creates a Braintree fragment from an activity and a client token, and sends its outcomes to one
 * shared static IPayResultListener. A non-empty nonce means success, an empty nonce means failure,
 * and a cancel means cancel. An error counts as failure only when it carries a credit-card
 * expiration-month error; other errors reach no listener. The listener is read only when an event
 * fires, so setPayResultListener must come before init if a rejected token is to be reported.
 */
package com.dorlenia.xilove.pay.paypal;

import android.text.TextUtils;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.dorlenia.xilove.base.AbsActivity;

public final class BraintreeUtils {
    /**
     * Static, so it is shared by every fragment from init and stays set until it is replaced.
     */
    private static IPayResultListener mListener;

    /**
     * Returns null when newInstance throws InvalidArgumentException; callers must check for this
     * before using the fragment.
     */
    public static BraintreeFragment init(final AbsActivity activity, String token) {
        BraintreeFragment mBraintreeFragment = null;
        try {
            mBraintreeFragment = BraintreeFragment.newInstance(activity, token);
            mBraintreeFragment.addListener(new PaymentMethodNonceCreatedListener() {
                @Override
                public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    String nonce = paymentMethodNonce.getNonce();
                    if (mListener != null) {
                        if (!TextUtils.isEmpty(nonce)) {
                            mListener.paySuccess(nonce);
                        } else {
                            mListener.payFail();
                        }
                    }
                }
            });

            mBraintreeFragment.addListener(new BraintreeCancelListener() {
                @Override
                public void onCancel(int requestCode) {
                    if (mListener != null) {
                        mListener.payCancel();
                    }
                }
            });

            mBraintreeFragment.addListener(new BraintreeErrorListener() {
                @Override
                public void onError(Exception error) {
                    // Only ErrorWithResponse is inspected; other exception types are dropped with
                    // no callback.
                    if (error instanceof ErrorWithResponse) {
                        ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
                        BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
                        if (cardErrors != null) {
                            // There is an issue with the credit card.
                            BraintreeError expirationError = cardErrors.errorFor("expirationMonth");
                            if (expirationError != null) {
                                if (mListener != null) {
                                    mListener.payFail();
                                }
                            }
                        }
                    }
                }
            });
        } catch (InvalidArgumentException e) {
            // A rejected token reports failure only if a listener was set before this call.
            if (mListener != null) {
                mListener.payFail();
            }
        }
        return mBraintreeFragment;
    }

    public static void setPayResultListener(IPayResultListener listener) {
        mListener = listener;
    }

    // 支付结果监听
    public interface IPayResultListener {
        void paySuccess(String nonce);

        void payCancel();

        void payFail();
    }
}
