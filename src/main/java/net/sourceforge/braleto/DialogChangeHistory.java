package net.sourceforge.braleto;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.sourceforge.braleto.util.Utils;
import net.sourceforge.braleto.util.WidgetUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog that will display the change history of the application. Displaying change history will allow software user to know what's been worked on per release.
 * 
 */
public class DialogChangeHistory extends Dialog {

	private static Logger log = Logger.getLogger(DialogChangeHistory.class);
	/**
	 * Static and overwritten by every constructor. The system color comes from the display, so
	 * this class never disposes it.
	 */
	private static Color whiteColor;

	// The change history file is read only once and then cached.
	private static String changeHistoryContent;

	public DialogChangeHistory(Shell parentShell) {
		super(parentShell);
		whiteColor = parentShell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
	}

	/**
	 * Configures the change history dialog shell.
	 * 
	 * @param newShell
	 *            the shell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Change History");
		// Size is set before centering because the centering works from the new shell's size.
		newShell.setSize(800, 600);
		/* Put the dialog in the middle. */
		WidgetUtils.centerAlignedShell(getParentShell(), newShell);
	}

	/**
	 * Creates change history dialog.
	 * 
	 * @param parent
	 *            the composite.
	 */
	protected Control createDialogArea(Composite parent) {

		if (StringUtils.isBlank(changeHistoryContent)) {
			changeHistoryContent = readChangeHistoryFile();
		}

		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledComposite.setBackground(whiteColor);
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLayout(new FillLayout());
		scrolledComposite.setContent(composite);

		Label label = new Label(composite, SWT.NONE);
		label.setBackground(whiteColor);
		// The font made for the label is disposed with it.
		final Font courierNewFont = WidgetUtils.createCourierNewFont(parent.getDisplay(), label.getFont());
		label.setFont(courierNewFont);
		label.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				courierNewFont.dispose();
			}
		});
		label.setText(changeHistoryContent);
		// The composite is sized to its preferred size so the ScrolledComposite can scroll over
		// the full text.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		return scrolledComposite;
	}

	/**
	 * Read change history file for the application.
	 * 
	 * @return the content of version.txt
	 */
	private String readChangeHistoryFile() {
		// Each line gets a leading space and a trailing LINE_BREAK, and one extra LINE_BREAK is
		// added at the end. For example, lines "a" and "b" become " a", " b", then a blank line.
		StringBuilder builder = new StringBuilder(1000);
		BufferedReader reader = null;
		try {
			// getResourceAsStream returns null if version.txt is missing. The reader then fails
			// and the catch leaves the builder empty, so an empty string is returned.
			reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/version.txt")));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(" ");
				builder.append(line);
				builder.append(Utils.LINE_BREAK);
			}
			builder.append(Utils.LINE_BREAK);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the reader was never created, it is null here. The resulting exception is
				// swallowed by the empty catch below.
				reader.close();
			} catch (Exception e) {
			}
		}
		log.info(builder.toString());
		return builder.toString();
	}
}
