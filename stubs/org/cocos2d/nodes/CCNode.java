/*
 * Stand-in for the cocos2d-android engine's CCNode (no registry serves the engine): a scene-graph
 * node with children in z order, position, scale and visibility, and its own timers and actions,
 * which CCDirector advances each frame. It draws nothing.
 */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

public class CCNode {
	private final List<CCNode> children = new ArrayList<>();
	/** Scheduled method name to {interval, seconds gathered towards the next call}. */
	private final Map<String, float[]> timers = new LinkedHashMap<>();
	private final List<CCAction> actions = new ArrayList<>();
	private CGPoint position = CGPoint.ccp(0, 0);
	private float scaleX = 1;
	private float scaleY = 1;
	private boolean visible = true;
	private boolean paused;
	private int zOrder;

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
	}

	public void removeChild(CCNode child, boolean cleanup) {
		children.remove(child);
		if (cleanup) {
			child.timers.clear();
			child.actions.clear();
		}
	}

	public List<CCNode> getChildren() {
		return children;
	}

	/** Calls this node's public method selector(float dt) every frame. */
	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls this node's public method selector(float dt) each time interval seconds have passed. */
	public void schedule(String selector, float interval) {
		timers.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	public void unscheduleAllSelectors() {
		timers.clear();
	}

	public void pauseSchedulerAndActions() {
		paused = true;
	}

	public void resumeSchedulerAndActions() {
		paused = false;
	}

	public void runAction(CCAction action) {
		action.start(this);
		actions.add(action);
	}

	public CGPoint getPosition() {
		return position;
	}

	public void setPosition(CGPoint pos) {
		position = CGPoint.ccp(pos.x, pos.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Empty here and never called; cocos2d's onExit pauses the node's timers and actions and
	 * passes onExit to its children.
	 */
	public void onExit() {
	}

	/** One frame of dt seconds: this node's timers and actions unless it is paused, then its children's. */
	void tick(float dt) {
		if (!paused) {
			for (Map.Entry<String, float[]> timer : new ArrayList<>(timers.entrySet())) {
				float[] t = timer.getValue();
				// A call earlier in this frame may have unscheduled it.
				if (timers.get(timer.getKey()) != t || (t[1] += dt) < t[0])
					continue;
				float since = t[1];
				// Keeps the time past the interval; cocos2d's timer starts again from zero after
				// each call.
				t[1] = t[0] > 0 ? t[1] - t[0] : 0;
				perform(this, timer.getKey(), float.class, since);
			}
			for (CCAction action : new ArrayList<>(actions))
				if (actions.contains(action) && action.step(dt))
					actions.remove(action);
		}
		for (CCNode child : new ArrayList<>(children))
			if (children.contains(child))
				child.tick(dt);
	}

	/** Calls target's public method selector(arg), as timers and CCCallFuncN do. */
	public static void perform(Object target, String selector, Class<?> type, Object arg) {
		try {
			target.getClass().getMethod(selector, type).invoke(target, arg);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(selector, e);
		}
	}
}
