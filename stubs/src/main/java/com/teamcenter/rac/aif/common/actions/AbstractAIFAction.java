// Stand-in for the Teamcenter rich client API: a menu action of an application; choosing it calls run().
package com.teamcenter.rac.aif.common.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;

public abstract class AbstractAIFAction extends AbstractAction implements Runnable {
	protected AbstractAIFApplication application;
	protected Frame parentFrame;
	protected String actionName;

	public AbstractAIFAction(AbstractAIFUIApplication application, String name) {
		this(application, null, name);
	}

	public AbstractAIFAction(AbstractAIFApplication application, Frame frame, String name) {
		super(name);
		this.application = application;
		this.parentFrame = frame;
		this.actionName = name;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		run();
	}
}
