/*
 * Runs the watch side of an inactivity coach: it shows one of five coach characters, a progress
 * meter and a log, and schedules a repeating alarm broadcast. onCreate fills the default tables,
 * builds the receiver and the watch layout, connects the Wearable API client and asks the phone to
 * sync packages; onConnected then registers the receiver as a message listener. packageIndex picks
 * the active coach's messages, alarm interval, meter threshold and animations, while coachIndex
 * only tracks which coach is being browsed until selectCoach copies it over. Settings, unlocked
 * packages and the daily challenge counts live in SharedPreferences, and onStart clears those
 * counts once the calendar date changes.
 */
package com.velrorex.inactivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.WatchViewStub;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ConnectionCallbacks so that apiClient reports back through onConnected and
 * onConnectionSuspended.
 */
public class InactivityWearActivity extends Activity implements GoogleApiClient.ConnectionCallbacks
{
    //Account for views in layouts
    public android.support.wearable.view.g watchViewHelper;

    //Panels and containers
    ScrollView scrollView;
    /**
     * setShopVisible shows or hides shopPanel, and accepting a challenge hides challengePanel.
     */
    FrameLayout overlayLayout, shopPanel, challengePanel;
    ViewPager pager;

    //View references. Wear specific
    ImageView meterView, infoImageView;
    ImageButton upButton, downButton, prevButton, nextButton, selectButton, purchaseButton, sleepButton;
    TextView logView;
    ImageView birdView, characterView;

    //Root content view
    ViewGroup rootView;
    //API
    GoogleApiClient apiClient;
    //Utilities
    Context context;
    /**
     * Writes made through prefsEditor persist only at commit(), which savePreferences,
     * checkNewDay, resetPackages, loadSettings and the accept-challenge button call.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LayoutInflater inflater;
    PagesAdapter pagerAdapter;

    /**
     * alarmIntent is rebuilt by setupAlarmIntent and cancelled through alarmManager before each
     * rebuild or when the alarm is disabled.
     */
    AlarmManager alarmManager;
    PendingIntent alarmIntent;

    //App Settings
    String[] coachNames = new String[5];
    /**
     * Alarm interval in minutes for each package, indexed by packageIndex; onCreate sets all five
     * to 30.
     */
    int[] intervalValues = new int[5];
    /**
     * Per-coach value that updateMeter compares progress against and that it falls back to when
     * the meter threshold is not positive.
     */
    double[] thresholds = new double[5];

    //App Data
    ArrayList messages = new ArrayList();
    /**
     * messageDescriptions maps a message's exact text to its description, and packageMessages maps
     * a package id string such as "2" to that package's message list.
     */
    HashMap messageDescriptions, packageMessages;
    List packageIds;

    //State values
    boolean active = false;
    /**
     * debugLogging gates the log block in updateProgress; dataReady is false by default either
     * way.
     */
    boolean dataReady, debugLogging = false;

    //Settings
    int intervalIndex, packageIndex, coachIndex, intervalMinutes;

    /**
     * totalTime starts at 1.0 so the userActivity / totalTime ratio logged in updateMeter has a
     * non-zero divisor before updateProgress first runs.
     */
    double progress, userActivity = 0.0, totalTime = 1.0;

    //Receiver callback
    InactivityWearReceiver receiver;

    int unusedCounter = 0;

    /**
     * Result callback used when the receiver is registered with the API client.
     */
    private ResultCallback<Status> listenerAddedCallback = new ListenerAddedCallback(this);

    /**
     * Passes the message path to a new SyncMessageTask and starts it; used for "goToBuyScreen" and
     * "syncPackages/".
     */
    private void sendPhoneMessage(String path)
    {
        new SyncMessageTask(this, path).execute();
    }


    /**
     * Wires the ViewPager to a PagesAdapter and sets up the log text view inside it; appendLog
     * relies on pagerAdapter.logText, so this must run before any log is written.
     */
    final void setupPager()
    {
        //Get everything ready to display messages later
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) findViewById(android.R.id.content);

        pagerAdapter = new PagesAdapter(this);

        //Setup pagers
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Pages are created only after the adapter is attached, and the offscreen limit then
        // equals the page count, so every page stays alive and its views keep their references.
        pagerAdapter.initPages();
        pager.setOffscreenPageLimit(pagerAdapter.getPageCount());

