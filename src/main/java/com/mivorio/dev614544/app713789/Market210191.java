package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.widget.Toast;

public class Market210191 {
    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();
        String sublink = appContext.getResources().getString(R.string.Market210191_sublink);
        if (DeviceCapabilities.isAmazonDevice()){
            String amazonId = DeviceCapabilities.resolveAmazonId(sublink);
            // An empty resolved id means the link cannot be opened, and the user is told with a
            // short toast.
            if (amazonId.length() > 0) {
            	DeviceCapabilities.openLink(context, "amzn://apps/" + amazonId, "http://www.amazon.com/gp/mas/dl/" + amazonId);
            }
            else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (DeviceCapabilities.usesAlternateStore()){
            String storeLink = DeviceCapabilities.resolveStoreId(context, sublink);
            // A null or empty link does nothing here, without the toast shown in the first branch.
            if (storeLink != null && !storeLink.equals("")) {
                DeviceCapabilities.openLink(context, storeLink, storeLink);
            }
        }
        else {
            String webPrefix;

            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                webPrefix = "http://play.google.com/store/apps/";
            }
            else if (sublink.startsWith("dev?")) {
                webPrefix = "https://play.google.com/store/apps/";
            }
            else {
                webPrefix = "http://play.google.com/store/";
            }

            DeviceCapabilities.openLink(context, "market://" + sublink, webPrefix + sublink);
        }
    }
}
