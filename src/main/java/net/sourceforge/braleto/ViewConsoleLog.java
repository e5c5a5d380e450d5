/*
 * Shows log messages from the shared LogService in a read-only, scrollable text area inside a
 * workbench view. createPartControl builds the text widget and registers a listener that either
 * appends each message with a time prefix or empties the text on a clear request. It then adds a
 * toolbar Clear action, and dispose unregisters the listener before the part is torn down.
 */
package net.sourceforge.braleto;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.braleto.listener.LogListener;
import net.sourceforge.braleto.service.LogService;
import net.sourceforge.braleto.util.Utils;
import net.sourceforge.braleto.util.WidgetUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class ViewConsoleLog
	extends ViewPart
{
	public final static String ID = Utils.getExtensionID(ViewConsoleLog.class);

	private LogService logService;
	private Text consoleText;
	private LogListener logListener;

	/**
	 * Uses a 12-hour clock with an AM/PM marker, so a message logged at 14:05:09 shows as
	 * "[02:05:09 PM] message" in an English locale; this one instance serves every append in this
	 * view.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

	public ViewConsoleLog() {
		logService = LogService.getInstance();
	}

	@Override
	public void createPartControl(Composite parent) {
		createConsole(parent);
		createClearConsoleButton();
	}

	private void createConsole(Composite parent) {
		consoleText = new Text(parent, SWT.MULTI | SWT.READ_ONLY
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		consoleText.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));

		consoleText.setFont(WidgetUtils.createCourierNewFont(
				parent.getDisplay(), consoleText.getFont()));

		// The listener is registered once per part creation and removed again in dispose, so it
		// never refers to the text of a closed view.
		logListener = new LogListener() {
			@Override
			public void contentChanged(String message) {
				String time = timeFormat.format(new Date());
				consoleText.append("[" + time + "] " + message
						+ Utils.LINE_BREAK);
			}

			@Override
			public void clearContent() {
				consoleText.setText("");
			}
		};
		logService.addListener(logListener);
	}

	private void createClearConsoleButton() {
		Action clearAction = new Action("Clear") {
			@Override
			public void run() {
				// Empties only this widget and does not go through logService.
				consoleText.setText("");
			}
		};
		clearAction.setToolTipText("Clear Console");
		clearAction.setImageDescriptor(ImageReference.CLEAR);
		getViewSite().getActionBars().getToolBarManager().add(clearAction);
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		logService.removeListener(logListener);
		super.dispose();
	}
}
