/*
 * A Wear receiver that runs inactivity challenges. Reminder broadcasts count a thrown challenge
 * and, unless the challenge was already met, post a wearable notification with a random message
 * and an Accept action. Accept broadcasts raise the accepted count and show a toast. As the
 * accelerometer listener, it adds up time spent moving above a threshold, and 20 s of movement
 * meets the challenge. As the message listener, it turns paths from the phone into Package_N
 * flags. setAppContext must run before startSensorListening, loadPreferences or showNotification,
 * and the static preferences, editor and context are shared by all instances.
 */
package com.velrorex.inactivity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Instance fields such as lastDetectionTime belong to one instance, so only the instance
 * registered with the sensor accumulates them. State that other instances must see, such as
 * challengeAccepted and prefs, is static.
 */
public class InactivityWearReceiver extends BroadcastReceiver implements  SensorEventListener, MessageApi.MessageListener {

	/**
	 * Kept so stopSensorListening can unregister the same object; it is null until
	 * startSensorListening runs.
	 */
	static SensorEventListener sensorListener;
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	
	
	/**
	 * Accelerometer readings include gravity, so a still device reads about 9.81 m/s² and only
	 * movement beyond that crosses 10.
	 */
	static double intensityThreshold = 10;
	/**
	 * Only ever raised, in onSensorChanged.
	 */
	static double peakIntensity = 0.0f;
	private static String logTag = "Inactivity_Wear";
	static Context appContext;
	static Sensor accelerometer;
	static SensorManager sensorManager;
	
	/**
	 * Both start at 0, so the first reading's gap is huge and takes the first-detection path.
	 */
	long firstDetectionTime;
	long lastDetectionTime;
	/**
	 * Two above-threshold readings more than 5 s apart break a streak.
	 */
	long successiveWindowMs = 5000;
	/**
	 * This much accumulated movement time meets the challenge.
	 */
	long challengeDurationMs = 20000;
	long totalTimeMs = 0;
	static void logEvent(String logString) {
		// Logging is disabled
	}

	Random random;
	/**
	 * Static so the reminder broadcast, handled by another instance, sees what the sensor listener
	 * decided.
	 */
	public static boolean challengeAccepted;
	
	 static void stopSensorListening()
		{
			
			// If listening never started there is nothing to unregister; sensorManager is set only
			// by startSensorListening.
			if (sensorListener != null)
			{
				sensorManager.unregisterListener(sensorListener);
				
			}
			
		}

		static void startSensorListening(SensorEventListener sensorEventListener)
		{
			//Initialise sensor stuff and start listening
			 sensorListener = sensorEventListener;
			
			 // Needs appContext, so setAppContext must have been called first.
			 sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
			 accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		        
			 sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		
			if (accelerometer !=null)
			{
				logEvent("Sensors");
			}
			
			else
			{
				logEvent("NULL");
			}
			
		}

@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// I take no action for this event
	}

