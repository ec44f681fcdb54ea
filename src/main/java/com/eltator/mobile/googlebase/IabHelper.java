/*
 * Binds the billing service in startSetup; once it connects, isBillingSupported must answer 0
 * before mSetupDone is set and the listener hears success. The later calls all use the stored
 * mService, so they belong after that setup. launchPurchaseFlow stores the request code and
 * listener and leaves its operation open; the host activity must pass its activity result to
 * handleActivityResult, which closes the operation and reports the parsed, verified Purchase.
 * queryInventoryAsync and consumeAsync make their service calls on an AsyncTask worker and close
 * the operation in onPostExecute. flagStartAsync and flagEndAsync share mAsyncInProgress and
 * mAsyncOperation across these operations, and dispose makes later callbacks skip their listeners.
 */
package com.eltator.mobile.googlebase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing helper (billing API v3). It binds the Play Store's billing service, starts the
 * purchase flow, turns the purchase screen's result into a Purchase whose signature Security
 * verifies with the key given here, queries owned purchases and consumes them. One asynchronous
 * operation runs at a time; another one meanwhile throws IabAsyncInProgressException.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Negative codes are produced by this class itself, set apart from the service's own codes
     * such as 0 and 3 above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Keys the billing service uses in the bundles and intent extras it returns.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * mSetupDone turns true only after isBillingSupported answers 0. mDisposed makes late
     * connection and AsyncTask callbacks skip their listeners. The two async fields are changed
     * only inside the synchronized flag methods.
     */
    boolean mDebugLog = false;
    boolean mSetupDone = false;
    boolean mDisposed = false;
    boolean mAsyncInProgress = false;
    /**
     * Name of the running operation; it is used only in the exception message and debug log, and
     * is empty when nothing runs.
     */
    String mAsyncOperation = "";

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Request code of the pending purchase; handleActivityResult returns false for results
     * carrying any other code.
     */
    int mRequestCode;
    /** The base64 public key that purchase signatures are verified with. */
    String mSignatureBase64;
    /**
     * Taken and cleared by handleActivityResult, so one launch reaches its listener at most once.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The two lists are parallel: results.get(i) is the outcome of purchases.get(i).
     */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept instead of ctx, and is used for binding and for the
        // package name sent with every service call.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup finishes in this callback, so on a successful bind the listener is called later,
        // from onServiceConnected, not from startSetup.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped here; mSetupDone keeps its value.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // After dispose, a connection that arrives late is ignored and the listener is
                // never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks for API version 3 with the inapp item type for this package; any
                    // non-zero answer becomes the result code the listener receives.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the success callback below, so the listener may start a purchase
                    // or query at once.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package makes the bind intent explicit, pointing it at the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        // When binding is refused, no connection callback will ever come, so the listener is told
        // here, synchronously. The connection is cleared so that dispose does not unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds only when startSetup left a connection behind. Clearing mPurchaseListener makes a
     * later handleActivityResult return true without calling anyone.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts the purchase screen for a product; extraData goes to the service as the developer
     * payload. The result arrives through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Throws before any service call if another operation is running. Every failure path below
        // calls flagEndAsync; on success the operation stays open until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE is read as 0, success.
            int response = buyIntentBundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts, so handleActivityResult can match the result and
            // find its listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The empty fill-in Intent and the zero flags change nothing. The result reaches the
            // activity's onActivityResult under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the purchase screen's result. Returns false when the request code is not the one of
     * the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code is left to the caller, and the async flag is not
        // touched.
        if (requestCode != mRequestCode) return false;
        // Closes the purchase operation even when no listener is pending.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener == null) return true;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // The cases follow in order. RESULT_OK with response 0 goes on to parsing and
        // verification. RESULT_OK with response 7 reaches the listener as IabResult(7) with no
        // purchase. RESULT_CANCELED gives -1005 whatever the response code. Any other resultCode
        // gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Purchase data: " + purchaseData);
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification, so a failed check can name the sku and still hand
                // the listener the parsed purchase alongside the failure result.
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Checks the signature over the raw JSON text against mSignatureBase64; only a passing
            // check yields result 0.
            if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /** Queries the owned in-app purchases in the background; the listener runs on the UI thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        new AsyncTask<Void, Void, IabResult>() {
            // Each query gets a fresh Inventory. queryPurchases fills it on the worker thread, and
            // the listener reads it only after onPostExecute.
            final Inventory inv = new Inventory();

            @Override
            protected IabResult doInBackground(Void... voids) {
                return queryPurchases(inv);
            }

            @Override
            protected void onPostExecute(IabResult result) {
                // The flag is cleared before the listener runs, so the listener can start another
                // operation, for example a consume, without flagStartAsync throwing.
                flagEndAsync();
                // A null listener is allowed; the query then only ends the operation.
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(result, inv);
                }
            }
        }.execute();
    }

    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Wrapping the purchase in a one-element list lets both overloads share the loop; the
        // single listener gets element 0.
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                              final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new AsyncTask<Void, Void, List<IabResult>>() {
            @Override
            protected List<IabResult> doInBackground(Void... voids) {
                List<IabResult> results = new ArrayList<IabResult>();
                // Each purchase is consumed in order. consume returns a result instead of
                // throwing, so one failure does not stop the rest. An empty list gives empty
                // results.
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<IabResult> results) {
                flagEndAsync();
                if (mDisposed) return;
                if (singleListener != null) {
                    // Only consumeAsync(Purchase) sets singleListener, and its list always holds
                    // exactly one element.
                    singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                }
                if (multiListener != null) {
                    multiListener.onConsumeMultiFinished(purchases, results);
                }
            }
        }.execute();
    }

    IabResult consume(Purchase purchase) {
        String token = purchase.getToken();
        // Purchase stores "" for an absent token, so the empty check catches that case and returns
        // -1007 without calling the service.
        if (token == null || token.equals("")) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(3, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /** Reads the owned purchases page by page; purchases whose signature fails verification are left out. */
    IabResult queryPurchases(Inventory inv) {
        // A null continuation token asks for the first page.
        String continueToken = null;
        try {
            do {
                Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                // A missing RESPONSE_CODE counts as 0; a non-zero code ends the query, keeping any
                // purchases already added to inv.
                int response = ownedItems.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                if (purchaseDataList == null || signatureList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                // Entry i of the signature list is the signature for entry i of the data list.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                        // A JSON error here ends the whole query with IABHELPER_BAD_RESPONSE, and
                        // purchases added earlier stay in inv.
                        inv.addPurchase(new Purchase(purchaseData));
                    } else {
                        logDebug("Purchase signature verification FAILED: " + purchaseData);
                    }
                }
                // Paging goes on while the service returns a non-empty token; a missing or empty
                // token ends the loop.
                continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            } while (continueToken != null && continueToken.length() > 0);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * synchronized makes the check and the set one step, so two threads cannot both start an
     * operation.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag unconditionally, even when no operation is running.
     */
    synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    void logDebug(String msg) {
        // Writes to the log only after enableDebugLogging(true).
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
