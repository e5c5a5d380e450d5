package net.sourceforge.braleto;

import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.service.LogService;
import net.sourceforge.braleto.service.SoftwareUpdateService;
import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Allows fine control over the creation and configuration of the window.
 * 
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	private static Logger log = Logger.getLogger(ApplicationWorkbenchWindowAdvisor.class);

	private LogService logService = LogService.getInstance();
	private ConfigurationService configurationService = ConfigurationService.getInstance();
	private SoftwareUpdateService softwareUpdateService = SoftwareUpdateService.getInstance();

	private TrayItem trayItem;
	private Image trayImage;
	private ToolTip toolTip;
	private ApplicationActionBarAdvisor actionBarAdvisor;

	public ApplicationWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Retrieve the action bar advisor.
	 * 
	 * @param configurer
	 *            We need an instance of this class to instantiate
	 *            ApplicationActionBarAdvisor.
	 * @return the custom implementation of action bar advisor.
	 */
	public ActionBarAdvisor createActionBarAdvisor(final IActionBarConfigurer configurer) {
		// The returned advisor is kept so the tray popup menu can ask it to fill the tray item's
		// menu later.
		actionBarAdvisor = new ApplicationActionBarAdvisor(configurer);
		return actionBarAdvisor;
	}

	/**
	 * Configure the workbench window specified.
	 */
	public void preWindowOpen() {
		final IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// Only the starting size; postWindowCreate maximizes the shell right after creation.
		configurer.setInitialSize(new Point(800, 600));
		configurer.setShowCoolBar(true);
		configurer.setShowMenuBar(true);
		configurer.setShowStatusLine(true);
	}

	// Maximize the window after it is created.
	public void postWindowCreate() {
		// Reads the active window from the workbench rather than this advisor's configurer, so it
		// relies on this window being the active one at creation time.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setMaximized(true);
	}

	public void postWindowOpen() {

		// Tray setup runs here rather than in preWindowOpen because it needs the window's shell
		// and display.
		final IWorkbenchWindow window = getWindowConfigurer().getWindow();

		// Put the application in the system tray if this system has one.
		trayItem = initTrayItem(window);
		// A null tray item means the display has no system tray, so no tray listeners are attached
		// and minimizing behaves normally.
		if (trayItem != null) {

			// Hook popup menu can only be done if minimize to tray is supported
			hookPopupMenu(window);

			// Only minimize to tray if it's supported
			hookMinimize(window);
		}

		logService.write("Welcome! First time user must configure the application first by selecting the \"Configure...\" button.");
		logService.write("Once configured, double click on a file from the watched folder to begin a file conversion.");
		logService.write("If you have indicated in the configuration to retain the line break, the line break will temporarily be displayed as <BR> in the table.");
		logService.blankLine();

		// Runs after the welcome lines, so the current configuration is written below them in the
		// log.
		configurationService.displayConfiguration();
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {

		// Only resources created by this advisor are disposed; each one may still be null when
		// there is no tray or no release notice.
		if (trayImage != null) {
			trayImage.dispose();
		}

		if (toolTip != null) {
			toolTip.dispose();
		}

		if (trayItem != null) {
			trayItem.dispose();
		}
	}

	/**
	 * Needs trayItem to be non-null, since the double-click listener is attached to it.
	 */
	private void hookMinimize(final IWorkbenchWindow window) {

		/* Minimize window to tray when user click on minimize button on the corner */
		window.getShell().addShellListener(new ShellAdapter() {
			public void shellIconified(ShellEvent e) {
				// Hiding the shell on iconify leaves the tray icon as the only way back, which is
				// why this is only hooked when a tray exists.
				window.getShell().setVisible(false);
			}
		});

		/* Make sure that we always show the window whenever user doubleclick on the icon tray */
		trayItem.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				Shell shell = window.getShell();
				// Already visible windows are left alone, so a double-click does not change their
				// minimized state.
				if (!shell.isVisible()) {
					shell.setVisible(true);
					shell.setMinimized(false); // Also restore the window if it is minimized to the task bar.
				}
			}
		});
	}

	private void hookPopupMenu(final IWorkbenchWindow window) {
		// One menu serves every right-click; its items are refilled from the action bar advisor
		// each time, so it reflects current action state. It needs createActionBarAdvisor to have
		// run first.
		final MenuManager trayMenu = new MenuManager();
		final Menu menu = trayMenu.createContextMenu(window.getShell());
		trayItem.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				trayMenu.removeAll();
				actionBarAdvisor.fillTrayItem(trayMenu);
				menu.setVisible(true);
			}
		});
	}

	private TrayItem initTrayItem(final IWorkbenchWindow window) {

		// getSystemTray returns null on platforms without a tray, which the caller treats as no
		// tray support.
		final Tray tray = window.getShell().getDisplay().getSystemTray();

		if (tray == null) {
			// Not every system has a system tray; minimizing to a tray is only
			// supported where one exists. Otherwise return null.
			return null;
		}

		// The field is assigned here as well as returned, because the asyncExec runnable below
		// reads the field.
		trayItem = new TrayItem(tray, SWT.NONE);
		// The created image is kept in trayImage so dispose can release it.
		trayImage = ImageReference.APPLICATION.createImage();
		trayItem.setImage(trayImage);
		trayItem.setToolTipText(MessageUtils.getApplicationName());

		final Display display = window.getShell().getDisplay();

		// The update check runs on a thread of its own, so a network wait in hasNewRelease does not
		// block the UI; the notice is then shown on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final boolean hasNewRelease = softwareUpdateService.hasNewRelease();
				display.asyncExec(new Runnable() {

					@Override
					public void run() {
						log.info("In the thread");

						if (hasNewRelease) {

							log.info("Setting tooltip with new version notification");

							// The tooltip is parented to the window's shell, even when another
							// application has the focus, and it is placed at that shell's location.
							Shell shell = window.getShell();

							toolTip = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
							toolTip.setText(MessageUtils.getApplicationName() + " Software Update");
							toolTip.setMessage("A new software release, " + softwareUpdateService.getNewReleaseNumber()
									+ ", is now available for download. " + Utils.LINE_BREAK + Utils.LINE_BREAK + "Please click here to download the latest release.");

							/* Listen for a toolTip selection event. */
							toolTip.addListener(SWT.Selection, new Listener() {
								public void handleEvent(Event event) {
									Program.launch(MessageUtils.getDownloadUpdateURL());
								}
							});

							trayItem.setToolTip(toolTip);
							toolTip.setLocation(shell.getLocation());
							// Auto-hide is turned off so the notice stays until the user reacts,
							// before it is shown, since showing it starts the hide timer. A click on
							// it opens the download URL in the default program.
							toolTip.setAutoHide(false);
							toolTip.setVisible(true);
						}
					}
				});
			}
		}).start();

		return trayItem;
	}
}
