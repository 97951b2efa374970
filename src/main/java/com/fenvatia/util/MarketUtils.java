/*
 * Builds a market: view intent naming this app's package and starts it, through one shared
 * instance made when the class loads.
 */
package com.fenvatia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store.
 */
public class MarketUtils {
    private static final MarketUtils sTools = new MarketUtils();

    public static MarketUtils getTools() {
        return sTools;
    }

    public void startMarket(Context context) {
        // If no installed app handles market: links, startActivity throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }
}
