package net.sourceforge.braleto.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Widget utility methods
 */
public class WidgetUtils {

	private WidgetUtils() {
		// Utility class
	}

	/**
	 * Creates a new font using Courier New that is based on the <em>base</em>
	 * font passed in. You must dispose
	 * the font created when it is no longer required.
	 * 
	 * @param device
	 *            the device on which to create the font
	 * @param base
	 *            the font whose font data the new font is based on
	 * @return
	 *         the font corresponding to the specified font data
	 */
	public static Font createCourierNewFont(Display device, Font base) {

		// getFontData returns copies, so renaming them below leaves the base font unchanged.
		FontData[] fontData = base.getFontData();

		for (FontData fd : fontData) {
			fd.setName("Courier New");
			// Height is fixed at 11 points regardless of the base font's size, for every font data
			// entry.
			fd.setHeight(11);
		}

		// The caller owns this font and must dispose it; the base font is still owned by whoever
		// created it.
		return new Font(device, fontData);
	}

	/**
	 * Center aligns the <em>shell</em> within the bounds of the
	 * <em>parentShell</em>
	 * 
	 * @param parentShell
	 *            - the shell to center on
	 * @param shell
	 *            - the shell to be moved to the center
	 */
	public static void centerAlignedShell(Shell parentShell, Shell shell) {

		Rectangle shellBounds = shell.getBounds();
		Rectangle parentBounds = parentShell.getBounds();

		// If the shell is larger than its parent the offset is negative, so the shell overhangs
		// the parent equally on both sides.
		int x = (parentBounds.width - shellBounds.width) / 2;
		int y = (parentBounds.height - shellBounds.height) / 2;

		// Parent bounds are in display coordinates, so adding its origin keeps the result valid
		// for a top-level shell: a 400-wide shell in an 800-wide parent at x 100 lands at x 300.
		shell.setLocation(parentBounds.x + x, parentBounds.y + y);
	}

	/**
	 * Creates a label, which takes the entire space available
	 * 
	 * @param composite
	 *            - the underlying composite on which to add the label
	 * @param totalHorizontalSpan
	 *            - total horizontal span of a composite
	 * @param labelName
	 *            - name of the label to be created
	 */
	public static void createLabel(Composite composite,
			int totalHorizontalSpan, String labelName) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(labelName);

		label.setLayoutData(WidgetUtils
				.createFillHorizontalGridData(totalHorizontalSpan));
	}

	/**
	 * Creates an empty label used as a spacer, which takes the entire space
	 * available
	 * 
	 * @param composite
	 *            - the underlying composite on which to add the spacer
	 * @param totalHorizontalSpan
	 *            - total horizontal span of a composite
	 */
	public static void createSpacer(Composite composite, int totalHorizontalSpan) {
		Label spacer = new Label(composite, SWT.NONE);
		spacer.setLayoutData(WidgetUtils
				.createFillHorizontalGridData(totalHorizontalSpan));
	}

	/**
	 * Creates grid data to fill horizontally only
	 * 
	 * @param totalHorizontalSpan
	 *            - total horizontal span of a composite
	 * @return grid data to fill horizontally only
	 */
	public static GridData createFillHorizontalGridData(
			int totalHorizontalSpan) {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The span should equal the composite's column count so the control takes a full row.
		gridData.horizontalSpan = totalHorizontalSpan;
		return gridData;
	}

}
