package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's ProxyBillingActivity and the store's buy screen behind it: it closes at
 * once and, as it goes, answers the client's result receiver with what the store sells
 * (BillingClientImpl.sale). That is nothing, so the user leaves unpaid: code 1, user cancelled.
 */
public class ProxyBillingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        List<Purchase> sale = BillingClientImpl.sale;
        Bundle answer = new Bundle();
        if (sale == null) {
            answer.putString("DEBUG_MESSAGE", "User canceled.");
            receiver.send(1, answer);
        } else {
            ArrayList<String> purchaseData = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (Purchase purchase : sale) {
                purchaseData.add(purchase.getOriginalJson());
                signatures.add(purchase.getSignature());
            }
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            receiver.send(0, answer);
        }
    }
}
