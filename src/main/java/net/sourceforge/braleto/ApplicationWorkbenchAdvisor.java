/*
 * Workbench advisor that creates the per-window advisor, names the initial perspective and turns
 * on saving and restoring workbench state between sessions.
 */
package net.sourceforge.braleto;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Returned as the initial perspective, so it has to equal the id of a registered perspective.
	 */
	private static final String PERSPECTIVE_ID = "net.sourceforge.braleto.perspective";

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		// With save-and-restore enabled, the workbench persists window state on exit and reapplies
		// it at the next start.
		configurer.setSaveAndRestore(true);
	}
}
