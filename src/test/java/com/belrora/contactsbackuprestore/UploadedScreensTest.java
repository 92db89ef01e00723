/*
 * Opens the contacts and SMS check screens on JSON files written into the app's files directory,
 * and compares what they show after shown flattens it into one string. The cases cover two
 * complete contacts, an SMS array stored as a JSON string, a missing file, an entry lacking a
 * field, and a run without a pack in which ads are expected to run. open writes the file before
 * building the activity, so it is in place when setup runs. It passes packstate true in every test
 * but the last.
 */
package com.belrora.contactsbackuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadedScreensTest {

    /**
     * One contact entry, used by two tests; it already uses double quotes, so the quote swap in
     * open leaves it as it is.
     */
    private static final String ADA = "{\"name\": \"Ada\", \"number\": \"111\"}";

    private static Activity open(Class<? extends Activity> screen, String file, String json, boolean packstate)
            throws Exception {
        // A null json writes no file, which the missing-file case relies on.
        if (json != null) {
            try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), file))) {
                // Swapping quotes lets the tests write JSON with single quotes; in the SMS case
                // each \' becomes \", an escaped quote inside the JSON string value.
                out.write(json.replace('\'', '"'));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("userId", "user-7").putExtra("packstate", packstate);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The count line, then each row as header|footer. */
    private static String shown(Activity activity, int countId) {
        // With no rows the result is the count text alone, as in the missing-file case; two
        // contacts give "2 <message>; Ada|111; Alan|222".
        StringBuilder shown = new StringBuilder(((TextView) activity.findViewById(countId)).getText());
        RecyclerView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = PlayHost.row(list, i);
            shown.append("; ").append(((TextView) row.findViewById(R.id.header)).getText())
                    .append('|').append(((TextView) row.findViewById(R.id.footers)).getText());
        }
        return shown.toString();
    }

    @Test
    public void contactsShowEachRowAndOkGoesBackToTheMenu() throws Exception {
        Activity activity = open(UploadedContactsActivity.class, "contactjson.txt",
                "{'saved_contacts': [" + ADA + ", {'name': 'Alan', 'number': '222'}]}", true);
        String message = activity.getString(R.string.contact_check_message);
        assertEquals("2 " + message + "; Ada|111; Alan|222", shown(activity, R.id.checkText));

        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by its label rather than an id, and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(ok, activity.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The test expects OK to start MenuActivity with the same userId and
        // FLAG_ACTIVITY_CLEAR_TOP, which brings a running menu forward and closes the activities
        // above it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user-7", next.getStringExtra("userId"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void smsShowEachRowFromAnArrayGivenAsString() throws Exception {
        Activity activity = open(UploadedSmssActivity.class, "smsjson.txt",
                "{'saved_smss': '[{\\'number\\': 555, \\'message\\': \\'hi\\'}, {\\'number\\': 666, \\'message\\': \\'bye\\'}]'}",
                true);
        String message = activity.getString(R.string.sms_check_message);
        assertEquals("2 " + message + "; 555|hi; 666|bye", shown(activity, R.id.textView));
    }

    @Test
    public void missingFileOrAnEntryLackingAFieldStopsTheList() throws Exception {
        // With no file the count is 0 and the list is empty.
        Activity contacts = open(UploadedContactsActivity.class, "contactjson.txt", null, true);
        assertEquals("0 " + contacts.getString(R.string.contact_check_message), shown(contacts, R.id.checkText));

        Activity sms = open(UploadedSmssActivity.class, "smsjson.txt",
                "{'saved_smss': [{'number': '555', 'message': 'hi'}, {'number': '666'}, {'number': '7', 'message': 'x'}]}", true);
        assertEquals("1 " + sms.getString(R.string.sms_check_message) + "; 555|hi", shown(sms, R.id.textView));
    }

    @Test
    public void withoutPackTheAdsRunAndTheInterstitialIsNotShownUnloaded() throws Exception {
        // packstate false is the run without a pack, in which the screen is expected to use ads.
        Activity activity = open(UploadedContactsActivity.class, "contactjson.txt", "{'saved_contacts': [" + ADA + "]}", false);
        assertEquals("1 " + activity.getString(R.string.contact_check_message) + "; Ada|111", shown(activity, R.id.checkText));
        // Runs the main looper every 100 ms for up to 10 seconds until something is logged under
        // TAG.
        for (long end = System.currentTimeMillis() + 10000; ShadowLog.getLogsForTag("TAG").isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message is expected because InterstitialAd.isLoaded always returns false here; only
        // the first TAG log is checked.
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }
}
