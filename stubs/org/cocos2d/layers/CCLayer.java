/*
 * Stand-in for the cocos2d-android engine's CCLayer (no registry serves the engine): a node that,
 * with touches enabled, gets the surface view's touches.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean isTouchEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	/** Hands a touch on to the ccTouches method of its action, when touches are enabled. */
	public boolean dispatchTouch(MotionEvent event) {
		if (!isTouchEnabled)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return ccTouchesBegan(event);
		case MotionEvent.ACTION_MOVE:
			return ccTouchesMoved(event);
		case MotionEvent.ACTION_UP:
			return ccTouchesEnded(event);
		// Cancel is dropped here; cocos2d calls ccTouchesCancelled.
		default:
			return false;
		}
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}
}
