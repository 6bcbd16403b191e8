/*
 * Robolectric tests that drive the watch activity through Start's launch and settle helpers. They
 * check what the activity writes to its preferences file, which drawables its views show, which
 * alarms, sensor listeners and notifications it registers, and which paths it sends to the peer.
 * Tests seed preferences before launching to pick the starting coach, interval and day counts.
 * They then use click, move and fireAlarm to replay taps, accelerometer readings and reminders.
 */
package com.velrorex.inactivity;

import static com.velrorex.inactivity.host.Start.sentToPeer;
import static com.velrorex.inactivity.host.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.wearable.Wearable;
import com.velrorex.inactivity.host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InactivityWearActivityTest {
	/**
	 * Seeding PreviousDate with this yyyy-MM-dd value keeps launch from treating the run as a new
	 * day, which would reset the day's counts, as aNewDayResetsTheDaysCounts shows.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	InactivityWearActivity activity;
	/**
	 * Registered in device() and used again by move(), so the receiver's listener gets the
	 * readings from this exact sensor.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void device() {
		Start.prepareDevice();
		shadowOf(sensorManager()).addSensor(accelerometer);
		// The flag is static, so without this reset an accepted challenge would carry over into
		// the next test.
		InactivityWearReceiver.challengeAccepted = false;
	}

	/**
	 * Same file name as LayoutInflatedListener, and mode 0 is MODE_PRIVATE, so the test reads
	 * exactly what the activity writes.
	 */
	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.velrorex.inactivity", 0);
	}

	SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Clearing sentToPeer after start leaves only the messages caused by the test's own steps; the
	 * first test calls Start.launch directly so that it can check the start-up sync.
	 */
	InactivityWearActivity launch() throws Exception {
		activity = (InactivityWearActivity) Start.launch().get();
		sentToPeer().clear();
		return activity;
	}

	/**
	 * Looks in the activity's window first, then in each pager page, and keeps the first match, so
	 * a button on a page that the window lookup misses is still found. An id found nowhere leaves
	 * button null, and performClick then throws. settle lets posted work finish before the
	 * assertions.
	 */
	void click(int id) {
		View button = activity.findViewById(id);
		for (View page : activity.pagerAdapter.pages) {
			button = button != null ? button : page.findViewById(id);
		}
		button.performClick();
		settle();
	}

	/**
	 * Compares drawables by the resource id they were created from, so assertions can name
	 * R.drawable constants.
	 */
	int drawn(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * The clock moves first, so the reading arrives with the later time. Only z is set: 9.8 is
	 * gravity at rest, and 15 counts as movement.
	 */
	void move(int seconds, float z) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, z }).build());
	}

	/**
	 * The returned notification is the one posted with id 0, or null when the reminder posted
	 * none.
	 */
	Notification fireAlarm() throws Exception {
		// Delivered as the system delivers an alarm, with the application's context.
		alarms().getNextScheduledAlarm().operation.send(RuntimeEnvironment.getApplication(), 0, null);
		settle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(0);
	}

	/**
	 * Coach 3, interval 2 and 6 accepted challenges today should show the coach's idle animation,
	 * meter_4, the sleep icon and a purchase button (coach 3 is locked at first launch), with no
	 * pending challenge and a syncPackages/ request to the phone.
	 */
	@Test
	public void startShowsTheSavedCoachAndSyncsWithThePhone() throws Exception {
		prefs().edit().putInt("MessagePackageIndex", 3).putInt("IntervalIndex", 2).putString("PreviousDate", TODAY)
				.putInt("ChallengesAccepted", 6).commit();
		activity = (InactivityWearActivity) Start.launch().get();
		assertEquals(3, activity.coachIndex);
		assertEquals(2, activity.intervalIndex);
		assertEquals(R.drawable.fit_off_anim, drawn(activity.birdView.getBackground()));
		assertEquals(R.drawable.meter_4, drawn(activity.meterView.getBackground()));
		assertEquals(R.drawable.info_fit, drawn(activity.infoImageView.getDrawable()));
		assertEquals(R.drawable.button_sleep, drawn(activity.sleepButton.getDrawable()));
		assertEquals(View.VISIBLE, activity.purchaseButton.getVisibility());
		assertEquals(View.GONE, activity.challengePanel.getVisibility());
		assertEquals(6, prefs().getInt("ChallengesAccepted", 0));
		assertTrue(Wearable.MessageApi.listeners.contains(activity.receiver));
		assertEquals(Arrays.asList("syncPackages/"), sentToPeer());
	}

	/**
	 * On a round screen the round layout still provides the pager, and the browser shows coach 0's
	 * image.
	 */
	@Test
	@Config(qualifiers = "round")
	public void aRoundScreenInflatesTheRoundLayout() throws Exception {
		launch();
		assertTrue(activity.getResources().getConfiguration().isScreenRound());
		assertNotNull(activity.findViewById(R.id.pager));
		assertEquals(R.drawable.bird_on1, drawn(activity.characterView.getDrawable()));
	}

	/**
	 * Turning the reminder on with no saved interval schedules a repeating alarm every 30 × 60 ×
	 * 1000 = 1,800,000 ms and registers the sensor listener; turning it off cancels both.
	 */
	@Test
	public void sleepButtonTogglesTheReminderAlarmAndTheSensor() throws Exception {
		launch();
		click(R.id.btnStart);
		assertTrue(prefs().getBoolean("IsActive", false));
		assertEquals(30 * 60 * 1000L, alarms().peekNextScheduledAlarm().interval);
		assertTrue(shadowOf(sensorManager()).hasListener(activity.receiver));
		assertEquals(R.drawable.button_clock, drawn(activity.sleepButton.getDrawable()));
		assertEquals(R.drawable.bird_angry_anim, drawn(activity.birdView.getBackground()));
		click(R.id.btnStart);
		assertFalse(prefs().getBoolean("IsActive", true));
		assertNull(alarms().peekNextScheduledAlarm());
		assertFalse(shadowOf(sensorManager()).hasListener(activity.receiver));
		assertEquals(R.drawable.bird_off_anim, drawn(activity.birdView.getBackground()));
	}

	/**
	 * Five interval slots, 0 to 4: lowering from 0 gives 4, raising from 4 gives 0, then 1.
	 */
	@Test
	public void intervalButtonsWrapOverFiveSlots() throws Exception {
		launch();
		click(R.id.btnLowerIntensity);
		assertEquals(4, prefs().getInt("IntervalIndex", -1));
		click(R.id.btnIncreaseIntensity);
		assertEquals(0, prefs().getInt("IntervalIndex", -1));
		click(R.id.btnIncreaseIntensity);
		assertEquals(1, prefs().getInt("IntervalIndex", -1));
	}

	/**
	 * Five coaches wrap the same way: down from 0 reaches locked coach 4, and up twice goes 4 → 0
	 * → 1, where unlocked coach 1 hides the purchase button.
	 */
	@Test
	public void browsingWrapsOverTheCoachesAndOffersLockedOnesForSale() throws Exception {
		launch();
		click(R.id.btnDownArrow);
		assertEquals(4, activity.coachIndex);
		assertEquals(R.drawable.info_cat, drawn(activity.infoImageView.getDrawable()));
		assertEquals(View.VISIBLE, activity.purchaseButton.getVisibility());
		click(R.id.btnUpArrow);
		click(R.id.btnUpArrow);
		assertEquals(1, activity.coachIndex);
		assertEquals(R.drawable.lazy_on1, drawn(activity.characterView.getDrawable()));
		assertEquals(View.GONE, activity.purchaseButton.getVisibility());
	}

	/**
	 * Confirming unlocked coach 1 stores its index and message set, turns the reminder on and
	 * returns the pager to the coach page.
	 */
	@Test
	public void selectingAnUnlockedCoachMakesItTheActiveCoach() throws Exception {
		launch();
		activity.pager.setCurrentItem(1);
		click(R.id.btnUpArrow);
		click(R.id.btnSelectCoach);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to set Chip as your coach?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, prefs().getInt("MessagePackageIndex", 0));
		assertTrue(prefs().getString("Messages", "").startsWith("It's Alright/Feels Good Man/"));
		assertTrue(prefs().getBoolean("IsActive", false));
		assertNotNull(alarms().peekNextScheduledAlarm());
		assertEquals(0, activity.pager.getCurrentItem());
	}

	/**
	 * "No" leaves everything as it was. "Yes" on locked coach 4 opens the shop, stores nothing and
	 * keeps the reminder off.
	 */
	@Test
	public void aLockedCoachIsNotSelectedButOpensTheShopAndNoChangesNothing() throws Exception {
		launch();
		click(R.id.btnDownArrow);
		click(R.id.btnSelectCoach);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(View.GONE, activity.shopPanel.getVisibility());
		click(R.id.btnSelectCoach);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.shopPanel.getVisibility());
		assertEquals(0, prefs().getInt("MessagePackageIndex", 0));
		assertFalse(prefs().getBoolean("IsActive", false));
	}

	/**
	 * Both shop buttons send goToBuyScreen; btnOpenPhone also hides the shop, and btnCloseShop
	 * only hides it.
	 */
	@Test
	public void theShopAsksThePhoneToOpenItsBuyScreen() throws Exception {
		launch();
		click(R.id.btnOpenPhone2);
		activity.setShopVisible(true);
		click(R.id.btnOpenPhone);
		assertEquals(View.GONE, activity.shopPanel.getVisibility());
		assertEquals(Arrays.asList("goToBuyScreen", "goToBuyScreen"), sentToPeer());
		activity.setShopVisible(true);
		click(R.id.btnCloseShop);
		assertEquals(View.GONE, activity.shopPanel.getVisibility());
	}

	/**
	 * A stored challenge text shows the panel at launch; accepting raises the count from 2 to 3
	 * and clears the text, which hides the panel again.
	 */
	@Test
	public void acceptingAPendingChallengeCountsIt() throws Exception {
		prefs().edit().putString("ActivityDescriptionIndex", "Get Up!").putString("PreviousDate", TODAY)
				.putInt("ChallengesAccepted", 2).commit();
		launch();
		assertEquals(View.VISIBLE, activity.challengePanel.getVisibility());
		assertEquals("FP1 Activity1 Description", activity.logView.getText().toString());
		click(R.id.btnAcceptChallenge);
		assertEquals(View.GONE, activity.challengePanel.getVisibility());
		assertEquals(3, prefs().getInt("ChallengesAccepted", 0));
		assertEquals("", prefs().getString("ActivityDescriptionIndex", null));
		assertEquals("You Accepted. Score: 3", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A reminder with no movement counts one thrown challenge and posts a notification whose text,
	 * taken from the coach's messages, is also stored as the pending challenge. Firing Accept
	 * twice counts once. After sleep is toggled off and on, the same action counts again (2). The
	 * meter still shows meter_0 because the accept does not redraw it; the next reminder redraws
	 * it as meter_1 for 2 accepted.
	 */
	@Test
	public void aReminderWithoutMovementNotifiesAndAcceptIsCountedOncePerCycle() throws Exception {
		launch();
		click(R.id.btnStart);
		Notification notification = fireAlarm();
		assertEquals(1, prefs().getInt("ChallengesThrown", 0));
		assertEquals("New Message!", notification.extras.getString(Notification.EXTRA_TITLE));
		String message = notification.extras.getString(Notification.EXTRA_TEXT);
		assertTrue(Arrays.asList(activity.messages.toArray()).contains(message));
		assertEquals(message, prefs().getString("ActivityDescriptionIndex", ""));
		assertEquals(R.drawable.icon_bird, notification.getSmallIcon().getResId());
		assertEquals("Accept", notification.actions[0].title);
		notification.actions[0].actionIntent.send();
		notification.actions[0].actionIntent.send();
		settle();
		assertEquals(1, prefs().getInt("ChallengesAccepted", 0));
		assertEquals("You have fed Pudgy 1 times", ShadowToast.getTextOfLatestToast());
		click(R.id.btnStart);
		click(R.id.btnStart);
		notification.actions[0].actionIntent.send();
		settle();
		assertEquals(2, prefs().getInt("ChallengesAccepted", 0));
		assertEquals(R.drawable.meter_0, drawn(activity.meterView.getBackground()));
		fireAlarm();
		assertEquals(R.drawable.meter_1, drawn(activity.meterView.getBackground()));
	}

	/**
	 * After a gravity-only reading, five readings 4 s apart total 16,000 ms, since only the four
	 * gaps count. A 6 s gap, over 5 s, starts a new run and adds nothing. The next 4 s gap brings
	 * the total to 20,000 ms, which accepts the challenge. By the following reading the accept is
	 * counted once (1 → 2), the meter shows meter_1 and the coach is animated. The reminder then
	 * posts nothing and clears the flag. The final check uses >= because real milliseconds pass
	 * while the reminder runs.
	 */
	@Test
	@Config(instrumentedPackages = "com.velrorex.inactivity") // its clock reads follow the test's clock
	public void twentySecondsOfMovementAcceptTheChallengeOnce() throws Exception {
		prefs().edit().putString("PreviousDate", TODAY).putInt("ChallengesAccepted", 1).commit();
		launch();
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		click(R.id.btnStart);
		move(0, 9.8f); // gravity alone is no movement
		assertFalse(prefs().contains("TotalTimeDifference"));
		for (int second = 0; second <= 16; second += 4) {
			move(4, 15f);
		}
		assertEquals(16000, prefs().getLong("TotalTimeDifference", 0));
		move(6, 15f); // a gap over 5 s starts a new run and keeps the total
		move(4, 15f);
		assertEquals(20000, prefs().getLong("TotalTimeDifference", 0));
		assertTrue(InactivityWearReceiver.challengeAccepted);
		move(4, 15f);
		assertEquals(2, prefs().getInt("ChallengesAccepted", 0));
		assertEquals(R.drawable.meter_1, drawn(activity.meterView.getBackground()));
		assertEquals(R.drawable.bird_on_anim, drawn(activity.birdView.getBackground()));
		assertNull(fireAlarm());
		assertFalse(InactivityWearReceiver.challengeAccepted);
		move(4, 15f);
		assertTrue(prefs().getLong("TotalTimeDifference", 0) >= 4000); // the reminder took some ms
	}

	/**
	 * Starting from coach 0, down twice reaches locked coach 3. The message "3/3" unlocks it and
	 * hides the purchase button. setPackages/ then sets one flag per coach in index order, 1 for
	 * true and 0 for false, which locks coach 3 again.
	 */
	@Test
	public void messagesFromThePhoneUnlockCoaches() throws Exception {
		launch();
		click(R.id.btnStart);
		fireAlarm();
		click(R.id.btnDownArrow);
		click(R.id.btnDownArrow);
		assertEquals(View.VISIBLE, activity.purchaseButton.getVisibility());
		Wearable.MessageApi.deliver("3/3");
		settle();
		assertTrue(prefs().getBoolean("Package_3", false));
		assertEquals(View.GONE, activity.purchaseButton.getVisibility());
		Wearable.MessageApi.deliver("setPackages/1/0/1/0/1/");
		settle();
		assertEquals(Arrays.asList(true, false, true, false, true), Arrays.asList(prefs().getBoolean("Package_0", false),
				prefs().getBoolean("Package_1", true), prefs().getBoolean("Package_2", false),
				prefs().getBoolean("Package_3", true), prefs().getBoolean("Package_4", false)));
		assertEquals(View.VISIBLE, activity.purchaseButton.getVisibility());
	}

	/**
	 * A stored earlier date makes launch reset the accepted count to 0 and save today's date; a
	 * reminder does the same, so thrown restarts from 0 and counts 1.
	 */
	@Test
	public void aNewDayResetsTheDaysCounts() throws Exception {
		prefs().edit().putString("PreviousDate", "2020-02-02").putInt("ChallengesAccepted", 9)
				.putInt("ChallengesThrown", 7).commit();
		launch();
		assertEquals(R.drawable.meter_0, drawn(activity.meterView.getBackground()));
		assertEquals(0, prefs().getInt("ChallengesAccepted", -1));
		assertEquals(TODAY, prefs().getString("PreviousDate", ""));
		click(R.id.btnStart);
		prefs().edit().putString("PreviousDate", "2020-02-02").putInt("ChallengesAccepted", 5).commit();
		fireAlarm();
		assertEquals(0, prefs().getInt("ChallengesAccepted", -1));
		assertEquals(1, prefs().getInt("ChallengesThrown", -1));
		assertEquals(TODAY, prefs().getString("PreviousDate", ""));
	}

	/**
	 * Accepted count to meter band: 1 → meter_0, 2 → meter_1, 3 → meter_2, 5 → meter_3, 6 →
	 * meter_4, 9 → meter_5; refreshMeter reads the stored count directly.
	 */
	@Test
	public void meterBandsFollowAcceptedChallenges() throws Exception {
		launch();
		int[] accepted = { 1, 2, 3, 5, 6, 9 };
		int[] meter = { R.drawable.meter_0, R.drawable.meter_1, R.drawable.meter_2, R.drawable.meter_3,
				R.drawable.meter_4, R.drawable.meter_5 };
		for (int i = 0; i < accepted.length; i++) {
			prefs().edit().putInt("ChallengesAccepted", accepted[i]).commit();
			activity.refreshMeter();
			assertEquals("accepted " + accepted[i], meter[i], drawn(activity.meterView.getBackground()));
		}
	}
}
