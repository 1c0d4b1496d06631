/*
 * Builds an Eclipse 4 part that shows a single-selection table inside a white, bordered scrolling
 * area, and leaves edit mode whenever the part gets focus. The framework injects the model service
 * and event broker, calls the @PostConstruct methods with the parent composite, and calls setFocus
 * on activation. createControls creates tableViewer and scroller, so both are null until it has
 * run. The rows come from whatever input is later set on the viewer.
 */
package ch.miretec.ilp.rcp.masterview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.constants.ILPViewRegistry;

import jakarta.inject.Inject;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.wb.swt.SWTResourceManager;

public class MasterViewPart
{
	private static ILogger logger = ILPLogManager.getLogger(MasterViewPart.class);	

	@Inject
	protected EModelService modelService;

	@Inject
	IEventBroker	eventBroker;

	protected MPart part;

	private Composite container;
	protected ScrolledComposite scroller;
	
	protected TableViewer tableViewer;

	@Inject
	public MasterViewPart()
	{
	}

	@PostConstruct
	public void initialize(Composite parent)
	{
	}

	@PostConstruct
	public void createControls(Composite parent)
	{
		// One equal-width column. The parent's layout data fills its cell in both directions but
		// does not grab extra space.
		GridLayout gridLayout = new GridLayout(1, true);
		GridData gridFillData = new GridData(SWT.FILL, SWT.FILL);

		parent.setLayout(gridLayout);
		parent.setLayoutData(gridFillData);

		// White container that grabs all spare space in the parent's single column, so the
		// scroller inside it can fill that space.
		container = new Composite(parent, SWT.FILL);
		container.setLayout(new GridLayout(1, false));
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		container.setLayoutData(containerData);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		scroller = new ScrolledComposite(container, SWT.BORDER);
		// Expanding both ways stretches the content to the client area. Scroll bars appear only
		// when the area is smaller than the minimum size set further down.
		scroller.setExpandVertical(true);
		scroller.setExpandHorizontal(true);
		scroller.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		scroller.setLayout(new GridLayout(1, true));
		scroller.addListener(SWT.Activate, new Listener() {
			public void handleEvent(Event e) {
				scroller.setFocus();
			}
		});

		GridData scrollerGridData = new GridData();
		scrollerGridData.grabExcessHorizontalSpace = true;
		scrollerGridData.grabExcessVerticalSpace = true;
		scrollerGridData.horizontalAlignment = GridData.FILL;
		scrollerGridData.verticalAlignment = GridData.FILL;
		scroller.setLayoutData(scrollerGridData);

		// Only one row can be selected, and the whole row is highlighted. The table becomes the
		// scroller's content, and its minimum size is the table's computed size for a 4 by 4 pixel
		// hint.
		tableViewer = new TableViewer(scroller, SWT.SINGLE | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		scroller.setContent(table);
		scroller.setMinSize(table.computeSize(4, 4));

		table.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// The viewer stores the row's element as item data, and it is read here as a
				// course definition.
				ILPCourseDef course = (ILPCourseDef)event.item.getData();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{
				
			}
		});
		
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event)
			{
			}
		});


		// Shared provider that turns each element of an array or collection input into one row.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		
	}

	@PreDestroy
	public void cleanup()
	{
	}

	@Focus
	public void setFocus()
	{
		// Gaining focus switches the shared registry out of edit mode.
		ILPViewRegistry.getInstance().setEditMode(false);
	}

	@Persist
	public void save()
	{
	}

}
