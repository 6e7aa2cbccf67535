/*
 * Maps layout coordinates to screen points, scaling x by window width/797 and flipping y as 1281
 * minus y before scaling by height/1281; also holds the battery level and camera the other classes
 * share.
 */
package com.pelvania.common;

import android.hardware.Camera;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GameUtils {
	
	public static float g_fScaleX = CCDirector.sharedDirector().winSize().width / 797 ;
	public static float g_fScaleY = CCDirector.sharedDirector().winSize().height / 1281 ;
	
	public static int g_iBatteryState = 0;
	
	public static CGSize g_sSize = CCDirector.sharedDirector().winSize();
	
	public static Camera camera = null ;
	
	public static float getX(float cx){
		return cx * g_fScaleX ;
	}
	
	public static float getY(float cy){
		// Example: cy 1281 gives 0 and cy 0 gives the full window height.
		return (1281 - cy) * g_fScaleY;
		
	}
	
	public static CGPoint getPos(CGPoint pos){
		return  CGPoint.ccp(pos.x * GameUtils.g_fScaleX, ( 1281 - pos.y ) * GameUtils.g_fScaleY );
	}
}
