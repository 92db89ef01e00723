/*
 * Shared by PacksTest, StartApp and UploadedScreensTest. It registers the billing service that
 * Robolectric returns for a bind to Play's component, binds any adapter row off screen, and starts
 * the menu with its queued main-thread work run. PACKS and PRICES are parallel arrays: index i
 * pairs a product id with its price.
 */
package com.belrora.contactsbackuprestore;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The host's part: hands Play's billing stand-in to the app and starts the launcher. */
final class PlayHost {

    static final String[] PACKS = {"backup250", "backup600", "backup1500", "backup9999"};
    static final String[] PRICES = {"$0.99", "$1.99", "$3.99", "$9.99"};

    static InAppBillingService handIn() {
        // Runs each AsyncTask inline on the calling thread, so any task started later finishes
        // before its caller goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        InAppBillingService play = new InAppBillingService();
        for (int i = 0; i < PACKS.length; i++) {
            play.list(PACKS[i], PRICES[i]);
        }
        // Robolectric returns play from any bindService whose intent resolves to this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), play);
        return play;
    }

    /** Row i of a list as its adapter binds it, whether or not it is on screen. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a fresh holder through the adapter gives a row even when
        // RecyclerView has laid none out at position i.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static MenuActivity startMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so tests read views only after it
        // is done.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }
}
