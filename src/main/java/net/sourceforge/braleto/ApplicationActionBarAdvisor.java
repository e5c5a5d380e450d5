/*
 * Builds every action the workbench window offers and places them in the menu bar, a single cool
 * bar toolbar and the tray menu. The workbench calls makeActions before the fill methods, so the
 * fields are set before they are read. The same action instances are shared across all three
 * places. A launch action disabled by its selection listener therefore appears disabled in the
 * menu, the toolbar and the tray at once.
 */
package net.sourceforge.braleto;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction exitAction;
	private IWorkbenchAction aboutAction;
	private IWorkbenchAction configureAction;
	private IWorkbenchAction launchGoogleEarthAction;
	private IWorkbenchAction launchGarminPOILoaderAction;

	private IWorkbenchAction checkForUpdatesAction;
	private IWorkbenchAction applicationHomeAction;
	private IWorkbenchAction bugReportAction;
	private IWorkbenchAction changeHistoryAction;
	private IWorkbenchAction feedbackAction;
	private IWorkbenchAction tutorialAction;
	
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * QUIT and ABOUT come from the standard ActionFactory; the rest are this application's own.
	 * Those built with the window use it for dialog shells or selection listening.
	 */
	protected void makeActions(IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		aboutAction = ActionFactory.ABOUT.create(window);
		configureAction = new ActionConfigure(window);
		launchGoogleEarthAction = new ActionLaunchGoogleEarth(window);
		launchGarminPOILoaderAction = new ActionLaunchGarminPOILoader(window);

		checkForUpdatesAction = new ActionCheckForUpdates();
		applicationHomeAction = new ActionApplicationHome();
		bugReportAction = new ActionBugReport();
		changeHistoryAction = new ActionChangeHistory(window);
		feedbackAction = new ActionFeedback();
		tutorialAction = new ActionTutorial();
		
		// Registering hands each action to the advisor so it is disposed along with the window.
		// That disposal is when the two launch actions remove their selection listeners.
		register(exitAction);
		register(aboutAction);
		register(configureAction);
		register(launchGoogleEarthAction);
		register(launchGarminPOILoaderAction);

		register(checkForUpdatesAction);
		register(applicationHomeAction);
		register(bugReportAction);
		register(changeHistoryAction);
		register(feedbackAction);
		register(tutorialAction);
	}
	
	/**
	 * Three top-level menus in the order File, Quick Launch, Help. The & before a letter marks
	 * that letter as the menu's mnemonic.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File");
		fileMenu.add(configureAction);		
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		
		MenuManager launchMenu = new MenuManager("&Quick Launch");
		launchMenu.add(launchGoogleEarthAction);
		launchMenu.add(launchGarminPOILoaderAction);
		
		// Separators split Help into groups: home page, tutorials, update and feedback links, then
		// About.
		MenuManager helpMenu = new MenuManager("&Help");
		helpMenu.add(applicationHomeAction);
		helpMenu.add(new Separator());
		helpMenu.add(tutorialAction);
		helpMenu.add(new Separator());
		helpMenu.add(checkForUpdatesAction);
		helpMenu.add(changeHistoryAction);
		helpMenu.add(bugReportAction);
		helpMenu.add(feedbackAction);
		helpMenu.add(new Separator());
		helpMenu.add(aboutAction);
		
		menuBar.add(fileMenu);
		menuBar.add(launchMenu);
		menuBar.add(helpMenu);
	 }
	
	/**
	 * One toolbar, created with the cool bar's style, holds the configure action and both launch
	 * actions.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		IToolBarManager toolbar = new ToolBarManager(coolBar.getStyle());
		coolBar.add(toolbar);
		
		toolbar.add(configureAction);
		toolbar.add(launchGoogleEarthAction);
		toolbar.add(launchGarminPOILoaderAction);		
	}
	
	/**
	 * The tray menu reuses the instances from makeActions rather than creating new ones, so
	 * enablement matches the other bars.
	 */
	protected void fillTrayItem(IMenuManager trayItem) {
		trayItem.add(aboutAction);
		trayItem.add(new Separator());
		trayItem.add(configureAction);
		trayItem.add(new Separator());
		trayItem.add(launchGoogleEarthAction);
		trayItem.add(launchGarminPOILoaderAction);
		trayItem.add(new Separator());
		trayItem.add(exitAction);
	}
}
