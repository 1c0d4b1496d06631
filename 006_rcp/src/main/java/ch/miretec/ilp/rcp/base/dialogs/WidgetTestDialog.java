/*
 * Fills the parent given by the DI container with sample SWT controls: a slider, two labels, a
 * button, a progress bar and a scale in a single-column grid on a colored background. The controls
 * are not kept in fields, so they exist only as children of parent.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.wb.swt.SWTResourceManager;

public class WidgetTestDialog {
	
	@PostConstruct
	public void createControls(Composite parent) {
		parent.setBackground(SWTResourceManager.getColor(37));
		final GridLayout gridLayout = new GridLayout(1, false);
		parent.setLayout(gridLayout);
		
		Slider slider = new Slider(parent, SWT.NONE);
		
		Label label = new Label(parent, SWT.NONE);
		
		Button button = new Button(parent, SWT.NONE);
		button.setText("test");
		
		ProgressBar progressBar = new ProgressBar(parent, SWT.NONE);
		Label label_1 = new Label(parent, SWT.NONE);
		
		Scale scale = new Scale(parent, SWT.NONE);
		
		// The print goes to standard output, not to the application logger.
		System.out.println(getClass().getSimpleName() + " @PostConstruct method called.");
	}
	
}
