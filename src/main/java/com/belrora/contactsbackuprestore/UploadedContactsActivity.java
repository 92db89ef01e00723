/*
 * Shows the contacts saved in a local backup file as a scrolling list with a count, and optionally
 * shows ads. onCreate reads contactjson.txt from the app's private files directory into one
 * string. It parses the "saved_contacts" array into InVoiceModels rows, then hands them to
 * SmsListAdapter. When the intent's "packstate" extra is false, it also loads a banner and an
 * interstitial, and a Timer shows the interstitial about 2.5 seconds later; onDestroy cancels that
 * timer. The "userId" extra is stored so okclick can pass it back to MenuActivity.
 */
package com.belrora.contactsbackuprestore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedContactsActivity extends AppCompatActivity {
    /**
     * Both constants are passed to InVoiceDecoration in onCreate, SIDES as the first argument.
     */
    private static final int TOP_BOTTOM = 8;
    private static final int SIDES = 0;
    /**
     * Created only when ads are enabled and null otherwise; only the timer task and its own
     * listener read it, and both exist only in that case.
     */
    private InterstitialAd mInterstitialAd;
    private String userId;
    private AdView UploadContactActivityBanner;
    /**
     * Assigned only on the ad path, so onDestroy has to null-check it.
     */
    private Timer timer;

    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_contacts);

        final TextView checkText = findViewById(R.id.checkText);
        final RecyclerView listView = findViewById(R.id.listView);

        final List<InVoiceModels> list = new ArrayList<>();

        new InitWindow().init(getApplicationContext(),getWindow());
        Intent intent = getIntent();

        StringBuilder text = new StringBuilder();

        File path = this.getFilesDir();
        File file = new File(path, "contactjson.txt");
        // A missing or unreadable file is only logged, so text stays empty; the JSON parse below
        // then fails, the error dialog appears and the count reads 0.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {

            String line;

            while ((line = br.readLine()) != null) {
                // readLine drops line ends; putting them back only adds whitespace, which the JSON
                // parser ignores.
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String etData = text.toString();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Defaults to false, so an intent without this extra gets ads.
        boolean packstate = intent.getBooleanExtra("packstate",false);
        Log.d("Avcı", "onCreate: "+packstate);

        if (!packstate) {
            UploadContactActivityBanner = findViewById(R.id.UploadContactActivityBanner);
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build();
            UploadContactActivityBanner.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.Admob_CreateContactBackupInter));
            mInterstitialAd.loadAd(new AdRequest.Builder().
                    addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build());
            // Each time the interstitial is closed, a new ad is requested so the object is loaded
            // again.
            mInterstitialAd.setAdListener(new AdListener(){
                public void onAdLoaded() {
                }
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().
                            addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build());
                }
            });

            // Runs once, 2500 ms after onCreate, on the Timer's own thread; show() is posted to
            // the UI thread. If loading has not finished by then, the ad is skipped and not
            // retried.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    });

                }
            }, 2500);
        }

        // Null if the extra is absent; okclick forwards it unchanged.
        userId = intent.getStringExtra("userId");

        try {
            JSONObject jsonObj = new JSONObject(etData);

            // getString returns the value's text form, which is then parsed again as an array; a
            // missing key throws into the catch below.
            String contacts = jsonObj.getString("saved_contacts");

            JSONArray arr = new JSONArray(contacts);


            // A missing "number" or "name" throws mid-loop, but rows added before it are kept.
            // With five entries and a bad one at index 3, the screen shows 3 rows plus the error
            // dialog.
            for (int x = 0; x < arr.length(); x++) {

                JSONObject c = arr.getJSONObject(x);
                InVoiceModels voiceModels = new InVoiceModels();
                voiceModels.setFooters(c.getString("number"));
                voiceModels.setHeader(c.getString("name"));
                voiceModels.setPrice("");
                list.add(voiceModels);

            }

        } catch (final JSONException e) {
            e.printStackTrace();
            new ShowDialog().show(this, getString(R.string.error), getString(R.string.backup_unreadable), "error");
        }

        // For example, three parsed entries produce "3 " followed by the localized message.
        checkText.setText(list.size()+" "+getString(R.string.contact_check_message));

        SmsListAdapter listAdapter = new SmsListAdapter(list, getApplicationContext());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(listAdapter);
        listView.addItemDecoration(new InVoiceDecoration(SIDES, TOP_BOTTOM));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending interstitial show from firing after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Goes back to MenuActivity with the same userId; if MenuActivity is already in the task,
     * CLEAR_TOP finishes every activity above it, including this one.
     */
    public void okclick(View view)
    {
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        intent.putExtra("userId",userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
