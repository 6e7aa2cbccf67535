/*
 * Stand-in for the cocos2d-android engine's CCDirector (no registry serves the engine): runs one
 * scene, and while it is not paused advances that scene's timers and actions by a frame every 1/60 s
 * on the main looper, as long as its view is on a window. It draws nothing.
 */
package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector sharedDirector = new CCDirector();

	private final CGSize winSize = new CGSize(0, 0);
	private View openGLView;
	private CCScene runningScene;
	private boolean paused;
	private Handler handler;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			if (!paused && runningScene != null && openGLView.isAttachedToWindow())
				((CCNode) runningScene).tick(dt);
			handler.postDelayed(this, 1000 / 60);
		}
	};

	public static CCDirector sharedDirector() {
		return sharedDirector;
	}

	/** Takes the window size from the view's display and starts the frames on the main looper. */
	public void attachInView(View view) {
		openGLView = view;
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		winSize.width = metrics.widthPixels;
		winSize.height = metrics.heightPixels;
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 1000 / 60);
	}

	public View getOpenGLView() {
		return openGLView;
	}

	public CGSize winSize() {
		return new CGSize(winSize.width, winSize.height);
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean getIsPaused() {
		return paused;
	}

	/** Turns a top-down view point into a bottom-up GL point. */
	public CGPoint convertToGL(CGPoint viewPoint) {
		return CGPoint.ccp(viewPoint.x, winSize.height - viewPoint.y);
	}
}
