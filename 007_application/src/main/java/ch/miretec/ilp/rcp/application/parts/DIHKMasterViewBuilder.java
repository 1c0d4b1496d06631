/*
 * Builds the header at the top of the table-of-contents master view. The header is a one-column
 * composite holding a title image label, a wrapping issue title and a course edition label, with a
 * separator line on each side. Each label is handed to the BaseSearchViewPart so that part can
 * reach it. configureHeaderImage reduces to the inherited overload with fixed extra arguments.
 */
package ch.miretec.ilp.rcp.application.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.rcp.application.DIHKSettingsHelper;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.toc.AbstractTocHeader;
import ch.miretec.ilp.rcp.masterview.parts.toc.BaseSearchViewPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DIHKMasterViewBuilder extends AbstractTocHeader {

	private static ILogger logger = ILPLogManager.getLogger(DIHKMasterViewBuilder.class);

	public DIHKMasterViewBuilder() {
		super();
	}

	public Composite createHeader(BaseSearchViewPart toc, Composite master) {
		// One separator is added to master before the header and another after it, so the header
		// sits between two lines in master's child order.
		addToolbarSeparatorLine(master);

		final Color bgColor = RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.bg.color"));

		Composite header = new Composite(master, SWT.NONE);
		header.setBackground(bgColor);
		header.setLayout(new GridLayout(1, false));
		header.setLocation(0, 0);

		GridData heightData = new GridData();
		// The 204 pixel width hint with FILL alignment gives the header that preferred width while
		// letting it stretch to the cell the master layout provides.
		heightData.widthHint = 204;
		heightData.horizontalAlignment = SWT.FILL;
		heightData.verticalAlignment = SWT.FILL;
		header.setLayoutData(heightData);

		Label titleImage = new Label(header, SWT.NONE);
		titleImage.setToolTipText(LocalizedStrings.localize("label.tooltip.choose.chapter"));

		GridData imgData = new GridData();
		imgData.horizontalAlignment = SWT.LEFT;
		imgData.verticalAlignment = SWT.FILL;
		// The image label asks for at least 300 by 100 pixels, which is wider than the header's
		// 204 width hint, and it grabs spare space in both directions.
		imgData.minimumHeight = 100;
		imgData.minimumWidth = 300;
		imgData.grabExcessHorizontalSpace = true;
		imgData.grabExcessVerticalSpace = true;
		imgData.verticalSpan = 1;
		titleImage.setLayoutData(imgData);

		toc.setImageLabel(titleImage);

		Label issueTitle = new Label(header, SWT.WRAP);
		// The issue title wraps, fills its row and grabs spare width, so long titles break across
		// lines instead of widening the header.
		toc.setIssueTitleLabel(issueTitle);
		issueTitle.setFont(RCPApplicationConfig.instance().getMasterViewIssueTitleLabelFont());
		issueTitle.setForeground(DIHKSettingsHelper.instance().getDIHKTextColor());

		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		issueTitle.setLayoutData(data);

		Label courseEditionTitle = new Label(header, SWT.WRAP);
		toc.setPrintCodeLabel(courseEditionTitle);
		courseEditionTitle.setForeground(DIHKSettingsHelper.instance().getDIHKTextColor());
		courseEditionTitle.setFont(RCPApplicationConfig.instance().getMasterViewCourseEditionLabelFont());

		GridData courseEditionData = new GridData();
		courseEditionData.grabExcessHorizontalSpace = true;
		// BEGINNING keeps the course edition label at its natural width at the left of its row,
		// even though it grabs spare horizontal space.
		courseEditionData.horizontalAlignment = SWT.BEGINNING;
		courseEditionTitle.setLayoutData(courseEditionData);

		addToolbarSeparatorLine(master);

		return header;
	}

	/**
	 * Delegates to the inherited overload, passing 1f and false as its last two arguments.
	 */
	public void configureHeaderImage(Label imageLabel, Image titleImage) {
		configureHeaderImage(imageLabel, titleImage, 1f, false);
	}
}
