/*
 * Stand-in for the cocos2d-android engine's GL surface view (no registry serves the engine): a
 * plain View that hands its touches to the running scene's layers. It renders nothing.
 */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			for (CCNode node : new ArrayList<>(scene.getChildren()))
				if (node instanceof CCLayer)
					((CCLayer) node).dispatchTouch(event);
		return true;
	}
}
