/*
 * Checks the subscription menu against a billing service that PlayHost registers for Play: the
 * four packs shown with the listed prices, and which buy request a click on a pack sends. JUnit
 * makes a new PacksTest for each test, so the play field gives every test its own service with
 * nothing owned. clickAndTakeRequest clicks a card, runs the main looper and pops the oldest
 * recorded buy request. The owned-pack tests call play.own before starting the menu, and the
 * expected request depends on what is owned: nothing, a lower pack or a higher one.
 */
package com.belrora.contactsbackuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {

    // anjlab's request code for Play's buy flow (private in BillingProcessor).
    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

    /**
     * A field initializer, so the service is registered for bindService before any test starts the
     * menu.
     */
    private final InAppBillingService play = PlayHost.handIn();

    /**
     * Converts the text to a String so that assertEquals compares the text itself, whatever
     * CharSequence type the view holds.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click recorded no buy request, as when the owned pack is picked;
     * otherwise it removes the oldest request, so one test can click several times.
     */
    private Bundle clickAndTakeRequest(Activity menu, int pack) {
        PlayHost.row(menu.findViewById(R.id.rv17), pack).findViewById(R.id.cv11).performClick();
        // Runs the work the click posted to the main thread before the recorded requests are read.
        shadowOf(Looper.getMainLooper()).idle();
        return play.buyRequests.isEmpty() ? null : play.buyRequests.remove(0);
    }

    @Test
    public void menuListsTheFourPacksWithPlaysPrices() {
        Activity menu = PlayHost.startMenu();
        int[] heads = {R.string.pack_1_head, R.string.pack_2_head, R.string.pack_3_head, R.string.pack_4_head};
        int[] descs = {R.string.pack_1_desc, R.string.pack_2_desc, R.string.pack_3_desc, R.string.pack_4_desc};
        RecyclerView packs = menu.findViewById(R.id.rv17);
        assertEquals(4, packs.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View card = PlayHost.row(packs, i);
            assertEquals(menu.getString(heads[i]), text(card, R.id.travel_name));
            assertEquals(menu.getString(descs[i]), text(card, R.id.travel_desc));
            assertEquals(PlayHost.PRICES[i], text(card, R.id.price));
        }
    }

    @Test
    public void aRecreatedMenuRestoresOnePacksListThatStillSubscribes() {
        // recreate() destroys the activity and rebuilds it from its saved state, which takes
        // onCreate through its savedInstanceState != null branch.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A second fragment here would mean onCreate added a new one on top of the restored one.
        assertEquals(1, menu.getSupportFragmentManager().getFragments().size());
        // A cancelled result with the buy-flow code goes through MenuActivity's forwarding to the
        // restored fragment; the click after it must still produce a request.
        shadowOf(menu).callOnActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("backup600", clickAndTakeRequest(menu, 1).getString("productId"));
    }

    @Test
    public void withNothingOwnedAPickSubscribesToThatPack() {
        // Pack 1 is backup600; with nothing owned the request is a plain purchase, so
        // skusToReplace stays unset.
        Bundle request = clickAndTakeRequest(PlayHost.startMenu(), 1);
        assertEquals("backup600", request.getString("productId"));
        assertNull(request.getStringArrayList("skusToReplace"));
    }

    @Test
    public void theOwnedPackSaysSoAndAHigherOneUpgrades() {
        play.own("backup250");
        Activity menu = PlayHost.startMenu();
        // Clicking pack 0, the one already owned, must record no request and show the error dialog
        // instead.
        assertNull(clickAndTakeRequest(menu, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.error), shadowOf(dialog).getTitle().toString());
        assertEquals(menu.getString(R.string.youalreadyown), shadowOf(dialog).getMessage().toString());

        // Pack 2, backup1500, is higher than the owned backup250, so its request must name
        // backup250 in skusToReplace.
        Bundle request = clickAndTakeRequest(menu, 2);
        assertEquals("backup1500", request.getString("productId"));
        assertEquals(Arrays.asList("backup250"), request.getStringArrayList("skusToReplace"));
        assertEquals(2, request.getInt("prorationMode"));
    }

    @Test
    public void aLowerPackDowngrades() {
        // With backup1500 owned, picking the cheaper backup600 must replace it, with a different
        // proration mode from the upgrade case.
        play.own("backup1500");
        Bundle request = clickAndTakeRequest(PlayHost.startMenu(), 1);
        assertEquals("backup600", request.getString("productId"));
        assertEquals(Arrays.asList("backup1500"), request.getStringArrayList("skusToReplace"));
        assertEquals(4, request.getInt("prorationMode"));
    }

    @Test
    public void aPurchaseResultReachesBillingWhoseLicenceCheckRefusesIt() {
        Activity menu = PlayHost.startMenu();
        // Play's answer to a completed buy flow, here with a signature that cannot verify; billing
        // is expected to log the mismatch under iabv3 and record nothing as owned, so the next
        // pick is still a plain purchase.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\": \"backup600\", \"purchaseToken\": \"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "forged");
        shadowOf(menu).callOnActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, result);
        assertTrue(ShadowLog.getLogsForTag("iabv3").stream()
                .anyMatch(log -> log.msg.equals("Public key signature doesn't match!")));
        assertNull(clickAndTakeRequest(menu, 1).getStringArrayList("skusToReplace"));
    }
}
