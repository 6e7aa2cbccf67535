/*
 * Stand-in for the cocos2d-android engine's CCMoveTo (no registry serves the engine): moves its node
 * in a straight line to a point over a duration.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	private final float duration;
	private final CGPoint end;
	private CGPoint from;
	private float elapsed;

	private CCMoveTo(float duration, CGPoint end) {
		this.duration = duration;
		this.end = CGPoint.ccp(end.x, end.y);
	}

	public static CCMoveTo action(float duration, CGPoint pos) {
		return new CCMoveTo(duration, pos);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		from = target.getPosition();
		elapsed = 0;
	}

	@Override
	public boolean step(float dt) {
		elapsed += dt;
		float t = duration > 0 ? Math.min(1, elapsed / duration) : 1;
		target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t);
		return t >= 1;
	}
}
