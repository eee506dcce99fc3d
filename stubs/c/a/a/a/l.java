package c.a.a.a;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent request under its obfuscated name: the store answers with
 * the buy screen for the SKU, which here is ProxyBillingActivity itself.
 */
public class l implements Callable<Bundle> {
    public final d client;
    public final String sku;
    public final String skuType;

    public l(d client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        client.buying = skuType;
        Bundle response = new Bundle();
        Intent buyScreen = new Intent(client.context, ProxyBillingActivity.class).putExtra("sku", sku).putExtra("type", skuType);
        response.putInt("RESPONSE_CODE", 0);
        response.putParcelable("BUY_INTENT", PendingIntent.getActivity(client.context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return response;
    }
}
