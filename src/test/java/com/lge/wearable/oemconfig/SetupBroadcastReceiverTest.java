/*
 * Robolectric tests for SetupBroadcastReceiver, all driven through send, which sets the hardware
 * SKU property and SIM operator, sends an ordered broadcast and returns the extras left after the
 * receivers run. The tests expect product name, image, watchface, doze flag and companion package
 * for the setup action, an image and watchface that depend on the SKU, and retail slides for some
 * operators only. A broadcast with another action must come back with exactly the extras it was
 * given.
 */
package com.lge.wearable.oemconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SetupBroadcastReceiverTest {
    /**
     * The action the tests expect the receiver to answer by filling in setup defaults.
     */
    private static final String ACTION = "com.google.android.wearable.action.GET_SETUP_DEFAULTS";

    // Sends the ordered broadcast as the setup wizard does and returns the final result extras.
    private static Bundle send(Intent intent, String sku, String operator, Bundle initialExtras) {
        Context context = RuntimeEnvironment.getApplication();
        // Both inputs are set before sending, because the receiver reads them while the broadcast
        // is delivered.
        ShadowSystemProperties.override("ro.boot.hardware.sku", sku);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator);
        // A one-element array lets the anonymous final receiver hand its result back, since
        // captured locals must be effectively final.
        Bundle[] result = new Bundle[1];
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Passing false returns the current extras without creating an empty Bundle.
                result[0] = getResultExtras(false);
            }
        }, null, Activity.RESULT_OK, null, initialExtras);
        // Delivery is queued on the main looper, so without idling it result[0] would still be
        // null on return.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void fillsSetupDefaults() {
        Bundle extras = send(new Intent(ACTION), "LGW200S", "310170", null);
        assertEquals("LG Watch Urbane", extras.getString("product_name"));
        assertEquals(R.drawable.product_image_kr, extras.getInt("product_image_resid"));
        assertEquals("com.lge.wearable.oemconfig", extras.getString("product_image_package"));
        assertFalse(extras.getBoolean("default_disable_doze", true));
        // The companion package is expected as a key with a null value, not as a missing key.
        assertTrue(extras.containsKey("oem_companion_pkg"));
        assertNull(extras.getString("oem_companion_pkg"));
        assertEquals(new ComponentName("com.lge.wearable.clock.premiumone",
                "com.lge.wearable.clock.premiumone.PremiumOneWatchface"),
                extras.getParcelable("default_watchface", ComponentName.class));
        assertArrayEquals(new int[] { R.drawable.numsync_a, R.drawable.numsync_b },
                extras.getIntArray("extra_retail_slides"));
    }

    @Test
    public void skuChoosesImageAndWatchface() {
        Bundle alternate = send(new Intent(ACTION), "LGW200L", "", null);
        assertEquals(R.drawable.product_image_kr, alternate.getInt("product_image_resid"));
        // With an empty SKU the plain product image and the modern watchface are expected.
        Bundle other = send(new Intent(ACTION), "", "311480", null);
        assertEquals(R.drawable.product_image, other.getInt("product_image_resid"));
        assertEquals(new ComponentName("com.lge.wearable.clock.modern",
                "com.lge.wearable.clock.modern.ModernWatchface"),
                other.getParcelable("default_watchface", ComponentName.class));
    }

    @Test
    public void slidesOnlyForListedOperator() {
        assertTrue(send(new Intent(ACTION), "", "310410", null).containsKey("extra_retail_slides"));
        for (String operator : new String[] { "310260", "311410", "" }) {
            // The operator is the assertion message, so a failure names the operator that wrongly
            // got slides.
            assertFalse(operator, send(new Intent(ACTION), "", operator, null).containsKey("extra_retail_slides"));
        }
    }

    @Test
    public void otherActionLeavesExtras() {
        Bundle given = new Bundle();
        given.putString("given", "kept");
        // Addressed to the receiver itself, so that its own action check is what stops it.
        Intent other = new Intent("other.ACTION").setClassName(RuntimeEnvironment.getApplication(),
                SetupBroadcastReceiver.class.getName());
        // Only the given key remains, so the receiver neither added nor removed extras.
        assertEquals(Set.of("given"), send(other, "LGW200S", "310170", given).keySet());
    }
}
