/*
 * Answers the GET_SETUP_DEFAULTS broadcast by filling the ordered broadcast's result extras with
 * default setup values. onReceive first picks a product image and a default watch face from the
 * hardware SKU system property. It then checks the SIM operator code against a list of network
 * codes to decide whether extra retail slides are added. The chosen values are staged in fields
 * and then copied into the result bundle in one pass.
 */
package com.lge.wearable.oemconfig;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SetupBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = "OEMSetup";
    private static String product_name = "LG Watch Urbane";
    private static String default_watchface_package;
    private static String default_watchface_name;
    private static String product_image_package = null;
    private static String oem_companion_pkg = null;
    private ComponentName default_watchface = null;
    /**
     * extra_retail_slides is assigned only when the SIM matches the operator list, and is put into
     * the result only in that same case.
     */
    private int product_image_resid, extra_retail_slides[];
    private boolean default_disable_doze;
    // AT&T mobile network codes under MCC 310
    private String[] array_att_mnc  = { "150" , "170" , "380" , "410" , "560" };

    /**
     * Name of the system property read to choose between the two image and watch face sets.
     */
    private static String SKU_TYPE = "ro.boot.hardware.sku";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive");

        // Any other action is ignored and the result extras are left untouched.
        if ("com.google.android.wearable.action.GET_SETUP_DEFAULTS".equals(intent.getAction())) {
            String skuType = SystemProperties.get(SKU_TYPE);

            // Three SKU values select the alternate image and watch face; any other value,
            // including an empty property, falls to the default set.
            if ("LGW200L".equals(skuType) || "LGW200K".equals(skuType) || "LGW200S".equals(skuType)) {
                product_image_resid = R.drawable.product_image_kr;
                default_watchface_package = "com.lge.wearable.clock.premiumone";
                default_watchface_name    = "com.lge.wearable.clock.premiumone.PremiumOneWatchface";
            } else {
                product_image_resid = R.drawable.product_image;
                default_watchface_package = "com.lge.wearable.clock.modern";
                default_watchface_name    = "com.lge.wearable.clock.modern.ModernWatchface";
            }

            // check ATT or not
            boolean isATT = false;

            TelephonyManager telMng = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telMng.getSimOperator();
            Log.d(TAG, "simOperator : " + simOperator);

            // The operator code is split as three MCC digits followed by the MNC, e.g. "310410"
            // gives mcc "310" and mnc "410", which matches the list; an empty operator string
            // skips the check and leaves isATT false.
            if(!simOperator.isEmpty()){
                String mcc = simOperator.substring(0, 3);
                String mnc = simOperator.substring(3);
                Log.d(TAG, "mcc, mnc : " +  mcc + ", " + mnc );
                
                if("310".equals(mcc)){
                    for( int i = 0; i < array_att_mnc.length; i ++ ){
                        if(mnc.equals(array_att_mnc[i])){
                            isATT = true;
                            Log.d(TAG, "isATT = true");
                            break;
                        }
                    }
                }
            }

            // slides for ATT
            if (isATT) {
                Log.d(TAG, "Add extra slides for AT&T");
                extra_retail_slides = new int[] { R.drawable.numsync_a, R.drawable.numsync_b };
            }

            // Use product image from this APK
            product_image_package = context.getPackageName();
            // Keep doze mode enabled by default
            default_disable_doze = false;
            // Set default watchface
            default_watchface = new ComponentName(default_watchface_package, default_watchface_name);
            // Gather values above in a bundle and set the bundle as result
            Bundle extras = getResultExtras(true);
            extras.putString("product_name", product_name);
            extras.putInt("product_image_resid", product_image_resid);
            extras.putString("product_image_package", product_image_package);
            extras.putBoolean("default_disable_doze", default_disable_doze);
            // oem_companion_pkg is never assigned in this class, so a null string is always
            // stored.
            extras.putString("oem_companion_pkg", oem_companion_pkg);
            // The ComponentName pairs the package and class chosen by the SKU branch.
            extras.putParcelable("default_watchface", default_watchface);

            // For other operators the slides key is left out of the bundle entirely rather than
            // stored as null or empty.
            if (isATT) {
                extras.putIntArray("extra_retail_slides", extra_retail_slides);
            }

            // getResultExtras(true) creates the bundle when none exists, and setting it back
            // passes the values on to later receivers and the sender.
            setResultExtras(extras);
        }
    }
}