static void setAppContext(Context c)
{
	appContext = c;
}
  static void loadPreferences() {
	// Uses appContext; the same file name is reloaded by several methods below.
	prefs = appContext.getSharedPreferences("com.velrorex.inactivity", Context.MODE_PRIVATE);
	prefsEditor = prefs.edit();

	
}
    
	//Generate a new challenge message
	String pickRandomMessage(Context packageContext) {
	
		//Initialise package context so we can use shared prefs
		prefs = packageContext.getSharedPreferences("com.velrorex.inactivity", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		// All messages live in one slash-separated string, and the default holds four.
		String challengeMessages = prefs.getString("Messages", "Get Up!/Stand Up!/Take A Break!/Flap Those Wings!");
		
		// "A/B" gives ["A","B"]; an empty stored string gives one empty element, so nextInt(1)
		// returns 0.
		String[] messageArray = challengeMessages.split("\\/");

		 random = new Random();
	        
		//Pick a random item from the challenge array
	        int randomNumber = random.nextInt(messageArray.length);
	        
	        //Remember the chosen message
		prefsEditor.putString("ActivityDescriptionIndex", messageArray[randomNumber]);
		
		// The chosen text itself, not an index, is stored under this key.
		prefsEditor.commit();
	        	        return messageArray[randomNumber];
	}


	public void setPackageFlag(int p) {
		// Uses whichever editor was created most recently, so preferences must already be loaded.
		prefsEditor.putBoolean("Package_" + p, true);
		prefsEditor.commit();
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		
    	// The path is "<command>/<values...>". "2/x" sets Package_2, and "setPackages/1/0/1" sets
    	// Package_0 true, Package_1 false and Package_2 true.
    	String phoneMessage = messageEvent.getPath();

    	String[] splitArray = phoneMessage.split("/");
    	
    	// A single-segment path such as "3" is ignored, including the UI refresh.
    	if (splitArray.length > 1)
    	{
    		if (splitArray[0].equalsIgnoreCase("0"))
    		{
    			 setPackageFlag(0);
    		}
    		
    		if (splitArray[0].equalsIgnoreCase("1"))
    		{
    			setPackageFlag(1);
    		}
    		
    		if (splitArray[0].equalsIgnoreCase("2"))
    		{
    			setPackageFlag(2);
    			
    		}
    		
    		if (splitArray[0].equalsIgnoreCase("3"))
    		{
    			setPackageFlag(3);
    		}
    		
    		if (splitArray[0].equalsIgnoreCase("4"))
    		{
    			setPackageFlag(4);
    		}
    		
    		if (splitArray[0].equalsIgnoreCase("setPackages"))
    		{
        		for (int counter  = 1; counter < splitArray.length;counter++)
        		{
        			if (splitArray[counter].equalsIgnoreCase("1"))
        			{
        				// Segment counter maps to package counter-1, because segment 0 is the
        				// command.
        				prefsEditor.putBoolean("Package_" + (counter -1),true);
        			}
        			
        			else
        			{
        				prefsEditor.putBoolean("Package_" + (counter-1), false);
        			
        			}
        		}
        		
        		prefsEditor.commit();
        		
    		}
    		((InactivityWearActivity) appContext).runOnUiThread(new PackageSyncUiTask(this));
    	
		}
		
	}
	void showNotification(String challengeTitle, String challengeBody) {
		
		//Default icon and image
		int idIcon = R.drawable.icon_bird;
		// These defaults stay when MessagePackageIndex is outside 0–4.
		int idResourceActive = R.drawable.bird_active1;

		//Create an intent for the main activity...
		Intent activityIntent = new Intent(appContext,
				InactivityWearActivity.class);
		// Tapping the notification opens the main activity.
		PendingIntent pIntent = PendingIntent.getActivity(appContext, 0,
				activityIntent, 0);


	    
		//Create an intent for the accepted challenge
		Intent startIntent = new Intent(appContext,
				InactivityWearReceiver.class);
		// Comes back to onReceive, where "Accept" counts the challenge.
		startIntent.putExtra("Extra", "Accept");

		PendingIntent pStart = PendingIntent.getBroadcast(appContext, 1,
				startIntent, 0);
		
		switch(prefs.getInt("MessagePackageIndex",0))
		{
		case 0:
			idResourceActive = R.drawable.bird_active1;
			idIcon = R.drawable.icon_bird;
			break;
		case 1:
			idResourceActive = R.drawable.lazy_on1;
			idIcon = R.drawable.icon_lazy;
			break;
		case 2:
			idResourceActive = R.drawable.heart_on1;
			idIcon = R.drawable.icon_heart;
			break;
		case 3:
			idResourceActive = R.drawable.fit_work1;
			idIcon = R.drawable.icon_fit;
			
			break;
		case 4:
			idResourceActive = R.drawable.cat_happy1;
			idIcon = R.drawable.icon_cat;
			break;
				
		}
		// Decoded for the wearable background.
		Bitmap bgImage = BitmapFactory.decodeResource(appContext.getResources(), idResourceActive);
		
		
		Notification notif = new NotificationCompat.Builder(
				appContext)
		.setContentTitle(challengeTitle)
		.setContentText(challengeBody)
		.setSmallIcon(idIcon).setVibrate(new long[]{0, 500, 100, 500, 100, 500}).setAutoCancel(true).setOngoing(false).setContentIntent(pIntent).addAction(idIcon, "Accept", pStart).extend(
				new NotificationCompat.WearableExtender().setBackground( bgImage)).build();
	NotificationManagerCompat notificationManager = NotificationManagerCompat.from(appContext);

	// The fixed id 0 makes each new notification replace the previous one.
	notificationManager.notify(0, notif);
		
	
		
	}
	void resetChallengeCounters() {
	
		prefs = appContext.getSharedPreferences("com.velrorex.inactivity", Context.MODE_PRIVATE);
		// Replaces the static editor, so onReceive's commit at the date change also writes these
		// zeros.
		prefsEditor = prefs.edit();
		
		prefsEditor.putInt("ChallengesThrown", 0);
		prefsEditor.putInt("ChallengesAccepted", 0);

	}
	public void resetTotalTime()
	{
		
			logEvent("TotalTime");
			// Clears both the in-memory and stored totals, so onSensorChanged starts the next
			// period from zero.
			totalTimeMs = 0;
			prefsEditor.putLong("TotalTimeDifference" ,0);
			prefsEditor.commit();
		
	}

	@Override
	public void onReceive(Context c, Intent incomingIntent) {

		// The activity's context is kept once set: the UI updates below and the sensor and message
		// listeners cast it back to the activity.
		if (appContext == null) appContext = c;
		
		// "Accept" and "Reset" are handled by name, and any other value is treated as a reminder.
		String intentString = incomingIntent.getStringExtra("Extra");
	
	
		prefs = c.getSharedPreferences("com.velrorex.inactivity", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    

	    
		String currentDateString = dateFormat.format(cal.getTime());
		// On first run it defaults to today, so no reset happens.
		String previousDateString = prefs.getString("PreviousDate", currentDateString);
		
	
		// The daily counters reset on the first broadcast whose date string differs from the
		// stored one.
		if (!currentDateString.equals(previousDateString))
		{
			
			//Reset accepted challenges and challenges thrown today
			
			resetChallengeCounters();
			prefsEditor.putString("PreviousDate", currentDateString);
			prefsEditor.commit();
		
		}
		
		logEvent("Received something" + intentString);
		if (intentString.equals("Accept"))
		{
			
			
			// Repeated Accept taps are not counted while this flag is set.
			if (!prefs.getBoolean("AcceptedChallenge",false))
			{
				prefsEditor.putBoolean("AcceptedChallenge", true);
				
				int challengesAccepted =  prefs.getInt("ChallengesAccepted", 0);
				challengesAccepted++;
				prefsEditor.putInt("ChallengesAccepted",challengesAccepted );
				prefsEditor.commit();
				
				String acceptanceMsg = "";
				// An index outside 0–4 leaves the toast text empty.
				switch(prefs.getInt("MessagePackageIndex", 0))
				{
				case 0:
					acceptanceMsg = "You have fed Pudgy " + challengesAccepted + " times";
					break;
				case 1:
					acceptanceMsg = "You appeased Chip " + challengesAccepted + " times";
					break;
				case 2:
					acceptanceMsg = "You heeded Doctor Doki " + challengesAccepted + " times";
					break;
				case 3:
					acceptanceMsg = "You followed Master Maru's teachings " + challengesAccepted + " times";
					break;
				case 4:
					acceptanceMsg = "You rewarded " + challengesAccepted + " times";
					break;
				
				}
			
				Toast.makeText(appContext, acceptanceMsg, Toast.LENGTH_SHORT).show();
				
				
			}
		}
		else if (intentString.equals("Reset"))
		{
			
			
		}
		else
		{

			//Must be a reminder intent
			int challengesThrown = prefs.getInt("ChallengesThrown", 0);
			// Every broadcast that is neither Accept nor Reset counts as a thrown challenge.
			challengesThrown++;
			prefsEditor.putInt("ChallengesThrown", challengesThrown);
			prefsEditor.commit();
		
			// The sensor path sets this flag once 20 s of movement has accumulated; without it, a
			// new nag notification is posted.
			if (!challengeAccepted)
			{
			
				//Challenge was failed
			showNotification("New Message!", pickRandomMessage(appContext));
		
				logEvent("Failed");
				resetTotalTime();
							
			}
			else
			{
				resetTotalTime();
				logEvent("Accepted");
			}
			logEvent("ChallengesThrown: " + prefs.getInt("ChallengesThrown", 0) + " Challenges Accepted: " + prefs.getInt("ChallengesAccepted", 0)
					+ " TotalTime: " + totalTimeMs);
			
			// Clears the flag and total so the next reminder period starts fresh.
			challengeAccepted = false;
			totalTimeMs = 0;
			
			// The cast fails when appContext came from onReceive's context rather than the
			// activity.
			try
			{
				((InactivityWearActivity) appContext).runOnUiThread(new MeterRefreshUiTask(this));
			}
			catch (ClassCastException cce)
			{
				logEvent("activity is no longer available so cannot update ui, ignore");
				cce.printStackTrace();
			}
		}
	
	}

	/**
	 * React to changes occuring in the sensor event
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {

		// Readings are ignored until preferences are loaded or while IsActive is false, which
		// defaults to true.
		if ((prefs == null) || (!prefs.getBoolean("IsActive", true)))
		{
			logEvent("Sensor values");
		}
		else
		{
		float sensorX = event.values[0];
		float sensorY = event.values[1];
		float sensorZ = event.values[2];
		

		// At rest (0,0,9.81) the magnitude is 9.81, so nothing is detected; (3,0,9.81) gives about
		// 10.26, which counts.
		float intensity = (float) (Math.sqrt((sensorX * sensorX) + (sensorY * sensorY) + (sensorZ * sensorZ)));
		
		// Not committed here; it is written by the next commit.
		prefsEditor.putFloat("Intensity", intensity);
		
		if (intensity > peakIntensity)
		{
			peakIntensity = intensity;
		
		}
		
		if (intensity > intensityThreshold) {
			long currentTime = System.currentTimeMillis();
			long timeSinceLast = currentTime - lastDetectionTime;
			// Read back from preferences so a reset by resetTotalTime, which stores 0, takes
			// effect.
			totalTimeMs = prefs.getLong("TotalTimeDifference", 0);
			// Readings 200 ms apart add 200 ms each, so about 20 s of steady movement reaches the
			// 20000 ms goal.
			if (timeSinceLast <= successiveWindowMs) {
				//This is a successive detection
				totalTimeMs = (currentTime - lastDetectionTime ) + totalTimeMs;
				lastDetectionTime = currentTime;
				logEvent("Successive Detection.  " + totalTimeMs);
			
				try
				{
				((InactivityWearActivity)appContext).updateProgress(totalTimeMs,challengeDurationMs);
				// appContext is the activity that started this listener, so the cast holds and the
				// running total is saved here.
				prefsEditor.putLong("TotalTimeDifference" ,totalTimeMs);
				prefsEditor.commit();
				
				}
				catch (ClassCastException cce)
				{
					logEvent("activity is no longer available, ignore");
					cce.printStackTrace();
				}
				// The challenge flag is set and the accepted count raised only once per period.
				if (totalTimeMs >= challengeDurationMs)
				{
					if (!challengeAccepted)
					{
					challengeAccepted = true;
					
					int totalAccepted = prefs.getInt("ChallengesAccepted", 0);
					totalAccepted++;
					logEvent("Accepted = " + totalAccepted);
					prefsEditor.putInt("ChallengesAccepted",totalAccepted);
					}
					prefsEditor.putLong("TotalTimeDifference" ,totalTimeMs);
					prefsEditor.commit();
				
				}
			} else {
				//This is a first detection
				
				if (totalTimeMs >= challengeDurationMs)
				{
					if (!challengeAccepted)
					{
						challengeAccepted = true;
						
						int totalAccepted = prefs.getInt("ChallengesAccepted", 0);
						totalAccepted++;
						logEvent("Accepted = " + totalAccepted);
						prefsEditor.putInt("ChallengesAccepted",totalAccepted);	
					}
				
					prefsEditor.putLong("TotalTimeDifference" ,totalTimeMs);
					prefsEditor.commit();

				}
				else
				{
			
					// A new streak whose stored total is still under 20 s leaves the challenge
					// unmet.
					challengeAccepted = false;
				
					}
				// Restarts the streak timing; this gap itself adds nothing to the total.
				firstDetectionTime= System.currentTimeMillis();
				lastDetectionTime = firstDetectionTime;
				logEvent("First Detection");
			}
		}
		

	}
		
	}
}