        //Setup scroll so it works on watch
        pagerAdapter.logText.setMovementMethod(new ScrollingMovementMethod());
        pagerAdapter.logText.setText("");
        // The ARGB value has alpha 00, so the log text is drawn fully transparent even though
        // appendLog keeps filling it.
        pagerAdapter.logText.setTextColor(Color.parseColor("#00000000"));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Picks the interval for the current package and builds the broadcast PendingIntent the alarm
     * fires; with the defaults intervalMinutes becomes 30.
     */
    private void setupAlarmIntent()
    {
        //Setup intent
        intervalMinutes = intervalValues[packageIndex];
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The broadcast carries the action "com.velrorex.inactivity" and the extra "Extra" =
        // "Alarm"; request code 0 and flags 0 mean each call gets the same matching PendingIntent
        // for this intent.
        Intent intent = new Intent("com.velrorex.inactivity");
        intent.putExtra("Extra", "Alarm");
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private void setupWatchLayout()
    {
        watchViewHelper = new android.support.wearable.view.g(this);
        WatchViewStub stub = new WatchViewStub(this);
        // The stub inflates the round or the rectangular layout to match the screen, then calls
        // LayoutInflatedListener once the views exist.
        stub.setRoundLayout(R.layout.round_activity_inactivity_wear);
        stub.setRectLayout(R.layout.rect_activity_inactivity_wear);
        stub.setOnLayoutInflatedListener(new LayoutInflatedListener(this));
        // addContentView adds the stub on top of any existing content, filling the window.
        addContentView(stub, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        stub.a();
    }

    /*
     * Resolves the nodes (devices) connected to the watch.
     */
    final List<Node> getConnectedNodes()
    {
        List<Node> nodes = new ArrayList<Node>();
        // await() blocks until the node list arrives, so this must be called off the UI thread;
        // the result's nodes are copied into a new list.
        NodeApi.GetConnectedNodesResult rawNodes = Wearable.NodeApi.getConnectedNodes(this.apiClient).await();
        for (Node node : rawNodes.getNodes()) {
            nodes.add(node);
        }
        return nodes;
    }

    private void connectApiClient()
    {
        // The client is built with the Wearable API, this activity as connection callback and a
        // ConnectionFailedListener for failures; connect() returns at once and onConnected follows
        // later.
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(new ConnectionFailedListener(this)).addApi(Wearable.API).build();
        apiClient.connect();
    }

    /**
     *  Boundary check.
     */
    void clampIntervalIndex()
    {
        // Wraps around instead of stopping at the ends: -1 becomes 4 and 5 becomes 0, so the up
        // and down buttons cycle through the five intervals.
        if(intervalIndex < 0)
        {
            intervalIndex = 4;
        }
        if(intervalIndex > 4)
        {
            intervalIndex = 0;
        }
        applyIntervalIndex();
    }

    /**
     * Called when meter updates
     * @param index Character Index
     */
    public void updateMeter(int index)
    {
        // Integer division: with the default 30-minute interval the threshold is 360 / 30 = 12
        // accepted challenges.
        int threshold = 360 / intervalValues[packageIndex];
        int progressScore = prefs.getInt("ChallengesAccepted", 0);

        debugLog(progressScore + "/" + threshold + "   = " + ((float) progressScore / (float) threshold));

        // With threshold 12 and 6 accepted challenges, progress is 6 / 12 = 0.5, which lands in
        // the meter_4 bucket below.
        if (threshold > 0)
        {
            progress = (float) progressScore / (float) threshold;
            debugLog("totalTimeDifference = " + userActivity);
            debugLog("totalTime = " + totalTime);
            debugLog("userActivityIntensity = " + (userActivity / totalTime));

            // Six buckets by ascending bounds: under 0.1, 0.2, 0.4, 0.5, 0.7 and anything at or
            // above 0.7, each mapped to meter_0 through meter_5.
            if (progress < 0.1)
            {
                meterView.setBackgroundResource(R.drawable.meter_0);
            }
            else if (progress < 0.2)
            {
                meterView.setBackgroundResource(R.drawable.meter_1);
            }
            else if (progress < 0.4)
            {
                meterView.setBackgroundResource(R.drawable.meter_2);
            }
            else if (progress < 0.5)
            {
                meterView.setBackgroundResource(R.drawable.meter_3);
            }
            else if (progress < 0.7)
            {
                meterView.setBackgroundResource(R.drawable.meter_4);
            }
            else
            {
                meterView.setBackgroundResource(R.drawable.meter_5);
            }
        }
        else
        {
            // When the threshold is not positive, progress takes the coach's threshold value and
            // the meter shows meter_0 as its image instead of its background.
            progress = thresholds[packageIndex];
            debugLog("uai - happiness = " + progress);
            meterView.setImageResource(R.drawable.meter_0);
        }

        // Each index 0 to 4 chooses that coach's off, on or angry animation for birdView and its
        // still image; the final line casts birdView's background to AnimationDrawable and starts
        // it, so an index outside 0 to 4 restarts whatever animation was set before.
        if(index == 0)
        {
            if(active)
            {
                // While active, reaching the coach threshold or having receiver.challengeAccepted
                // set shows the happy animation and calls onCoachSatisfied; otherwise the coach's
                // angry or idle animation is shown.
                if (progress >= thresholds[packageIndex])
                {
                    birdView.setBackgroundResource(R.drawable.bird_on_anim);
                    onCoachSatisfied();
                }
                else
                {
                    if (!receiver.challengeAccepted)
                    {
                        birdView.setBackgroundResource(R.drawable.bird_angry_anim);
                    }
                    else
                    {
                        birdView.setBackgroundResource(R.drawable.bird_on_anim);
                        onCoachSatisfied();
                    }
                }
            }
            else
            {
                birdView.setBackgroundResource(R.drawable.bird_off_anim);
            }
            characterView.setImageResource(R.drawable.bird_on1);
        }
        if(index == 1)
        {
            if(active)
            {
                if (progress >= thresholds[packageIndex])
                {
                    birdView.setBackgroundResource(R.drawable.lazy_on_anim);
                    onCoachSatisfied();
                }
                else
                {
                    if (!receiver.challengeAccepted)
                    {
                        birdView.setBackgroundResource(R.drawable.lazy_on_anim);
                    }
                    else
                    {
                        birdView.setBackgroundResource(R.drawable.lazy_on_anim);
                        onCoachSatisfied();
                    }
                }
            }
            else
            {
                birdView.setBackgroundResource(R.drawable.lazy_off_anim);
            }
            characterView.setImageResource(R.drawable.lazy_on1);
        }
        if(index == 2)
        {
            if(active)
            {
                if (progress >= thresholds[packageIndex])
                {
                    birdView.setBackgroundResource(R.drawable.heart_on_anim);
                    onCoachSatisfied();
                }
                else
                {
                    if (!receiver.challengeAccepted)
                    {
                        birdView.setBackgroundResource(R.drawable.heart_angry_anim);
                    }
                    else
                    {
                        birdView.setBackgroundResource(R.drawable.heart_on_anim);
                        onCoachSatisfied();
                    }
                }
            }
            else
            {
                birdView.setBackgroundResource(R.drawable.heart_off_anim);
            }
            characterView.setBackgroundResource(R.drawable.heart_on1);
        }
        if(index == 3)
        {
            if(active)
            {
                if (progress >= thresholds[packageIndex])
                {
                    birdView.setBackgroundResource(R.drawable.fit_on_anim);
                    onCoachSatisfied();
                }
                else
                {
                    if (!receiver.challengeAccepted)
                    {
                        birdView.setBackgroundResource(R.drawable.fit_angry_anim);
                    }
                    else
                    {
                        birdView.setBackgroundResource(R.drawable.fit_on_anim);
                        onCoachSatisfied();
                    }
                }
            }
            else
            {
                birdView.setBackgroundResource(R.drawable.fit_off_anim);
            }
            characterView.setBackgroundResource(R.drawable.fit_happy1);
        }
        if(index == 4)
        {
            if(active)
            {
                if (progress >= thresholds[packageIndex])
                {
                    birdView.setBackgroundResource(R.drawable.cat_happy_anim);
                    onCoachSatisfied();
                }
                else
                {
                    if (!receiver.challengeAccepted)
                    {
                        birdView.setBackgroundResource(R.drawable.cat_angry_anim);
                    }
                    else
                    {
                        birdView.setBackgroundResource(R.drawable.cat_happy_anim);
                        onCoachSatisfied();
                    }
                }
            }
            else
            {
                birdView.setBackgroundResource(R.drawable.cat_off_anim);
            }
            characterView.setBackgroundResource(R.drawable.cat_happy1);
        }

        ((AnimationDrawable)birdView.getBackground()).start();
    }

    /**
     * Takes the active time and total time for the current period, both in milliseconds, and
     * redraws the meter for the active package.
     */
    public void updateProgress(long timeDifference, long totalTime)
    {
        // The logged threshold and progress are the values held before this call updates them;
        // times are printed in seconds.
        if (debugLogging)
        {
            DecimalFormat df = new DecimalFormat("0.00");
            float uai = prefs.getFloat("Intensity", .0f);
            appendLog("Intensity: " + df.format(uai) + "\nThreshold: " + (userActivity / 1000.0)
                    + "/" + totalTime / 1000 + "\nProgress: " + df.format(progress * 100.0) + "%");
        }
        userActivity = timeDifference;
        this.totalTime = totalTime;
        // Example: 90000 ms active of 180000 ms gives 0.5, but updateMeter recomputes progress
        // from the accepted challenge count whenever its threshold is positive.
        progress = userActivity / this.totalTime;
        updateMeter(packageIndex);
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Registration happens only after connection; ListenerAddedCallback receives the status of
        // the addListener call.
        Wearable.MessageApi.addListener(apiClient, receiver).setResultCallback(listenerAddedCallback);
    }

    /**
     *  Log helper
     */
    public void appendLog(String message)
    {
        // New lines go on top, so the log reads newest first.
        String currentLog = pagerAdapter.logText.getText().toString();

        // Once the existing text reaches 20000 characters it is dropped entirely before the new
        // message is added, keeping the text view bounded.
        if (currentLog.length() >= 20000)
        {
            currentLog = "";
        }

        pagerAdapter.logText.setText(message + "\n" + currentLog);
    }

    /**
     * Enable/Disable the receiver and the repeating alarm
     * @param enabled
     */
    public void setAlarmEnabled(boolean enabled)
    {
        // Enabling restarts the sensor listening and replaces any scheduled alarm with a fresh
        // repeating one; disabling leaves sensors stopped and the alarm cancelled.
        if (enabled)
        {
            // This write is not committed here; it persists when a later commit runs, such as the
            // savePreferences that follows in buttonClicked and selectCoach.
            prefsEditor.putBoolean("AcceptedChallenge", false);
            // Stopping first ensures listening is restarted with the current receiver rather than
            // stacking on an earlier registration.
            InactivityWearReceiver.stopSensorListening();
            InactivityWearReceiver.startSensorListening(receiver);

            // The old PendingIntent is cancelled before setupAlarmIntent rebuilds it, so only one
            // repeating alarm stays scheduled.
            if (alarmIntent != null)
                alarmManager.cancel(alarmIntent);

            setupAlarmIntent();

            // First trigger is one interval from now and repeats every interval: with 30 minutes
            // that is 1800 seconds ahead, then every 1800000 ms, waking the device.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.SECOND, intervalMinutes * 60);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intervalMinutes * 60 * 1000, alarmIntent);

        }
        else
        {
            // Starting then stopping leaves sensor listening off whatever state it was in.
            InactivityWearReceiver.startSensorListening(receiver);
            InactivityWearReceiver.stopSensorListening();

            if (alarmIntent != null)
                alarmManager.cancel(alarmIntent);
        }
    }

    void updateSleepButton()
    {
        if (active)
        {
            sleepButton.setImageResource(R.drawable.button_clock);
        }
        else
        {
            sleepButton.setImageResource(R.drawable.button_sleep);
        }
    }

    /**
     * Character selector. 5 Characters.
     * 0 Bird
     * 1 Lazy
     * 2 Heart
     * 3 Fit
     * 4 Cat
     */
    public void showCoach(int characterIndex)
    {
        // Indices 0 to 4 map to Bird, Lazy, Heart, Fit and Cat; any other index changes no image
        // but still updates the purchase button.
        if (characterIndex ==0) // Bird
        {
            characterView.setImageResource(R.drawable.bird_on1);
            infoImageView.setImageResource(R.drawable.info_bird);
        }

        if (characterIndex == 1) // Lazy
        {
            characterView.setImageResource(R.drawable.lazy_on1);
            infoImageView.setImageResource(R.drawable.info_lazy);
        }

        if (characterIndex ==2) // Heart
        {
            characterView.setImageResource(R.drawable.heart_on1);
            infoImageView.setImageResource(R.drawable.info_heart);
        }

        if (characterIndex ==3) // Fit
        {
            characterView.setImageResource(R.drawable.fit_happy1);
            infoImageView.setImageResource(R.drawable.info_fit);
        }

        if (characterIndex ==4) // Cat
        {
            characterView.setImageResource(R.drawable.cat_happy1);
            infoImageView.setImageResource(R.drawable.info_cat);
        }

        // A package counts as unlocked only when "Package_<index>" is stored true, and locked
        // packages show the purchase button.
        boolean unlocked = prefs.getBoolean("Package_" + String.valueOf(characterIndex), false);

        if (!unlocked)
        {
           purchaseButton.setVisibility(View.VISIBLE);
        }
        else
        {
            purchaseButton.setVisibility(View.GONE);
        }
    }


    public void debugLog(String message)
    {
    }

    void setShopVisible(boolean visible)
    {
        if (visible)
        {
            shopPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            shopPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the layout's buttons, dispatched on the view id.
     */
    public void buttonClicked(View v)
    {
        switch(v.getId())
        {
            case R.id.btnStart: // Sleep
                // Toggles active and then applies it in order: alarm and sensors, saved settings,
                // the sleep button icon, and the meter animation for the active package.
                active = !active;
                setAlarmEnabled(active);
                savePreferences();
                updateSleepButton();
                updateMeter(packageIndex);

                break;
            case R.id.btnLowerIntensity:
                // Changing the interval index is wrapped and saved, but setupAlarmIntent still
                // reads intervalValues by packageIndex.
                intervalIndex--;
                clampIntervalIndex();
                updateSleepButton();
                savePreferences();
                break;

            case R.id.btnIncreaseIntensity:
                intervalIndex++;
                clampIntervalIndex();
                updateSleepButton();
                savePreferences();
                break;

            case R.id.btnOpenPhone2:
                // Asks the phone to open its buy screen; this button does not close the shop
                // panel, unlike btnOpenPhone.
                sendPhoneMessage("goToBuyScreen");
                break;


            case R.id.btnUpArrow:
                // Up and down cycle coachIndex through 0 to 4 for browsing; loadPackageMessages
                // still loads by packageIndex, so the active messages change only when selectCoach
                // runs.
                coachIndex++;
                if(coachIndex > 4) // 5 = number of coach packs
                {
                    coachIndex = 0;
                }
                loadPackageMessages();
                showCoach(coachIndex);
                break;

            case R.id.btnDownArrow:
                coachIndex--;
                if(coachIndex < 0) // 5 = number of coach packs
                {
                    coachIndex = 4;
                }
                loadPackageMessages();
                showCoach(coachIndex);
                break;

            case R.id.btnSelectCoach:

                // The dialog names the browsed coach; CoachDialogListener handles Yes and
                // AlertDismissListener handles No.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Add the buttons
                builder.setMessage("Are you sure you want to set " + coachNames[coachIndex] + " as your coach?")
                        .setPositiveButton("Yes", new CoachDialogListener(this))
                        .setNegativeButton("No", new AlertDismissListener(this));

                // Create the AlertDialog
                builder.show();
                break;

            case R.id.btnCloseShop:
                setShopVisible(false);
                break;

            case R.id.btnOpenPhone:
                sendPhoneMessage("goToBuyScreen");
                setShopVisible(false);
                break;

            // Accepting clears the stored activity description key and adds one to the day's
            // ChallengesAccepted count, committing both; the meter is not redrawn here.
            case R.id.btnAcceptChallenge:
                challengePanel.setVisibility(View.GONE);
                prefsEditor.putString("ActivityDescriptionIndex", "");
                // Example: with 4 accepted today the stored count becomes 5 and the toast reads
                // "Score: 5".
                int progressScore = prefs.getInt("ChallengesAccepted", 0) + 1;
                prefsEditor.putInt("ChallengesAccepted", progressScore);
                Toast.makeText(context, "You Accepted. Score: " + String.valueOf(progressScore), Toast.LENGTH_SHORT).show();
                prefsEditor.commit();
                break;
        }
    }

    void applyIntervalIndex()
    {
        if (intervalIndex < 4)
        {
        }
    }

    //Force character
    void selectCoach(int index)
    {
        // The chosen index becomes both the interval index and the active package, so alarm
        // interval, messages, meter and threshold all follow the new coach.
        intervalIndex = index;
        packageIndex = index;
        active = true;
        setAlarmEnabled(active);
        loadPackageMessages();
        updateSleepButton();
        updateMeter(packageIndex);
        savePreferences();
        // Returns the pager to its first page after the coach is set.
        pager.setCurrentItem(0);
    }

    /**
     * Handles saving of preferences
     */
    void savePreferences()
    {
        // Saves the active flag, interval index, package index and the current message list, then
        // commits everything pending in prefsEditor.
        prefsEditor.putBoolean("IsActive", active);
        prefsEditor.putInt("IntervalIndex", intervalIndex);
        prefsEditor.putInt("MessagePackageIndex", packageIndex);
        String updatedMessages = "";
        Iterator it = messages.iterator();
        while (it.hasNext())
        {
            // Each message is followed by "/", so ["Get Up!", "Stand Up!"] becomes "Get Up!/Stand
            // Up!/"; loadSettings splits it back, and split drops the trailing empty piece. A
            // message containing "/" would come back as two.
            updatedMessages = updatedMessages + it.next() + "/";
        }
        prefsEditor.putString("Messages", updatedMessages);
        prefsEditor.commit();
    }

    @Override
    public void onConnectionSuspended(int val)
    {
    }

    /**
     * Resets the daily progress when the date has changed.
     */
    void checkNewDay()
    {

        // Dates are compared as "yyyy-MM-dd" strings in the default time zone, so the reset
        // happens at most once per calendar day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = df.format(c.getTime());

        // A missing PreviousDate reads as the fixed fallback date, so the first run on any later
        // day resets the counts.
        if (!currentDate.equals(prefs.getString("PreviousDate", "2015-01-01")))
        {
            debugLog("new day, reset progress");
            appendLog("new day, reset progress");
            // The zeroed counts and the new date are committed before the meter reads them.
            resetChallenges();
            prefsEditor.putString("PreviousDate", currentDate);
            prefsEditor.commit();
            refreshMeter();
        }
        else
        {
            debugLog("same day, keep progress");
            appendLog("same day, keep progress");
        }

        // Commits any other pending edits even when the date is unchanged.
        prefsEditor.commit();
    }

    /**
     * Loads the saved settings and messages.
     */
    void loadSettings()
    {
        // Restores the indices and makes the browsed coach start at the active package; the meter
        // is drawn before the message list is restored.
        intervalIndex = prefs.getInt("IntervalIndex", 0);
        packageIndex = prefs.getInt("MessagePackageIndex", 0);
        coachIndex = packageIndex;
        updateMeter(packageIndex);

        // The default is one string of four messages separated by "/"; split("\\/") turns it into
        // a list.
        String[] dMessages = prefs.getString("Messages", "Get Up!/Stand Up!/Take A Break!/Flap Those Wings!").split("\\/");

        messages = new ArrayList<String>();
        for (String m : dMessages)
        {
            messages.add(m);
        }

        // Runs the daily reset after the settings load, so a new day zeroes the counts and redraws
        // the meter.
        checkNewDay();

        prefsEditor.commit();
    }

    /**
     * Builds the package tables before loadPackageMessages reads packageMessages, then prepares
     * the alarm intent for the active package.
     */
    void initData()
    {
        setupMessagePackages();
        loadPackageMessages();
        setupAlarmIntent();
    }

    /**
     * Populate array. Message Packages
     */
    void setupMessagePackages()
    {
        // Package ids are the strings "0" to "4", used both as packageMessages keys and in the
        // "Package_<id>" unlock keys.
        packageIds = new ArrayList();
        packageMessages = new HashMap();
        messageDescriptions = new HashMap();

        packageIds.add("0"); // bird
        packageIds.add("1"); // lazy
        packageIds.add("2"); // love
        packageIds.add("3"); // fit
        packageIds.add("4"); // cat

        List bird = new ArrayList();
        bird.add("Get Up!");
        bird.add("Stand Up!");
        bird.add("Take a Break!");
        bird.add("Flap those wings!");
        bird.add("Snack Break!");
        bird.add("Breathe in, breathe out.");
        bird.add("Stand up and walk about!");
        bird.add("Take a walk!");
        bird.add("You've been sitting around too long!");

        // Descriptions are looked up by a message's exact text, so a message without a matching
        // key has no description.
        messageDescriptions.put("Get Up!", "FP1 Activity1 Description");
        messageDescriptions.put("Stand Up!", "FP1 Activity2 Description");
        messageDescriptions.put("Take a Break!", "FP1 Activity3 Description");
        messageDescriptions.put("Flap those wings!", "FP1 Activity4 Description");
        messageDescriptions.put("Bird Activity 5", "FP1 Activity5 Description");
        messageDescriptions.put("Bird Activity 6", "FP1 Activity6 Description");
        messageDescriptions.put("Bird Activity 7", "FP1 Activity7 Description");

        List lazy = new ArrayList();
        lazy.add("It's Alright");
        lazy.add("Feels Good Man");
        lazy.add("Lie Down A Bit");
        lazy.add("It's Okay To Rest");
        lazy.add("Take A Break");
        lazy.add("Relax And Stretch");
        lazy.add("Take A Walk, You Deserve It");
        lazy.add("Everything's Alright");
        lazy.add("Make Sure You Take A Break");
        lazy.add("Chillax");

        messageDescriptions.put("It's Alright", "FP2 Activity1 Description");
        messageDescriptions.put("Feels Good Man", "FP2 Activity2 Description");
        messageDescriptions.put("Lie Down A Bit", "FP2 Activity3 Description");
        messageDescriptions.put("It's Okay To Rest", "FP2 Activity4 Description");
        messageDescriptions.put("Lazy Activity 5", "FP2 Activity5 Description");
        messageDescriptions.put("Lazy Activity 6", "FP2 Activity6 Description");
        messageDescriptions.put("Lazy Activity 7", "FP2 Activity7 Description");

        List loving = new ArrayList();
        loving.add("Move Baby <3");
        loving.add("Take A Break <3");
        loving.add("Hug A Friend");
        loving.add("Keep your <3 pumpin'");
        loving.add("Encourage A Friend");
        loving.add("Hug Someone");
        loving.add("Be In Touch With Someone");

        messageDescriptions.put("Move Baby <3", "IAPP1 Activity 1 Description");
        messageDescriptions.put("Take A Break <3", "IAPP1 Activity 2 Description");
        messageDescriptions.put("Hug A Friend", "IAPP1 Activity 3 Description");
        messageDescriptions.put("Keep your <3 pumpin'", "IAPP1 Activity 4 Description");
        messageDescriptions.put("Love Activity 5", "IAPP1 Activity 5 Description");
        messageDescriptions.put("Love Activity 6", "IAPP1 Activity 6 Description");
        messageDescriptions.put("Love Activity 7", "IAPP1 Activity 7 Description");

        List fit = new ArrayList();
        fit.add("Get Moving!");
        fit.add("Stay Active!");
        fit.add("Get Up & Move!");
        fit.add("Do More Excercise!");
        fit.add("Work Those Legs!");
        fit.add("On Your Feet! Stretch!");
        fit.add("Be Like The Wind - Move! Move! Move!");

        messageDescriptions.put("Get Moving!", "IAPP2 Activity 1 Description");
        messageDescriptions.put("Stay Active!", "IAPP2 Activity 2 Description");
        messageDescriptions.put("Get Up & Move!", "IAPP2 Activity 3 Description");
        messageDescriptions.put("Do More Excercise!", "IAPP2 Activity 4 Description");
        messageDescriptions.put("Fit Activity 5", "IAPP2 Activity 5 Description");
        messageDescriptions.put("Fit Activity 6", "IAPP2 Activity 6 Description");
        messageDescriptions.put("Fit Activity 7", "IAPP2 Activity 7 Description");

        List cat = new ArrayList();
        cat.add("I don\u2019t like you");
        cat.add("Whatever..");
        cat.add("(breathing intensifies)");
        cat.add("Hmph");
        cat.add("Ugh");
        cat.add("Go away");
        cat.add("Leave me alone, human");
        cat.add("Go take a walk");
        cat.add("You sit too much");
        cat.add("Purr~");

        messageDescriptions.put("I hate you", "IAPP3 Activity 1 Description");
        messageDescriptions.put("Whatever..", "IAPP3 Activity 2 Description");
        messageDescriptions.put("Feed me, human", "IAPP3 Activity 3 Description");
        messageDescriptions.put("Hmph.", "IAPP3 Activity 4 Description");
        messageDescriptions.put("Ugh.", "IAPP3 Activity 5 Description");
        messageDescriptions.put("Go away.", "IAPP3 Activity 6 Description");

        messageDescriptions.put("You're awful.", "IAPP3 Activity 7 Description");
        messageDescriptions.put("Leave me be, human.", "IAPP3 Activity 7 Description");
        messageDescriptions.put("Go take a walk.", "IAPP3 Activity 7 Description");
        messageDescriptions.put("You sit too much.", "IAPP3 Activity 7 Description");

        // Packages are stored under their id strings in the same order as the coaches in
        // showCoach.
        packageMessages.put(packageIds.get(0), bird);
        packageMessages.put(packageIds.get(1), lazy);
        packageMessages.put(packageIds.get(2), loving);
        packageMessages.put(packageIds.get(3), fit);
        packageMessages.put(packageIds.get(4), cat);

        // When Package_0 is not stored true, resetPackages writes the default unlock state for all
        // packages.
        if (!prefs.getBoolean("Package_0", false))
        {
            resetPackages();
        }

        // If an activity description key is stored, its description is shown in logView, so
        // logView must already be found when this runs.
        String activityIndex = prefs.getString("ActivityDescriptionIndex", "");

        if (!activityIndex.equals(""))
        {
            logView.setText((CharSequence) messageDescriptions.get(activityIndex));
        }
    }

    /**
     * Selects the messages of the current package
     */
    void loadPackageMessages()
    {
        // Looks up by the package index as a string, e.g. 2 becomes "2" and selects the loving
        // list.
        messages = (ArrayList) packageMessages.get(packageIndex + "");
    }

    public void onCoachSatisfied()
    {
    }

    void resetChallenges()
    {
        // Stages zeroed counts only; callers commit them.
        prefsEditor.putInt("ChallengesThrown", 0);
        prefsEditor.putInt("ChallengesAccepted", 0);
    }

    /**
     * Resets unlocked packages
     */
    void resetPackages()
    {
        // Packages 0 and 1 are unlocked and 2 to 4 locked, one key per entry in packageIds.
        for (int i = 0; i < packageIds.size(); i++)
        {
            if (i < 2)
            {
                prefsEditor.putBoolean("Package_" + i, true);
            }
            else
            {
                prefsEditor.putBoolean("Package_" + i, false);
            }
        }

        prefsEditor.commit();
    }

    public void refreshCoach()
    {
        showCoach(coachIndex);
    }

    /**
     * Refreshes the meter of the current package.
     */
    public void refreshMeter()
    {
        updateMeter(packageIndex);
        debugLog("meter updated");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets defaults before building the layout, so every array read by the later callbacks is
        // filled.
        super.onCreate(savedInstanceState);

        // Default Values
        intervalValues = new int[5];
        intervalValues[0] = 30;
        intervalValues[1] = 30;
        intervalValues[2] = 30;
        intervalValues[3] = 30;
        intervalValues[4] = 30;

        coachNames = new String[5];
        coachNames[0] = "Pudgy Birb";
        coachNames[1] = "Chip";
        coachNames[2] = "Doctor Doki";
        coachNames[3] = "Master Maru";
        coachNames[4] = "Prince Willy Cat";

        // Per-coach threshold values for indices 0 to 4.
        thresholds = new double[5];
        thresholds[0] = 10;
        thresholds[1] = 20;
        thresholds[2] = 50;
        thresholds[3] = 75;
        thresholds[4] = 80;

        context = this;

        // The receiver is created only once per instance, with the app context set on
        // InactivityWearReceiver before it is built, then its preferences loaded.
        if (receiver == null)
        {
            InactivityWearReceiver.setAppContext(context);
            receiver = new InactivityWearReceiver();
            InactivityWearReceiver.setAppContext(context);
            debugLog("set context");
            InactivityWearReceiver.loadPreferences();
            debugLog("initialize prefs");
        }

        // Order matters: the layout is set up first, the API client connects asynchronously, and a
        // sync request goes to the phone.
        setupWatchLayout();
        connectApiClient();
        sendPhoneMessage("syncPackages/");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver before disconnecting, undoing the registration made in
        // onConnected.
        Wearable.MessageApi.removeListener(apiClient, receiver);
        apiClient.disconnect();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        debugLog("on start");
        appendLog("on start");

        // Runs each time the activity becomes visible, so the daily reset applies even when the
        // app stayed open across midnight; it needs prefs, prefsEditor and pagerAdapter assigned
        // beforehand.
        checkNewDay();
    }
}
