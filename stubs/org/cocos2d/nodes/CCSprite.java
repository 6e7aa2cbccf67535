/*
 * Stand-in for the cocos2d-android engine's CCSprite (no registry serves the engine): a node whose
 * image is loaded from the app's assets. It draws nothing.
 */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CCSprite extends CCNode {
	private final String file;
	private final Bitmap texture;

	private CCSprite(String file) {
		this.file = file;
		try (InputStream in = CCDirector.sharedDirector().getOpenGLView().getContext().getAssets().open(file)) {
			texture = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("no image in assets: " + file, e);
		}
	}

	public static CCSprite sprite(String file) {
		return new CCSprite(file);
	}

	public String getFile() {
		return file;
	}
}
