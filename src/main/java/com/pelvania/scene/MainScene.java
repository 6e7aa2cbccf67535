/*
 * Builds a flashlight panel of sprites: an on/off slider, a four-stop frequency slider with plain
 * and lit labels, and a battery icon. The constructor opens the shared camera and createBackGround
 * turns the torch on. Touches drag the sliders; on release each snaps to a stop and, once the move
 * animation ends, calls updateBoard, which runs initStats. initStats reads m_fOn and m_iFrequancy,
 * swaps the visible labels and schedules Update at that stop's period; Update flips the flash
 * between torch and off each tick and refreshes the battery icon.
 */
package com.pelvania.scene;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.pelvania.common.GameUtils;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class MainScene  extends CCLayer{
	
	/**
	 * Fetched once in createBackGround; every flash change edits and reapplies this same object,
	 * and onResume applies it to a newly opened camera, so it carries the last flash mode set.
	 */
	private Camera.Parameters  params;
	
	/**
	 * Set by each constructor call, so it always points at the most recently built scene.
	 */
	private static MainScene			_sharedGameLayer = null;
	
	/**
	 * Set in ccTouchesBegan when the touch lands near a button and cleared at the end of every
	 * touch; ccTouchesMoved and ccTouchesEnded act only on buttons whose flag is set.
	 */
	boolean 		m_fTouchFrequancyBtn;
	boolean 		m_fTouchOnOffBtn;
	
	/**
	 * Each lit label sits at the same position as its plain label but at z 1, so showing one and
	 * hiding the other swaps the look in place.
	 */
	CCSprite 		m_sSosLightSprite;
	CCSprite 		m_sHighFreqLightSprite;
	CCSprite 		m_sMediumFreqLightSprite;
	CCSprite 		m_sLowFreqLightSprite;
	
	CCSprite 		m_sOnLightSprite;
	CCSprite 		m_sOffLightSprite;
	
	CCSprite 		m_sTopLightSprite;
	
	CCSprite 		m_sSosSprite;
	CCSprite 		m_sHighFreqSprite;
	CCSprite 		m_sMediumFreqSprite;
	CCSprite 		m_sLowFreqSprite;
	
	CCSprite 		m_sOnOffButton;
	CCSprite 		m_sFrequancyButton;
	
	CCSprite 		m_sBatterySprite;
	
    boolean			m_fFlag = false;
    
    /**
     * True when Update's next tick should turn the flash off; it starts true because
     * createBackGround leaves the torch on.
     */
    boolean 		m_fFlashOnStats = true;
    
    boolean			m_fOn = true ;
    /**
     * Stop index 0 to 3, matching release positions at layout y 949.5, 798.5, 639.5 and 480.5 on
     * the frequency slider.
     */
    int				m_iFrequancy = 0 ;
    int 			batteryLevel = -1;
    
	public MainScene(Activity act) {
		_sharedGameLayer = this;
		this.setIsTouchEnabled(true);
		
		if(GameUtils.camera == null){    	    		
			try{
				// If opening fails, any half-opened camera is released and one retry is made; a
				// second failure throws out of the constructor.
				GameUtils.camera=Camera.open(); 
			}catch (Exception e) {
				// release any half-opened camera and try once more
				if(GameUtils.camera != null){
					GameUtils.camera.stopPreview();
					GameUtils.camera.release();	
					GameUtils.camera = null;
				}
				
				GameUtils.camera = Camera.open();
			}
    	} 
		
		createBackGround();

		// Thresholds: below 30 red, 30 to 59 yellow, 60 and up blue; for example level 45 shows
		// yellow.
		batteryLevel = GameUtils.g_iBatteryState;
		if(batteryLevel < 30){
			m_sBatterySprite = makeSprite("battery_red.png", CGPoint.ccp(400f,337.5f),0);
		}
		else if(batteryLevel < 60){
			m_sBatterySprite = makeSprite("battery_yellow.png", CGPoint.ccp(400f,337.5f),0);
		}
		else{
			m_sBatterySprite = makeSprite("battery_blue.png", CGPoint.ccp(400f,337.5f),0);
		}
		
		// setScale sets both axes to the vertical factor, replacing the separate X and Y scales
		// from makeSprite, so the icon keeps its proportions.
		m_sBatterySprite.setScale(GameUtils.g_fScaleY);
		m_sBatterySprite.setVisible(true);
		
		// No interval is given, so batteryState runs every frame until the level changes.
		schedule("batteryState");
	}
	
	/**
	 * Polls until the receiver's level differs from the one read at construction, then draws the
	 * matching icon once and stops; later changes are handled by Update.
	 */
	public void batteryState(float dt){
		if(batteryLevel == GameUtils.g_iBatteryState)
			return ;
		
		batteryLevel = GameUtils.g_iBatteryState;
		
		if(batteryLevel < 30){
			m_sBatterySprite = makeSprite("battery_red.png", CGPoint.ccp(400f,337.5f),0);
		}
		else if(batteryLevel < 60){
			m_sBatterySprite = makeSprite("battery_yellow.png", CGPoint.ccp(400f,337.5f),0);
		}
		else{
			m_sBatterySprite = makeSprite("battery_blue.png", CGPoint.ccp(400f,337.5f),0);
		}
		
		m_sBatterySprite.setScale(GameUtils.g_fScaleY);
		m_sBatterySprite.setVisible(true);
		
		unschedule("batteryState");
	}
	
	/**
	 * Returns null until a scene has been constructed.
	 */
	public static MainScene sharedGameLayer() {
		return _sharedGameLayer;
	}
	
	/**
	 * Expects the shared camera to be open; pauses the director and this layer's scheduled
	 * selectors before letting the camera go.
	 */
	public void onPause(Object sender){
		CCDirector.sharedDirector().pause();
		this.pauseSchedulerAndActions();
      
		GameUtils.camera.stopPreview();
		GameUtils.camera.release();	
		GameUtils.camera = null;
	}
	
	public void onResume(Object sender){		
		CCDirector.sharedDirector().resume();
		this.resumeSchedulerAndActions();
		
		// onPause released the camera: open it again with the flash mode last set.
		if(GameUtils.camera == null){
			GameUtils.camera = Camera.open();
			GameUtils.camera.setParameters(params);
			GameUtils.camera.startPreview();
		}
	}

	/**
	 * Must run with the camera already open, since params is read from it first. The initial
	 * layout matches stop 0 with the switch on: the low-frequency label and the On label are lit.
	 */
	public void createBackGround(){
		params = GameUtils.camera.getParameters();
		
		// z -1 keeps the background behind every other sprite.
		CCSprite bg = makeSprite("background.png", CGPoint.ccp(398.5f, 640.5f),-1 );
		
		CCSprite Dot1 = makeSprite("dot.png", CGPoint.ccp(744.5f, 74.5f),0 );
		Dot1.setScale(GameUtils.g_fScaleY);
		CCSprite Dot2 = makeSprite("dot.png", CGPoint.ccp(52.5f, 74.5f), 0);
		Dot2.setScale(GameUtils.g_fScaleY);
		
		CCSprite Off = makeSprite("o.png", CGPoint.ccp(144f, 1004f), 0);
		Off.setScale(GameUtils.g_fScaleY);
		CCSprite On = makeSprite("on.png", CGPoint.ccp(144f, 687.5f), 0);
		On.setScale(GameUtils.g_fScaleY);
		
		m_sSosSprite = makeSprite("sos.png", CGPoint.ccp(595f, 468.5f), 0);
		m_sSosSprite.setScale(GameUtils.g_fScaleY);
		m_sSosSprite.setVisible(true);
		
		m_sHighFreqSprite = makeSprite("highfreq.png", CGPoint.ccp(595f, 627.5f), 0);
		m_sHighFreqSprite.setScale(GameUtils.g_fScaleY);
		m_sHighFreqSprite.setVisible(true);
		
		m_sMediumFreqSprite = makeSprite("mediumfreq.png", CGPoint.ccp(595f, 781.5f), 0);
		m_sMediumFreqSprite.setScale(GameUtils.g_fScaleY);
		m_sMediumFreqSprite.setVisible(true);
		
		m_sLowFreqSprite = makeSprite("lowfreq.png", CGPoint.ccp(595f, 941.5f), 0);
		m_sLowFreqSprite.setScale(GameUtils.g_fScaleY);
		m_sLowFreqSprite.setVisible(false);
		
		m_sSosLightSprite = makeSprite("sos_red.png", CGPoint.ccp(595f, 468.5f), 1);
		m_sSosLightSprite.setScale(GameUtils.g_fScaleY);
		m_sSosLightSprite.setVisible(false);
		
		m_sHighFreqLightSprite = makeSprite("highfreq_blue.png", CGPoint.ccp(595f, 627.5f), 1);
		m_sHighFreqLightSprite.setScale(GameUtils.g_fScaleY);
		m_sHighFreqLightSprite.setVisible(false);
		
		m_sMediumFreqLightSprite = makeSprite("mediumfreq_blue.png", CGPoint.ccp(595f, 781.5f), 1);
		m_sMediumFreqLightSprite.setScale(GameUtils.g_fScaleY);
		m_sMediumFreqLightSprite.setVisible(false);
		
		m_sLowFreqLightSprite = makeSprite("lowfreq_blue.png", CGPoint.ccp(595f, 941.5f), 1);
		m_sLowFreqLightSprite.setScale(GameUtils.g_fScaleY);
		m_sLowFreqLightSprite.setVisible(true);
		
		m_sOffLightSprite = makeSprite("o_light.png", CGPoint.ccp(144f, 1004f), 0);
		m_sOffLightSprite.setScale(GameUtils.g_fScaleY);
		m_sOffLightSprite.setVisible(false);
		
		m_sOnLightSprite = makeSprite("on_light.png", CGPoint.ccp(144f, 687.5f), 0);
		m_sOnLightSprite.setScale(GameUtils.g_fScaleY);
		m_sOnLightSprite.setVisible(true);
		
		// No setScale here, so this sprite keeps makeSprite's separate X and Y scales.
		m_sTopLightSprite = makeSprite("top_light.png", CGPoint.ccp(399.5f, 77f), 0);
		m_sTopLightSprite.setVisible(true);
		
		CCSprite onoff = makeSprite("onoff_bar.png", CGPoint.ccp(144, 860.5f), 0);
		onoff.setScale(GameUtils.g_fScaleY);
		
		CCSprite frequancy = makeSprite("frequancy_bar.png", CGPoint.ccp(686, 716), 0);
		frequancy.setScale(GameUtils.g_fScaleY);
		
		m_sOnOffButton = makeSprite("onoff_button.png", CGPoint.ccp(144, 799.5f), 0);
		m_sOnOffButton.setScale(GameUtils.g_fScaleY);
		
		m_sFrequancyButton =  makeSprite("frequancy_button.png", CGPoint.ccp(686.5f, 949.5f), 0);
		m_sFrequancyButton.setScale(GameUtils.g_fScaleY);
		
		unschedule("Update");
		
		// Torch is on from the start; Update is not scheduled until initStats runs after the first
		// slider release.
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		GameUtils.camera.setParameters(params);
		GameUtils.camera.startPreview();    
	}
	
	public void initStats(){
		// Also removes batteryState, so after the first slider release only Update refreshes the
		// battery icon.
		unscheduleAllSelectors();
		
		switch (m_iFrequancy) {
			case 0:
			{
				// All four plain labels are shown, then the one for this stop is hidden and its
				// lit label shown; the same pattern repeats per case.
				m_sSosSprite.setVisible(true);
				m_sHighFreqSprite.setVisible(true);
				m_sMediumFreqSprite.setVisible(true);
				m_sLowFreqSprite.setVisible(true);
				
				m_sLowFreqSprite.setVisible(false);
				
				m_sSosLightSprite.setVisible(false);
				m_sHighFreqLightSprite.setVisible(false);
				m_sMediumFreqLightSprite.setVisible(false);
				m_sLowFreqLightSprite.setVisible(true);
				
				// Tick periods per stop: 0 gives 0.5 s, 1 gives 0.25 s, 2 gives 0.1 s, 3 gives
				// 0.05 s.
				schedule("Update", 0.5f);
			}
			break;
			
			case 1:
			{
				m_sSosSprite.setVisible(true);
				m_sHighFreqSprite.setVisible(true);
				m_sMediumFreqSprite.setVisible(true);
				m_sLowFreqSprite.setVisible(true);
				
				m_sMediumFreqSprite.setVisible(false);
				
				m_sSosLightSprite.setVisible(false);
				m_sHighFreqLightSprite.setVisible(false);
				m_sMediumFreqLightSprite.setVisible(true);
				m_sLowFreqLightSprite.setVisible(false);
				
				schedule("Update", 0.25f);
			}
			break;
			
			case 2:
			{
				m_sSosSprite.setVisible(true);
				m_sHighFreqSprite.setVisible(true);
				m_sMediumFreqSprite.setVisible(true);
				m_sLowFreqSprite.setVisible(true);
				
				m_sHighFreqSprite.setVisible(false);
				
				m_sSosLightSprite.setVisible(false);
				m_sHighFreqLightSprite.setVisible(true);
				m_sMediumFreqLightSprite.setVisible(false);
				m_sLowFreqLightSprite.setVisible(false);
				
				schedule("Update", 0.1f);
			}
			
			break;
			
			case 3:
			{
				m_sSosSprite.setVisible(true);
				m_sHighFreqSprite.setVisible(true);
				m_sMediumFreqSprite.setVisible(true);
				m_sLowFreqSprite.setVisible(true);
				
				m_sSosSprite.setVisible(false);
				
				m_sSosLightSprite.setVisible(true);
				m_sHighFreqLightSprite.setVisible(false);
				m_sMediumFreqLightSprite.setVisible(false);
				m_sLowFreqLightSprite.setVisible(false);
				
				schedule("Update", 0.05f);
			}
			
			break;

		default:
			break;
		}
		
		// Switched off: Update is dropped after the schedule above and the flash is set off;
		// m_fFlashOnStats is left as is, and switching back on reschedules Update from that value.
		if(m_fOn){			
			m_sOnLightSprite.setVisible(true);
			m_sOffLightSprite.setVisible(false);			
		}
		else
		{
			m_sOffLightSprite.setVisible(true);
			m_sOnLightSprite.setVisible(false);	
			
			unschedule("Update");
			
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			GameUtils.camera.setParameters(params);
			GameUtils.camera.startPreview();
		}
	}
	
	public void Update(float dt){
		// Unlike batteryState, the old icon is removed before the new one is added, so only one
		// icon is drawn.
		if(batteryLevel != GameUtils.g_iBatteryState){
			this.removeChild(m_sBatterySprite, true);
			
			batteryLevel = GameUtils.g_iBatteryState;
			if(batteryLevel < 30){
				m_sBatterySprite = makeSprite("battery_red.png", CGPoint.ccp(400f,337.5f),0);
			}
			else if(batteryLevel < 60){
				m_sBatterySprite = makeSprite("battery_yellow.png", CGPoint.ccp(400f,337.5f),0);
			}
			else{
				m_sBatterySprite = makeSprite("battery_blue.png", CGPoint.ccp(400f,337.5f),0);
			}
			m_sBatterySprite.setScale(GameUtils.g_fScaleY);
		}
		
		// Each tick applies the flash mode the flag asks for; at stop 2, for example, the flash
		// changes every 0.1 s, a full on-off cycle taking 0.2 s.
		if(m_fFlashOnStats){
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      		GameUtils.camera.setParameters(params);
      		GameUtils.camera.startPreview();
		}
		else
		{			
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
       		GameUtils.camera.setParameters(params);
       		GameUtils.camera.startPreview();
		}
		
		// At stop 0 the tick that sets the torch unschedules instead of toggling, so the sequence
		// is off for 0.5 s, then steady torch.
		if((m_iFrequancy == 0) && !m_fFlashOnStats){
			unschedule("Update");
		}
		else
			m_fFlashOnStats = !m_fFlashOnStats;
	}
	
	/**
	 * Changes the passed point in place with the same mapping as GameUtils.getPos; for example
	 * (144, 687.5) becomes (144 times g_fScaleX, 593.5 times g_fScaleY). Callers pass a fresh
	 * point each time.
	 */
	public CCSprite makeSprite(String fileName,CGPoint pos, int zOrder){
		pos.x *= GameUtils.g_fScaleX;
		pos.y = (1281 - pos.y) * GameUtils.g_fScaleY;
		
		CCSprite sprite = CCSprite.sprite(fileName);
		sprite.setScaleX(GameUtils.g_fScaleX);
		sprite.setScaleY(GameUtils.g_fScaleY);
		
		sprite.setPosition(pos);
		addChild(sprite, zOrder);
		return sprite;
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());	
		// convertToGL turns the view's top-left-origin touch into the bottom-left-origin space the
		// sprite positions use.
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		float dis = CGPoint.ccpDistance(m_sOnOffButton.getPosition(), touchLocation);
		// Hit radius is 70 layout units scaled by the horizontal factor; a touch within range of
		// both buttons sets both flags.
		if(dis < 70 * GameUtils.g_fScaleX )
		{
			m_fTouchOnOffBtn = true;
		}
		
		dis = CGPoint.ccpDistance(m_sFrequancyButton.getPosition(), touchLocation);
		if(dis < 70 * GameUtils.g_fScaleX )
		{
			m_fTouchFrequancyBtn = true;
		}
		
		return super.ccTouchesBegan(event);
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());	
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		if(m_fTouchOnOffBtn){
			
			// getY flips, so the on/off button is kept between screen y 381.5 and 481.5 times
			// g_fScaleY; the same holds for the two lines below.
			if(touchLocation.y < GameUtils.getY(899.5f )){
				
				m_sOnOffButton.setPosition(m_sOnOffButton.getPosition().x, GameUtils.getY(899.5f));
			}
			else if(touchLocation.y > GameUtils.getY(799.5f )){
				
				m_sOnOffButton.setPosition(m_sOnOffButton.getPosition().x, GameUtils.getY(799.5f));
			}
			else
			{
				m_sOnOffButton.setPosition(m_sOnOffButton.getPosition().x, touchLocation.y);
			}
		}
		
		if(m_fTouchFrequancyBtn){
			
			// The frequency button is kept between screen y 331.5 and 800.5 times g_fScaleY.
			if(touchLocation.y < GameUtils.getY(949.5f )){
				
				m_sFrequancyButton.setPosition(m_sFrequancyButton.getPosition().x, GameUtils.getY(949.5f));
			}
			else if(touchLocation.y > GameUtils.getY(480.5f )){
				
				m_sFrequancyButton.setPosition(m_sFrequancyButton.getPosition().x, GameUtils.getY(480.5f));
			}
			else
			{
				m_sFrequancyButton.setPosition(m_sFrequancyButton.getPosition().x, touchLocation.y);
			}
		}
		
		return super.ccTouchesMoved(event);
	}
	
	/**
	 * Callback target for CCCallFuncN; the node it passes is ignored.
	 */
	public void updateBoard(Object sender){
		initStats();
	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());	
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		if(m_fTouchOnOffBtn){
			// getY(850) is 431 times g_fScaleY, halfway along the on/off track: below it the
			// button snaps down and the light switches off, otherwise it snaps up and switches on.
			if(m_sOnOffButton.getPosition().y < GameUtils.getY(850)){
				m_sOnOffButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(144 * GameUtils.g_fScaleX, 381.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				// m_fOn and the top light change at once, while initStats, which acts on m_fOn,
				// runs only after the 0.15 s move ends.
				m_fOn = false;
				m_sTopLightSprite.setVisible(false);
			}
			else{
				m_sOnOffButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(144 * GameUtils.g_fScaleX, 481.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				m_fOn = true;
				m_sTopLightSprite.setVisible(true);
			}
		}
		
		if(m_fTouchFrequancyBtn){
			int num = 0;
			float dist = 10000;
			float fDis1 = 0;
			float fDis2 = 0;
			float fDis3 = 0;
			float fDis4 = 0;
			
			// The nearest stop is chosen from the finger's release y, not from the clamped button;
			// for example a release at 560 times g_fScaleY is 228.5, 77.5, 81.5 and 240.5 from the
			// four stops, so stop 1 wins. The strict comparisons give a tie to the earlier stop.
			fDis1 = Math.abs(touchLocation.y - GameUtils.getY(949.5f ));
			fDis2 = Math.abs(touchLocation.y - GameUtils.getY(798.5f ));
			fDis3 = Math.abs(touchLocation.y - GameUtils.getY(639.5f ));
			fDis4 = Math.abs(touchLocation.y - GameUtils.getY(480.5f ));
			
			if(dist > fDis1){
				dist = fDis1;
				num = 0;
			}
			
			if(dist > fDis2){
				dist = fDis2;
				num = 1;
			}
			
			if(dist > fDis3){
				dist = fDis3;
				num = 2;
			}
			
			if(dist > fDis4){
				dist = fDis4;
				num = 3;
			}
			
			// Set before the animation so that initStats, run when it ends, sees the new stop.
			m_iFrequancy = num;
			
			switch (num) {
			case 0:
				// Each target y equals getY of that stop's layout value, for example 1281 minus
				// 949.5 is 331.5.
				m_sFrequancyButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(686.5f * GameUtils.g_fScaleX, 331.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				break;
			case 1:
				m_sFrequancyButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(686.5f * GameUtils.g_fScaleX, 482.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				break;
			case 2:
				m_sFrequancyButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(686.5f * GameUtils.g_fScaleX, 641.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				break;
			case 3:
				m_sFrequancyButton.runAction(CCSequence.actions(CCMoveTo.action(0.15f, CGPoint.ccp(686.5f * GameUtils.g_fScaleX, 800.5f * GameUtils.g_fScaleY)),
	                      CCCallFuncN.action(this , "updateBoard")));
				break;
			default:
				break;
			}
		}
		
		// Cleared on every touch end, so the next drag needs a fresh hit in ccTouchesBegan.
		m_fTouchFrequancyBtn = false;
		m_fTouchOnOffBtn = false;
		
		return super.ccTouchesEnded(event);
	}
	
	public void onExit() {
		super.onExit();
	}
}
