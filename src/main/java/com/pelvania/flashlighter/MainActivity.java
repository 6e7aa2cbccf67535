/*
 * Shows the flashlight screen: a cocos2d GL view running a MainScene, a banner ad over its
 * bottom-right corner, and a battery receiver that writes the level into GameUtils for the scene
 * to poll. The shared camera is stopped and released on pause, on any key press, on focus loss and
 * on destroy; the first three also finish the activity, so the camera is let go whenever the
 * screen leaves the foreground.
 */
package com.pelvania.flashlighter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelvania.common.GameUtils;
import com.pelvania.scene.MainScene;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity {
    
	private CCGLSurfaceView mGLSurfaceView;
	private boolean isCreated = false;
	
	AdView adView ;
	
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing level extra gives 0, which MainScene treats as low (red icon, below 30).
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			GameUtils.g_iBatteryState = level;
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// remove title bar  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set orientation vertical
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		    	
        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView); 	
      
    	// The callback runs later on the main thread, so the MainScene built below still reads the
    	// initial 0 and depends on its own polling to catch the first real level.
    	this.registerReceiver(this.mBatInfoReceiver,
    			new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		
		CCScene scene = CCScene.node();
		// MainScene opens a camera only when this field is null, so any camera left from an
		// earlier instance is released first.
		if(GameUtils.camera != null){
    		GameUtils.camera.stopPreview();
    		GameUtils.camera.release();	
    		GameUtils.camera = null;
    	}   
    	
    	scene.addChild(new MainScene(this));
		CCDirector.sharedDirector().runWithScene(scene);
		
		// Added after the GL view, so the banner is laid over it instead of replacing it.
		this.addContentView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		adView.loadAd(new AdRequest());
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		if(GameUtils.camera != null){
			GameUtils.camera.stopPreview();
			GameUtils.camera.release();	
			GameUtils.camera = null;
		}			
		this.finish();
	}
   
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Any key, not only Back, releases the camera and closes the activity.
    	if(GameUtils.camera != null){
    		GameUtils.camera.stopPreview();
    		GameUtils.camera.release();	
    		GameUtils.camera = null;
    	}    	
    	finish();
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if (hasFocus == false) {
    		if(GameUtils.camera != null){
        		GameUtils.camera.stopPreview();
        		GameUtils.camera.release();	
        		GameUtils.camera = null;
        	}
    		super.finish();
		}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(this.mBatInfoReceiver);
		adView.destroy();
		if(GameUtils.camera != null){
    		GameUtils.camera.stopPreview();
    		GameUtils.camera.release();	
    		GameUtils.camera = null;
    	}
	}
}
