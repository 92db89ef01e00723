/*
 * Runs the app once under Robolectric and prints what a screen shows rather than asserting
 * anything. With neither property set it prints each pack's name and price from the menu. With one
 * of them set it copies that file into the app's files directory under the name the matching
 * screen is expected to read, opens that screen for user-1, then prints its count text and each
 * row's header and footer. When both properties are set, contacts wins and the sms path is
 * ignored.
 */
package com.belrora.contactsbackuprestore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Starts the app in Robolectric: the packs, or with -Dcontacts=FILE / -Dsms=FILE that uploaded screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registers the billing service before any activity starts, so the menu can bind to it.
        PlayHost.handIn();
        String contacts = System.getProperty("contacts"), sms = System.getProperty("sms");
        if (contacts == null && sms == null) {
            print(PlayHost.startMenu().findViewById(R.id.rv17), R.id.travel_name, R.id.price);
            return;
        }
        Class<? extends Activity> screen = contacts != null ? UploadedContactsActivity.class : UploadedSmssActivity.class;
        // REPLACE_EXISTING overwrites a file left in the files directory instead of failing with
        // FileAlreadyExistsException.
        Files.copy(Paths.get(contacts != null ? contacts : sms), new File(RuntimeEnvironment.getApplication().getFilesDir(),
                contacts != null ? "contactjson.txt" : "smsjson.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", "user-1");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The contacts screen shows its count in checkText, the SMS screen in textView.
        System.out.println(((TextView) activity.findViewById(contacts != null ? R.id.checkText : R.id.textView)).getText());
        print(activity.findViewById(R.id.listView), R.id.header, R.id.footers);
    }

    /**
     * Prints one line per adapter row as "name | value", binding rows through PlayHost.row so that
     * rows off screen are printed too.
     */
    private static void print(RecyclerView list, int name, int value) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = PlayHost.row(list, i);
            System.out.println(((TextView) row.findViewById(name)).getText() + " | " + ((TextView) row.findViewById(value)).getText());
        }
    }
}
