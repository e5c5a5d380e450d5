package net.sourceforge.braleto;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	public void createInitialLayout(IPageLayout layout) {

		// Don't allow editor since we don't have editor in the perspective
		layout.setEditorAreaVisible(false);

		// Fix the layout so that the views cannot be rearranged
		layout.setFixed(true);
		
		// All four views are placed relative to the hidden editor area, in this order. Each ratio
		// splits whatever space the editor area still holds, so reordering these calls changes the
		// layout.
		layout.addStandaloneView(ViewWatchedFolder.ID, true, IPageLayout.LEFT, 0.2f, layout.getEditorArea());
		layout.addStandaloneView(ViewMap.ID, true, IPageLayout.RIGHT, 0.6f, layout.getEditorArea());
		layout.addStandaloneView(ViewFileContent.ID, true, IPageLayout.TOP, 0.6f, layout.getEditorArea());
		layout.addStandaloneView(ViewConsoleLog.ID, true, IPageLayout.BOTTOM, 0.4f, layout.getEditorArea());
	}
}
