/*
 * Launch screen that sets up local data on the first run and then hands over to the main screen.
 * On the first run it copies a raw country list into private storage, creates the channel tables,
 * joins two raw resources into the radioalarm.db database file, seeds favorites and writes default
 * sleep-timer preferences. On every start it sets start_with_radio and starts InitService.
 * onResume then posts a StartNavigationTask one second later, and onActivityResult opens
 * MainActivity and finishes this screen.
 */
package com.sollelix.android.internetradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import analytics.tracker.AnalyticsTracker;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.CountryUtil;
import com.sollelix.android.internetradio.net.PreferenceStore;

public class StartActivity extends Activity {

    /**
     * True only when the integer resource is_free equals 1; any other value counts as a non-free
     * build.
     */
    boolean isFreeBuild;

    /**
     * Any result, whatever its codes, leads to MainActivity, and finish removes this screen from
     * the back stack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Empty on purpose: the back key does nothing on the launch screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
		isFreeBuild = getResources().getInteger(R.integer.is_free) == 1 ? true : false;

        PreferenceStore radioPreference = new PreferenceStore(
                getApplicationContext());
        // Defaults to true, so a fresh install with no stored flag runs the setup block.
        boolean isFirstRunApp = radioPreference.getBoolean(
                "is_first_run_app", true);
        if (isFirstRunApp) {

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // Copied in 1024-byte chunks until read returns -1; any exception simply ends the
                // copy.
                inputStream = getResources().openRawResource(R.raw.country_code);
                outputStream = openFileOutput("COUNTRY_LIST", Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            catch (Exception ex)
            {
                // a failed country list copy does not stop the start
            }
            finally
            {
                try {
                    if (inputStream != null )
                        inputStream.close();
                    if (outputStream  != null)
                        outputStream.close();
                }
                catch (Exception ex)
                {
                }
            }
            // Cleared so that, if the database file cannot be opened below, the cleanup code does
            // not close the country list stream a second time.
            outputStream = null;

            new ChannelDatabase(getApplicationContext()).open().createTables();

            InputStream inputStreamA = null;
            InputStream inputStreamB = null;

            inputStreamA = getResources().openRawResource(R.raw.radioalarm_a);
            inputStreamB = getResources().openRawResource(R.raw.radioalarm_b);
            // Resolves radioalarm.db inside the app's database directory, which is where the two
            // raw parts are written.
            File databaseFile = getDatabasePath("radioalarm.db");
            // set once the whole file is written: a failed copy leaves the first-run flag set
            boolean databaseWritten = false;
            try {

                outputStream = new FileOutputStream(databaseFile);
                byte[] buffer = new byte[1024];
                int length;
                // The first part is written in full and the second is then appended, so the file
                // is part A followed by part B; each loop stops when read returns zero or less.
                while ((length = inputStreamA.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                while ((length = inputStreamB.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                databaseWritten = true;
            } catch (IOException e) {
                if (null != inputStreamA) {
                    try {
                        inputStreamA.close();
                    } catch (IOException ex) {
                    }
                }
                if (null != inputStreamB) {
                    try {
                        inputStreamB.close();
                    } catch (IOException ex) {
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }
            } finally {
                if (null != inputStreamA) {
                    try {
                        inputStreamA.close();
                    } catch (IOException ex) {
                    }
                }
                if (null != inputStreamB) {
                    try {
                        inputStreamB.close();
                    } catch (IOException ex) {
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }
            }

            ChannelDatabase db = null;
            db = new ChannelDatabase(getApplicationContext());
            String countryCode = CountryUtil
                    .getCurrentCountry(getApplicationContext());
            // Free builds pass an empty country code to addFavorites in place of the detected one.
            if (isFreeBuild == true) {
                countryCode = "";
            }
            // The number of favorites to seed comes from the initialze_favorites_count integer
            // resource.
            db.open().addFavorites(
                    countryCode,
                    getResources().getInteger(
                            R.integer.initialze_favorites_count));
            db.open().closeDatabase();
            // Because the flag stays set otherwise, the next launch repeats the whole block,
            // including the country copy and the favorites seeding.
            if (databaseWritten) {
                radioPreference.putBoolean("is_first_run_app", false);
            }
            new ChannelDatabase(getApplicationContext()).close();

            String sleepTimerDefaultSoundName = getResources().getString(R.string.sleeptimer_default_sound_1);
            // Defaults are sound id 1, the name from sleeptimer_default_sound_1 and type 0; they
            // are written each time the first-run block runs.
            radioPreference.putInt("sleep_timer_sound_id_key", 1);
            radioPreference.putString("sleep_timer_sound_name_key", sleepTimerDefaultSoundName);
            radioPreference.putInt("sleep_timer_sound_type_key", 0);
        }

        // Written on every launch, not only the first.
        radioPreference.putBoolean("start_with_radio", true);

        Intent initService = new Intent(this, InitService.class);
        startService(initService);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Posted again on each resume, so the screen stays up for about one second before
        // StartNavigationTask runs.
        new Handler().postDelayed(new StartNavigationTask(this), 1000);

        AnalyticsTracker.trackActivity(this);
    }
}
