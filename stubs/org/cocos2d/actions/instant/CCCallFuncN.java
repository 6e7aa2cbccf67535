/*
 * Stand-in for the cocos2d-android engine's CCCallFuncN (no registry serves the engine): calls
 * target.selector(Object sender) once, with the node that runs it as the sender.
 */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFuncN extends CCAction {
	private final Object callee;
	private final String selector;

	private CCCallFuncN(Object callee, String selector) {
		this.callee = callee;
		this.selector = selector;
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	public boolean step(float dt) {
		CCNode.perform(callee, selector, Object.class, target);
		return true;
	}
}
