/*
 * Tests drive the launched flashlight app through Robolectric as a user and the system would:
 * touches on the surface view in design coordinates, battery-changed broadcasts, and main-looper
 * time, which also carries the director's frame callback. launch builds the activity and captures
 * the scene layer and surface view that every test and helper uses. Results are read back from the
 * static camera in GameUtils, from the scene's sprites, and from sprite positions converted back
 * into top-down design y. Counting flash-mode changes frame by frame measures blink pace without
 * reading any timer.
 */
package com.pelvania.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelvania.common.GameUtils;
import com.pelvania.flashlighter.MainActivity;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as launched: touches on its surface view, battery broadcasts and main-looper time. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
	private static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;
	private static final String OFF = Camera.Parameters.FLASH_MODE_OFF;
	/** Design y of the frequency stops: steady, medium, high, SOS. */
	private static final float[] STOPS = { 949.5f, 798.5f, 639.5f, 480.5f };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MainScene scene;
	private View view;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The scene layer is assumed to be the running scene's first child, so every sprite field
		// read below comes from this cast.
		scene = (MainScene) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * GameUtils fields are static and outlive each activity, so a level left by one test would
	 * change the red sprite that the next test expects first.
	 */
	@After
	public void newProcess() {
		// A start on a device is a new process, where no level has arrived yet.
		GameUtils.g_iBatteryState = 0;
	}

	@Test
	public void startLightsTheTorchWithTheSceneUnderTheBanner() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(view instanceof CCGLSurfaceView);
		AdView banner = (AdView) ((ViewGroup) view.getParent()).getChildAt(1);
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertSame(AdSize.BANNER, banner.getAdSize());
		assertEquals("YOUR_AD_UNIT_ID", banner.getAdUnitId());
		assertNotNull(banner.getRequest());
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		assertEquals(TORCH, flashMode());
		assertTrue(shadowOf(GameUtils.camera).isPreviewing());
		assertEquals(799.5f, designY(scene.m_sOnOffButton), 0.01f);
		assertEquals(STOPS[0], designY(scene.m_sFrequancyButton), 0.01f);
		assertTrue(scene.m_sLowFreqLightSprite.getVisible());
		assertFalse(scene.m_sLowFreqSprite.getVisible());
		assertTrue(scene.m_sTopLightSprite.getVisible());
		// On the steady stop the mode must not change at all over one second of frames.
		assertEquals(0, flips(1));
		assertEquals(TORCH, flashMode());
	}

	@Test
	public void batterySpriteShowsTheLevelsBand() {
		assertEquals("battery_red.png", scene.m_sBatterySprite.getFile());
		// 45 selects the yellow band once the 0.1 s idle in battery() has run a few frames.
		battery(45);
		assertEquals("battery_yellow.png", scene.m_sBatterySprite.getFile());
		// batteryState has stopped, and Update does not run until a slider is released.
		battery(80);
		assertEquals("battery_yellow.png", scene.m_sBatterySprite.getFile());
		drag(686.5f, STOPS[0], STOPS[1]);
		idle(0.5f);
		CCSprite blue = scene.m_sBatterySprite;
		assertEquals("battery_blue.png", blue.getFile());
		// The red band replaces the blue sprite with a new node, so the old one must be gone from
		// the scene's children.
		battery(10);
		idle(0.5f);
		assertEquals("battery_red.png", scene.m_sBatterySprite.getFile());
		assertFalse(scene.getChildren().contains(blue));
	}

	@Test
	public void onOffSliderTurnsTheFlashOffAndBringsItBack() {
		// The on/off knob rests at design y 799.5 and follows the finger down to a limit 100 units
		// lower, at 899.5.
		touch(MotionEvent.ACTION_DOWN, 144, 799.5f);
		touch(MotionEvent.ACTION_MOVE, 144, 870);
		assertEquals(870, designY(scene.m_sOnOffButton), 0.01f);
		touch(MotionEvent.ACTION_MOVE, 144, 1100);
		assertEquals(899.5f, designY(scene.m_sOnOffButton), 0.01f);
		touch(MotionEvent.ACTION_UP, 144, 1100);
		// The top light hides on release, but the flash mode only turns off after a few frames.
		assertFalse(scene.m_sTopLightSprite.getVisible());
		idle(0.2f);
		assertEquals(OFF, flashMode());
		assertTrue(scene.m_sOffLightSprite.getVisible());
		assertFalse(scene.m_sOnLightSprite.getVisible());
		// While off, no stop blinks.
		drag(686.5f, STOPS[0], STOPS[3]);
		assertEquals(0, flips(2));
		assertEquals(OFF, flashMode());
		// A drag that starts away from the knob moves nothing.
		drag(400, 600, 799.5f);
		assertEquals(899.5f, designY(scene.m_sOnOffButton), 0.01f);
		drag(144, 899.5f, 820);
		idle(0.2f);
		// Released at 820, short of the stop, the knob returns to 799.5 within 0.2 s.
		assertEquals(799.5f, designY(scene.m_sOnOffButton), 0.01f);
		assertTrue(scene.m_sTopLightSprite.getVisible());
		assertTrue(scene.m_sOnLightSprite.getVisible());
		// The SOS stop chosen while the light was off takes effect as soon as it turns on again.
		assertTrue(flips(1) > 10);
	}

	@Test
	public void frequencyStopsLightAndBlinkAtTheirPace() {
		CCSprite[] lit = { scene.m_sLowFreqLightSprite, scene.m_sMediumFreqLightSprite, scene.m_sHighFreqLightSprite,
				scene.m_sSosLightSprite };
		int[] flips = new int[4];
		float from = STOPS[0];
		// Ending at stop 0 brings the knob back to steady, which the checks after the loop need.
		for (int stop : new int[] { 1, 2, 3, 0 }) {
			// Released a little off the stop, the knob snaps onto it.
			drag(686.5f, from, STOPS[stop] + 30);
			idle(0.2f);
			from = STOPS[stop];
			assertEquals(from, designY(scene.m_sFrequancyButton), 0.01f);
			for (int i = 0; i < 4; i++)
				assertEquals(i == stop, lit[i].getVisible());
			flips[stop] = flips(4);
		}
		// Each count covers 240 frames, so a high pace gives about 2.5 times the medium stop's
		// changes and SOS about 5 times.
		assertEquals(2.5, (double) flips[2] / flips[1], 0.25);
		assertEquals(5, (double) flips[3] / flips[1], 0.5);
		// Steady: at most two calls, then the torch stays on.
		assertTrue(flips[0] <= 2);
		assertEquals(TORCH, flashMode());
		assertEquals(0, flips(1));
		// The knob stays within its track at both ends.
		touch(MotionEvent.ACTION_DOWN, 686.5f, STOPS[0]);
		// Moving past either end clamps the knob to the SOS stop, 480.5, or the steady stop,
		// 949.5.
		touch(MotionEvent.ACTION_MOVE, 686.5f, 100);
		assertEquals(480.5f, designY(scene.m_sFrequancyButton), 0.01f);
		touch(MotionEvent.ACTION_MOVE, 686.5f, 1200);
		assertEquals(949.5f, designY(scene.m_sFrequancyButton), 0.01f);
	}

	@Test
	public void leavingReleasesTheCameraAndFinishes() {
		for (int way = 0; way < 4; way++) {
			// Way 0 reuses the activity from launch; each other way builds a new one, which opens
			// its own camera.
			ActivityController<MainActivity> launched = way == 0 ? controller : Robolectric.buildActivity(MainActivity.class).setup();
			// Captured before leaving, because leaving sets GameUtils.camera to null.
			Camera camera = GameUtils.camera;
			if (way == 0)
				launched.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else if (way == 1)
				launched.pause();
			else if (way == 2)
				launched.windowFocusChanged(false);
			else {
				launched.get().finish();
				launched.destroy();
			}
			assertTrue(shadowOf(camera).isReleased());
			assertNull(GameUtils.camera);
			assertTrue(launched.get().isFinishing());
		}
	}

	@Test
	public void scenePauseHoldsItsTimersUntilResume() {
		Camera camera = GameUtils.camera;
		scene.onPause(null);
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(GameUtils.camera);
		battery(45);
		// While the director is paused no frame runs, so the level has arrived but the sprite
		// stays red.
		assertEquals("battery_red.png", scene.m_sBatterySprite.getFile());
		// Resume opens the camera again, and its preview and flash work.
		scene.onResume(null);
		assertFalse(CCDirector.sharedDirector().getIsPaused());
		assertTrue(shadowOf(GameUtils.camera).isPreviewing());
		assertEquals(TORCH, flashMode());
		idle(0.1f);
		assertEquals("battery_yellow.png", scene.m_sBatterySprite.getFile());
	}

	@Test
	public void sharedGameLayerIsTheRunningScene() {
		assertSame(scene, MainScene.sharedGameLayer());
	}

	@Test
	public void layoutHelpersMapDesignPointsOntoTheWindow() {
		CGSize win = CCDirector.sharedDirector().winSize();
		assertEquals(win.width, GameUtils.getX(797), 0.01f);
		// The design height is 1281 and y is flipped: design 0 maps to the window's top edge and
		// 1281 to its bottom edge.
		assertEquals(win.height, GameUtils.getY(0), 0.01f);
		assertEquals(0, GameUtils.getY(1281), 0.01f);
		CGPoint p = GameUtils.getPos(CGPoint.ccp(398.5f, 320.25f));
		assertEquals(win.width / 2, p.x, 0.01f);
		// Design y 320.25 is a quarter of 1281 from the top, so after the flip it lies three
		// quarters of the way up.
		assertEquals(win.height * 0.75f, p.y, 0.01f);
	}

	private void battery(int level) {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
		idle(0.1f);
	}

	private void touch(int action, float x, float y) {
		// Design coordinates are multiplied by the app's scale to give pixels; for example, y
		// 799.5 becomes 799.5 * g_fScaleY.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * GameUtils.g_fScaleX, y * GameUtils.g_fScaleY, 0));
	}

	private void drag(float x, float fromY, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, fromY);
		touch(MotionEvent.ACTION_MOVE, x, toY);
		touch(MotionEvent.ACTION_UP, x, toY);
	}

	private static float designY(CCSprite sprite) {
		// This reverses the scale and the flip: a GL y of 481.5 * g_fScaleY gives design y 1281 -
		// 481.5 = 799.5.
		return 1281 - sprite.getPosition().y / GameUtils.g_fScaleY;
	}

	private static void idle(float seconds) {
		// Runs every main-looper task due within the span; idle(1/60f) truncates to 16 ms, which
		// matches the director's 1000 / 60 ms frame delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static String flashMode() {
		return GameUtils.camera.getParameters().getFlashMode();
	}

	/** Counts the flash's changes over the given time, read once a frame. */
	private static int flips(float seconds) {
		int flips = 0;
		String mode = flashMode();
		// Runs seconds * 60 frames, for example 240 for four seconds; each on-off blink counts as
		// two changes.
		for (int frame = 0; frame < seconds * 60; frame++) {
			idle(1 / 60f);
			String now = flashMode();
			if (!now.equals(mode))
				flips++;
			mode = now;
		}
		return flips;
	}
}
