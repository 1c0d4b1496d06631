/*
 * Builds preset SWT grid layouts and grid data for dialogs, and applies default background, label
 * colour and font settings to controls. One shared instance is used through instance(), and
 * createSpaceComposite calls its own presets through that instance. Colours come from
 * RCPResourceHelper or SWTResourceManager. The font methods build a new Font from the control's
 * current font on the current Display, so they must run on the SWT UI thread.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.webview.UIColor;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class RCPSWTHelper {
	
	/**
	 * Created lazily on the first call to instance(); the check has no synchronisation.
	 */
	private static RCPSWTHelper _instance = null;
	
	/**
	 * Red, green, blue and alpha values for the default background, in the order that
	 * setDefaultBackgroundTo passes them.
	 */
	private int[] rgbaDefault = new int[] { 255, 255, 255, 1 };
	
	public static RCPSWTHelper instance() {
		if (_instance == null) {
			_instance = new RCPSWTHelper();
		}
		return _instance;
	}
	
	/**
	 * Protected, so subclasses can still be created while other callers go through instance().
	 */
	protected RCPSWTHelper() {
	}
	
	public GridLayout getDefaultDialogGridLayout() {
		// Four equal-width columns with 25 pixels between rows, plus the 15-pixel margins set by
		// the overload.
		return getDefaultDialogGridLayout(4, 25, true);
	}
	
	public GridLayout getDefaultDialogGridLayout(int anColumns, int anSpacing, boolean abIsEqualWidth) {
		GridLayout aGridLayout = new GridLayout();
		aGridLayout.marginHeight = 15;
		aGridLayout.marginWidth = 15;
		aGridLayout.numColumns = anColumns;
		aGridLayout.makeColumnsEqualWidth = abIsEqualWidth;
		aGridLayout.verticalSpacing = anSpacing;
		return aGridLayout;
	}
	
	public GridLayout getZeroMarginGridLayoutWith(int anColumns, boolean abIsEqualWidth) {
		GridLayout aGridLayout = new GridLayout();
		aGridLayout.marginHeight = 0;
		aGridLayout.marginWidth = 0;
		aGridLayout.numColumns = anColumns;
		aGridLayout.makeColumnsEqualWidth = abIsEqualWidth;
		return aGridLayout;
	}
	
	public GridLayout getZeroMarginGridLayoutWith(int anColumns) {
		return getZeroMarginGridLayoutWith(anColumns, false);
	}
	
	public GridData getDefaultDialogGridData(int anMinWidth, int anMinHeight) {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// A zero or negative minimum becomes -1, so a call such as (0, 120) sets only a minimum
		// height.
		gridData.minimumWidth = anMinWidth > 0 ? anMinWidth : -1;
		gridData.minimumHeight = anMinHeight > 0 ? anMinHeight : -1;
		return gridData;
	}
	
	public GridData getFullFillGridDataOver(int anColumnSpan) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = anColumnSpan;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		return gridData;
	}
	
	public GridData getFullVertivalCenterGridDataOver(int anColumnSpan) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = anColumnSpan;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		// The other presets use named SWT or GridData constants for vertical alignment.
		gridData.verticalAlignment = 64;
		return gridData;
	}
	
	public GridData getFullFillGridDataOverWithMinHeight(int anColumnSpan, int anMinHeight) {
		GridData gridData = getFullFillGridDataOver(anColumnSpan);
		// The given height becomes the heightHint on top of the full-fill data.
		gridData.heightHint = anMinHeight;
		return gridData;
	}
	
	public GridData getFixedHeightGridDataOver(int anColumnSpan, int anHeight) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = anColumnSpan;
		gridData.heightHint = anHeight;
		gridData.grabExcessHorizontalSpace = true;
		// The height comes from heightHint rather than from extra space, and the cell sits at the
		// top of its row.
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.FILL;
		return gridData;
	}
	
	public GridData getCenteredBeginningGridData() {
		return changeToCenteredBeginningGridData(new GridData());
	}
	
	private GridData changeToCenteredBeginningGridData(GridData gridData) {
		// The changeTo helpers fill in a GridData passed as null instead of failing; the public
		// getters always pass a new one.
		if (gridData == null) {
			gridData = new GridData();
		}
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		return gridData;
	}
	
	public GridData getCenteredCenteredGridData() {
		return changeToCenteredCenteredGridData(new GridData());
	}
	
	private GridData changeToCenteredCenteredGridData(GridData gridData) {
		if (gridData == null) {
			gridData = new GridData();
		}
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = SWT.CENTER;
		return gridData;
	}
	
	public GridData getLeftCenteredGridData() {
		// The cell fills the width horizontally and is centred vertically.
		return changeToFillCenteredGridData(new GridData());
	}
	
	private GridData changeToFillCenteredGridData(GridData gridData) {
		if (gridData == null) {
			gridData = new GridData();
		}
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = SWT.CENTER;
		return gridData;
	}
	
	public GridData getRightAlignGridData() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.RIGHT;
		gridData.verticalAlignment = SWT.CENTER;
		return gridData;
	}
	
	public void setDefaultBackgroundTo(Control aControl) {
		aControl.setBackground(RCPResourceHelper.getColorWithRed_Green_Blue_Alpha(rgbaDefault[0], rgbaDefault[1],
				rgbaDefault[2], rgbaDefault[3]));
	}
	
	/**
	 * The font height is 8 on Windows and 10 on other systems. The text is grey, and the
	 * background is the default set by setDefaultBackgroundTo.
	 */
	public void setDefaultLableFontAttributes(Label aLable) {
		setFontHeightTo(aLable, SystemUtils.IS_OS_WINDOWS ? 8 : 10);
		aLable.setForeground(SWTResourceManager.getColor(120, 120, 120));
		setDefaultBackgroundTo(aLable);
	}
	
	public void setFontHeightTo(Control control, int height) {
		final FontData[] fontData = control.getFont().getFontData();
		// Only the first FontData entry is changed and used for the new Font.
		fontData[0].setHeight(height);
		// A new Font is created on each call and set on the control.
		control.setFont(new Font(Display.getCurrent(), fontData[0]));
	}
	
	public void setFontBold(Control control) {
		final FontData[] fontData = control.getFont().getFontData();
		// setStyle replaces the whole style, so an italic font loses its italic style.
		fontData[0].setStyle(SWT.BOLD);
		control.setFont(new Font(Display.getCurrent(), fontData[0]));
	}
	
	/**
	 * Adds an empty composite with the default background that fills the given column span
	 * horizontally. It starts from the full-fill preset but does not take extra vertical space and
	 * stays at the top of its row.
	 */
	public void createSpaceComposite(Composite parent, int anHorizontalSpan) {
		Composite spaceComposite = new Composite(parent, SWT.NONE);
		GridData spaceCompositeData = instance().getFullFillGridDataOver(anHorizontalSpan);
		spaceCompositeData.grabExcessVerticalSpace = false;
		spaceCompositeData.verticalAlignment = GridData.BEGINNING;
		spaceComposite.setLayoutData(spaceCompositeData);
		instance().setDefaultBackgroundTo(spaceComposite);
	}

	public static Color buttonImportantColor() {
		// The hex value is parsed by UIColor and converted to an SWT Color each time this is
		// called.
		return RCPResourceHelper.asSWTColor(UIColor.fromHex("#1C88E9"));
	}

}
