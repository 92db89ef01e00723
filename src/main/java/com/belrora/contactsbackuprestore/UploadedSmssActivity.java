/*
 * Lists the text messages held in a locally saved SMS backup, showing each sender number above its
 * message text together with a count. onCreate loads smsjson.txt from the app's private files
 * directory and decodes its "saved_smss" array into InVoiceModels. It then fills a RecyclerView
 * through SmsListAdapter. Unless the intent's "packstate" extra is true, a banner and an
 * interstitial are loaded, and a one-shot Timer tries to display the interstitial after 2.5
 * seconds. The caller's userId is kept for okclick's return to MenuActivity.
 */
package com.belrora.contactsbackuprestore;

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

public class UploadedSmssActivity extends AppCompatActivity {


    /**
     * Exists only on the ad path; the delayed task and the close listener are the only code that
     * touches it.
     */
    private InterstitialAd mInterstitialAd;
    private static final int TOP_BOTTOM = 8;
    private static final int SIDES = 0;
    private String userId;
    private AdView UploadSmsActivityBanner;
    /**
     * Stays null when packstate is true, which is why onDestroy tests it first.
     */
    private Timer timer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_smss);

        final TextView checkText = findViewById(R.id.textView);
        final RecyclerView listView = findViewById(R.id.listView);

        final List<InVoiceModels> list = new ArrayList<>();

        Intent intent = getIntent();

        StringBuilder text = new StringBuilder();

        File path = this.getFilesDir();
        File file = new File(path, "smsjson.txt");
        // If opening or reading fails, the error is printed and etData ends up empty, so the parse
        // further down reports the backup as unreadable.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {

            String line;

            while ((line = br.readLine()) != null) {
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

        // An absent extra counts as false, so ads are shown.
        boolean packstate = intent.getBooleanExtra("packstate",false);

        if (!packstate) {
            UploadSmsActivityBanner = findViewById(R.id.UploadSmsActivityBanner);
            final AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build();
            UploadSmsActivityBanner.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.Admob_UploadSmsActivityBanner));
            mInterstitialAd.loadAd(new AdRequest.Builder().
                    addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build());
            // Reloads after every close so the object holds a fresh ad again.
            mInterstitialAd.setAdListener(new AdListener(){
                public void onAdLoaded() {
                }
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().
                            addTestDevice("747F08B81D9A968E6896865BBDD36FD0").build());
                }
            });

            // TimerTask runs off the main thread, so the show call is posted back with
            // runOnUiThread. An ad that is still loading at 2500 ms is simply not shown.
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



        Log.d("Gelen", "onCreate: "+etData);
        userId = intent.getStringExtra("userId");

        // Runs here, after the ad setup, but still before the list is parsed and bound.
        new InitWindow().init(getApplicationContext(),getWindow());

        try {
            JSONObject jsonObj = new JSONObject(etData);

            // The array is taken as text and re-parsed; a file without this key lands in the catch
            // with an empty list.
            String smss = jsonObj.getString("saved_smss");

            JSONArray arr = new JSONArray(smss);


            // Each element needs both "message" and "number". The first element missing either
            // ends the loop, while earlier messages stay listed beside the error dialog.
            for (int x = 0; x < arr.length(); x++) {

                JSONObject c = arr.getJSONObject(x);
                InVoiceModels voiceModels = new InVoiceModels();
                voiceModels.setFooters(c.getString("message"));
                voiceModels.setHeader(c.getString("number"));
                voiceModels.setPrice("");
                list.add(voiceModels);

            }

        } catch (final JSONException e) {
            e.printStackTrace();
            new ShowDialog().show(this, getString(R.string.error), getString(R.string.backup_unreadable), "error");
        }

        // Reports how many messages were parsed; for example, 12 entries produce "12 " plus the
        // sms_check_message string.
        checkText.setText(list.size()+" "+getString(R.string.sms_check_message));

        SmsListAdapter listAdapter = new SmsListAdapter(list, getApplicationContext());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(listAdapter);
        listView.addItemDecoration(new InVoiceDecoration(SIDES, TOP_BOTTOM));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a show that has not yet fired, so it cannot run against a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Reopens MenuActivity with the stored userId, which may be null. CLEAR_TOP removes this
     * screen and anything else above an existing MenuActivity.
     */
    public void okclick(View view)
    {
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        intent.putExtra("userId",userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
