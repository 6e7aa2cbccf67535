/*
 * Stand-in for the cocos2d-android engine's CCSequence (no registry serves the engine): runs its
 * actions in turn on one node.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] actions;
	private int current;

	private CCSequence(CCAction[] actions) {
		this.actions = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		current = 0;
		actions[0].start(target);
	}

	@Override
	public boolean step(float dt) {
		// An action that ends hands the rest of the frame on: the next one starts at once.
		while (current < actions.length && actions[current].step(dt)) {
			dt = 0;
			if (++current < actions.length)
				actions[current].start(target);
		}
		return current == actions.length;
	}
}
