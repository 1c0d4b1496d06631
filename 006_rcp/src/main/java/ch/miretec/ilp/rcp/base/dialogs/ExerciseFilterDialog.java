/*
 * Builds a modal SWT dialog that edits an ExerciseFilter in place through rows of push buttons,
 * two checkboxes and a category combo, and shows how many exercises match after each change. Each
 * button handler calls a select method that recolours its row and records the choice. applyFilter
 * then picks the group and the setter that writes the model, and updateCount reloads the exercises
 * and writes their number to the count label. The solved row also steers the rating row: choosing
 * unsolved resets the rating to its first choice and disables it. Tags are reloaded whenever the
 * issues checkbox changes, and the category widgets are hidden unless more than one tag exists.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseDifficultyType;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.viewcontroller.ExerciseFilter;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Modal filter dialog that drives an ExerciseFilter. Each row of push buttons acts as a
 * one-of-n choice: the chosen button gets the preference colour
 * "ILPView.exercises.filter.selected.color" and the rest are grey. Every change is pushed to the
 * controller at once, and the count label is refreshed.
 */
public class ExerciseFilterDialog extends Dialog {
	private static ILogger logger = ILPLogManager.getLogger(ExerciseFilterDialog.class);

	private ExerciseFilter filterModel;

	/**
	 * One flag per button of the matching row; the select methods clear them all and then set one,
	 * so at most one is true. The difficulty array has four slots so the optional all button fits;
	 * in exclusive mode only three are used.
	 */
	private boolean[] difficultySelected = new boolean[4];
	private boolean[] solvedSelected = new boolean[3];
	private boolean[] ratingSelected = new boolean[3];

	/**
	 * Indexed like the flag arrays and like the indices passed to the select methods. They are
	 * filled at the end of each row's construction in createDialogArea, so no select method may
	 * run before that.
	 */
	private Button[] difficultyButtons = new Button[4];
	private Button[] solvedButtons = new Button[3];
	private Button[] ratingButtons = new Button[3];

	private Label countLabel;
	private Composite difficultyGroup;
	private Composite ratingGroup;
	private Composite solvedGroup;

	private CLabel categoriesLabel;
	private Button categoriesButton;
	private Button issuesButton;

	private Combo categoryCombo;

	public ExerciseFilterDialog(Shell parentShell, ExerciseFilter filterModel) {
		super(parentShell);
		this.setShellStyle(262224);
		this.setFilterModel(filterModel);
	}

	/**
	 * Lays out a three-column grid row by row: title, count and caption; then each label with its
	 * button group spanning two columns; then the issues and category checkboxes; last the reset
	 * row. It ends by loading tags and the count, so the count label is filled before the dialog
	 * shows.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Color whiteColor = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		parent.setBackground(whiteColor);

		Composite area = (Composite) super.createDialogArea(parent);
		GridLayout gl_area = new GridLayout(3, false);
		gl_area.marginTop = 20;
		gl_area.marginRight = 30;
		gl_area.marginLeft = 30;
		area.setLayout(gl_area);
		area.setBackground(whiteColor);

		Label titleLabel = new Label(area, SWT.NONE);
		titleLabel.setFont(RCPApplicationConfig.instance().getDialogTitleLabelFont());
		titleLabel.setText(LocalizedStrings.localize("label.exercisesFilter.title"));
		countLabel = new Label(area, SWT.NONE);
		GridData gd_countLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_countLabel.widthHint = 25;
		gd_countLabel.horizontalIndent = 10;
		countLabel.setLayoutData(gd_countLabel);
		countLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		// Left empty here; the updateCount call at the end of this method writes the first number.
		countLabel.setText("");

		Label selectedExercisesLabel = new Label(area, SWT.NONE);
		selectedExercisesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		selectedExercisesLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		selectedExercisesLabel.setText(LocalizedStrings.localize("label.exercisesFilter.selectedExercises"));

		CLabel difficultyLabel = new CLabel(area, SWT.NONE);
		difficultyLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		difficultyLabel.setText(LocalizedStrings.localize("label.exercisesFilter.difficulty.title"));
		difficultyLabel.setBackground(whiteColor);

		difficultyGroup = new Composite(area, SWT.NONE);
		GridData gd_diffGrp = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_diffGrp.heightHint = 60;
		difficultyGroup.setLayoutData(gd_diffGrp);
		difficultyGroup.setBackground(whiteColor);

		Button cmdAll = null;
		// The group composites get no layout, so each button is placed by absolute bounds. xPos
		// steps by 100 per button, giving x = 10, 110, 210, 310 with the all button, or 10, 110,
		// 210 without it.
		int xPos = 10;

		// The all difficulty button exists only when difficulty is not exclusive, and its presence
		// shifts every other difficulty index by one.
		if (!filterModel.isDifficultyExclusive()) {
			cmdAll = new Button(difficultyGroup, SWT.PUSH);
			cmdAll.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
			cmdAll.setSelection(true);
			cmdAll.setBounds(xPos, 10, 91, 25);
			// setSize after setBounds keeps the position but replaces the 91 x 25 size with 100 x
			// 35.
			cmdAll.setSize(100, 35);
			xPos += 100;
			cmdAll.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
			cmdAll.setText(LocalizedStrings.localize("label.exercisesFilter.difficulty.all"));
			cmdAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectDifficulty(0);
				}
			});
			if (cmdAll.isEnabled()) {
				cmdAll.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
						"ILPView.exercises.filter.selected.color")));
			}
		}

		// with the "all" button present, the other difficulties start at index 1
		final int firstIndex = (cmdAll != null) ? 1 : 0;

		Button cmdEasy = new Button(difficultyGroup, SWT.PUSH);
		cmdEasy.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdEasy.setBounds(xPos, 10, 91, 25);
		cmdEasy.setSize(100, 35);
		xPos += 100;
		cmdEasy.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdEasy.setText(LocalizedStrings.localize("label.exercisesFilter.difficulty.easy"));
		cmdEasy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectDifficulty(firstIndex);
			}
		});
		Button cmdModerate = new Button(difficultyGroup, SWT.PUSH);
		cmdModerate.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdModerate.setBounds(xPos, 10, 91, 25);
		cmdModerate.setSize(100, 35);
		xPos += 100;
		cmdModerate.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdModerate.setText(LocalizedStrings.localize("label.exercisesFilter.difficulty.moderate"));
		cmdModerate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectDifficulty(firstIndex + 1);
			}
		});
		Button cmdHeavy = new Button(difficultyGroup, SWT.PUSH);
		cmdHeavy.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdHeavy.setBounds(xPos, 10, 91, 25);
		cmdHeavy.setSize(100, 35);
		xPos += 100;
		cmdHeavy.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdHeavy.setText(LocalizedStrings.localize("label.exercisesFilter.difficulty.difficult"));
		cmdHeavy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectDifficulty(firstIndex + 2);
			}
		});

		// Highlights the all button in non-exclusive mode and the heavy button in exclusive mode;
		// only colour and selection change here, the model is not written. The arrays are filled
		// so that position i matches selectDifficulty(i) and applyDifficulty(i).
		if (!filterModel.isDifficultyExclusive()) {
			cmdAll.setSelection(true);
			cmdAll.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
					"ILPView.exercises.filter.selected.color")));
			difficultyButtons[0] = cmdAll;
			difficultyButtons[1] = cmdEasy;
			difficultyButtons[2] = cmdModerate;
			difficultyButtons[3] = cmdHeavy;
		} else {
			cmdHeavy.setSelection(true);
			cmdHeavy.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
					"ILPView.exercises.filter.selected.color")));
			difficultyButtons[0] = cmdEasy;
			difficultyButtons[1] = cmdModerate;
			difficultyButtons[2] = cmdHeavy;
		}

		CLabel solvedLabel = new CLabel(area, SWT.NONE);
		solvedLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		solvedLabel.setText(LocalizedStrings.localize("label.exercisesFilter.solved.title"));
		solvedLabel.setBackground(whiteColor);

		solvedGroup = new Composite(area, SWT.NONE);
		GridData gd_solvedGrp = new GridData(SWT.LEFT, SWT.CENTER, true, true, 2, 1);
		gd_solvedGrp.heightHint = 60;
		solvedGroup.setLayoutData(gd_solvedGrp);
		solvedGroup.setBackground(whiteColor);

		Button cmdSearched = new Button(solvedGroup, SWT.NONE);
		cmdSearched.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdSearched.setText(LocalizedStrings.localize("label.exercisesFilter.solved.all"));
		cmdSearched.setBounds(10, 10, 91, 25);
		cmdSearched.setSize(100, 35);
		cmdSearched.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectSolved(0);
			}
		});

		Button cmdToSearch = new Button(solvedGroup, SWT.NONE);
		cmdToSearch.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdToSearch.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdToSearch.setText(LocalizedStrings.localize("label.exercisesFilter.solved.unsolved"));
		cmdToSearch.setBounds(106, 10, 91, 25);
		cmdToSearch.setSize(100, 35);
		cmdToSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectSolved(1);
			}
		});

		Button cmdSolved = new Button(solvedGroup, SWT.NONE);
		cmdSolved.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdSolved.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdSolved.setText(LocalizedStrings.localize("label.exercisesFilter.solved.solved"));
		cmdSolved.setBounds(203, 10, 91, 25);
		cmdSolved.setSize(100, 35);
		cmdSolved.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectSolved(2);
			}
		});

		// The all choice starts highlighted in the solved row, matching slot 0 of solvedButtons
		// and the null ascending value that applyIssues gives index 0.
		cmdSearched.setSelection(true);
		cmdSearched.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
				"ILPView.exercises.filter.selected.color")));

		solvedButtons[0] = cmdSearched;
		solvedButtons[1] = cmdToSearch;
		solvedButtons[2] = cmdSolved;

		CLabel labelRating = new CLabel(area, SWT.NONE);
		GridData gd_labelRating = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_labelRating.heightHint = 33;
		labelRating.setLayoutData(gd_labelRating);
		labelRating.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		labelRating.setText(LocalizedStrings.localize("label.exercisesFilter.rated.title"));
		labelRating.setBackground(whiteColor);

		ratingGroup = new Composite(area, SWT.NONE);
		ratingGroup.setForeground(SWTResourceManager.getColor(0x99, 0xCC, 0x33));
		GridData gd_farGrp = new GridData(SWT.LEFT, SWT.CENTER, true, true, 2, 1);
		gd_farGrp.heightHint = 60;
		ratingGroup.setLayoutData(gd_farGrp);
		ratingGroup.setBackground(whiteColor);

		Button cmdAllFaultRate = new Button(ratingGroup, SWT.NONE);
		cmdAllFaultRate.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdAllFaultRate.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdAllFaultRate.setText(LocalizedStrings.localize("label.exercisesFilter.rating.all"));
		cmdAllFaultRate.setBounds(10, 10, 91, 25);
		cmdAllFaultRate.setSize(100, 35);
		cmdAllFaultRate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectRating(0);
			}
		});

		Button cmdWithFaults = new Button(ratingGroup, SWT.NONE);
		cmdWithFaults.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdWithFaults.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdWithFaults.setText(LocalizedStrings.localize("label.exercisesFilter.rating.wrong"));
		cmdWithFaults.setBounds(107, 10, 91, 25);
		cmdWithFaults.setSize(100, 35);
		cmdWithFaults.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectRating(1);
			}
		});

		Button cmdCorrect = new Button(ratingGroup, SWT.NONE);
		cmdCorrect.setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
		cmdCorrect.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdCorrect.setText(LocalizedStrings.localize("label.exercisesFilter.rating.correct"));
		cmdCorrect.setBounds(204, 10, 91, 25);
		cmdCorrect.setSize(100, 35);
		cmdCorrect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectRating(2);
			}
		});

		// Likewise the all rating choice starts highlighted, matching slot 0 of ratingButtons and
		// the null bound that applyRating gives index 0.
		cmdAllFaultRate.setSelection(true);
		cmdAllFaultRate.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
				"ILPView.exercises.filter.selected.color")));
		ratingButtons[0] = cmdAllFaultRate;
		ratingButtons[1] = cmdWithFaults;
		ratingButtons[2] = cmdCorrect;

		CLabel issuesLabel = new CLabel(area, SWT.NONE);
		issuesLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		issuesLabel.setText(LocalizedStrings.localize("label.exercisesFilter.issues"));
		issuesLabel.setBackground(whiteColor);

		issuesButton = new Button(area, SWT.CHECK);
		issuesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				toggleIssues();
			}
		});
		// Empty filler for the third grid column, so the category label starts a new row in column
		// one.
		new Label(area, SWT.NONE);

		categoriesLabel = new CLabel(area, SWT.NONE);
		categoriesLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		categoriesLabel.setText(LocalizedStrings.localize("label.exercisesFilter.categories"));
		categoriesLabel.setBackground(whiteColor);

		categoriesButton = new Button(area, SWT.CHECK);
		categoriesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				toggleCategories();
			}
		});

		categoryCombo = new Combo(area, SWT.NONE);
		GridData gd_categoryCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_categoryCombo.widthHint = 138;
		categoryCombo.setLayoutData(gd_categoryCombo);
		categoryCombo.setEnabled(false);
		categoryCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Works because the combo items were set from getTags, so combo index i picks the
				// same tag in the model's array. Example: with tags [a, b, c], choosing the second
				// item sets the search text to b.
				String categories[] = ExerciseFilterDialog.this.filterModel.getTags();
				String curTopic = categories[categoryCombo.getSelectionIndex()];
				ExerciseFilterDialog.this.filterModel.setSearchText(curTopic);
				updateCount();
			}
		});

		String categories[] = filterModel.getTags();
		// With fewer than two tags, or none, the checkbox, combo and label are hidden because
		// there is nothing to choose between. updateCategories repeats this check after each
		// reload.
		if (categories != null && categories.length > 1) {
			categoryCombo.setItems(categories);
		} else {
			categoriesButton.setVisible(false);
			categoryCombo.setVisible(false);
			categoriesLabel.setVisible(false);
		}

		CLabel allExercisesLabel = new CLabel(area, SWT.NONE);
		GridData gd_allExercisesLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_allExercisesLabel.horizontalSpan = 1;
		gd_allExercisesLabel.verticalIndent = 20;
		allExercisesLabel.setLayoutData(gd_allExercisesLabel);
		allExercisesLabel.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		allExercisesLabel.setText(LocalizedStrings.localize("label.exercisesFilter.all.title"));
		allExercisesLabel.setBackground(whiteColor);

		Button cmdResetFilter = new Button(area, SWT.NONE);
		GridData gd_cmdResetFilter = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cmdResetFilter.horizontalSpan = 2;
		gd_cmdResetFilter.verticalIndent = 20;
		gd_cmdResetFilter.heightHint = 33;
		cmdResetFilter.setLayoutData(gd_cmdResetFilter);
		cmdResetFilter.setSize(150, 35);
		cmdResetFilter.setFont(RCPApplicationConfig.instance().getDialogTextLabelFont());
		cmdResetFilter.setText(LocalizedStrings.localize("label.exercisesFilter.reset"));
		cmdResetFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes whether the issues checkbox is ticked; the highlighted buttons and the
				// count label are left as they are here.
				ExerciseFilterDialog.this.filterModel.resetAnswers(ExerciseFilterDialog.this.issuesButton.getSelection());
			}
		});

		// Reloads the tags for the current issues state before the first count is computed.
		updateCategories();
		updateCount();

		return area;
	}

	/**
	 * The count is 4 with the all button and 3 without, matching how many slots of
	 * difficultyButtons were filled; in exclusive mode the fourth slot stays empty.
	 */
	private void selectDifficulty(int index) {
		int count = (!filterModel.isDifficultyExclusive()) ? 4 : 3;
		for (int idx = 0; idx < count; idx++) {
			difficultyButtons[idx].setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
			difficultySelected[idx] = false;
		}
		difficultyButtons[index].setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
				"ILPView.exercises.filter.selected.color")));
		difficultySelected[index] = true;

		applyFilter(difficultyGroup, index);
	}

	/**
	 * Same pattern for the solved row: grey every button, colour the chosen one, reset the flags,
	 * then pass the index to applyFilter, which maps it through applyIssues.
	 */
	private void selectSolved(int index) {
		for (int idx = 0; idx < solvedButtons.length; idx++) {
			solvedButtons[idx].setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
			solvedSelected[idx] = false;
		}
		solvedButtons[index].setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
				"ILPView.exercises.filter.selected.color")));
		solvedSelected[index] = true;

		applyFilter(solvedGroup, index);
	}

	/**
	 * enableRating also calls this with index 0 while the rating group is still disabled; in that
	 * case applyFilter skips the model and only re-enables the first button.
	 */
	private void selectRating(int index) {
		for (int idx = 0; idx < ratingButtons.length; idx++) {
			ratingButtons[idx].setForeground(SWTResourceManager.getColor(0x66, 0x66, 0x66));
			ratingSelected[idx] = false;
		}
		ratingButtons[index].setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(
				"ILPView.exercises.filter.selected.color")));
		ratingSelected[index] = true;

		applyFilter(ratingGroup, index);
	}

	/**
	 * Chooses the target by identity of the group composite. The rating row writes the model only
	 * while its group is enabled; disableRating relies on this by calling here before it disables
	 * the group. Because the apply methods and this one each end with updateCount, one click can
	 * reload the exercises several times.
	 */
	private void applyFilter(Composite group, int index) {
		if (group == difficultyGroup) {
			applyDifficulty(index);
		} else if (group == ratingGroup) {
			if (ratingGroup.isEnabled()) {
				applyRating(index);
			} else {
				ratingButtons[0].setEnabled(true);
				ratingSelected[0] = true;
			}
		} else if (group == solvedGroup) {
			applyIssues(index);
		}
		updateCount();
	}

	/**
	 * Maps the row index to a difficulty type according to the mode. Example: easy is index 1 with
	 * the all button and index 0 without, and both give EXERCISE_DIFFICULTY_EASY; an index beyond
	 * the row gives EXERCISE_DIFFICULTY_UNDEFINED.
	 */
	private void applyDifficulty(int index) {
		if (!filterModel.isDifficultyExclusive()) {
			if (index == 0) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL);
			} else if (index == 1) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
			} else if (index == 2) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
			} else if (index == 3) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
			} else {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED);
			}
		} else {
			if (index == 0) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
			} else if (index == 1) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
			} else if (index == 2) {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
			} else {
				filterModel.setDifficulty(ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED);
			}
		}
		updateCount();
	}

	/**
	 * Maps the solved row to setAscending: index 0 (all) gives null, 1 (unsolved) gives false, 2
	 * (solved) gives true. Unsolved also disables the rating row and the other two re-enable it;
	 * any other index changes nothing but still refreshes the count.
	 */
	private void applyIssues(int index) {
		if (index == 0) {
			filterModel.setAscending(null);
			enableRating();
		} else if (index == 1) {
			filterModel.setAscending(Boolean.valueOf(false));
			disableRating();
		} else if (index == 2) {
			filterModel.setAscending(Boolean.valueOf(true));
			enableRating();
		}
		updateCount();
	}

	/**
	 * Order matters: applyFilter runs while the group is still enabled, so it reaches
	 * applyRating(0) and sets the rating bound to null; only then are the buttons greyed and the
	 * group disabled. ratingSelected is not touched, so it keeps the earlier flags.
	 */
	private void disableRating() {
		applyFilter(ratingGroup, 0);
		ratingButtons[0].setForeground(SWTResourceManager.getColor(0xCC, 0xCC, 0xCC));
		ratingButtons[1].setForeground(SWTResourceManager.getColor(0xCC, 0xCC, 0xCC));
		ratingButtons[2].setForeground(SWTResourceManager.getColor(0xCC, 0xCC, 0xCC));
		ratingGroup.setEnabled(false);
	}

	/**
	 * Acts only after disableRating. selectRating(0) runs before the group is enabled, so
	 * applyFilter takes the disabled branch and does not write the model; the bound is already
	 * null from disableRating.
	 */
	private void enableRating() {
		if (!ratingGroup.isEnabled()) {
			selectRating(0);
			ratingGroup.setEnabled(true);
		}
	}

	/**
	 * Index 0 (all) clears the bound to null, 1 (with faults) sets false and 2 (correct) sets
	 * true; other indices leave the bound unchanged.
	 */
	private void applyRating(int index) {
		if (index == 0) {
			filterModel.setRatingBound(null);
		} else if (index == 1) {
			filterModel.setRatingBound(Boolean.valueOf(false));
		} else if (index == 2) {
			filterModel.setRatingBound(Boolean.valueOf(true));
		}
		updateCount();
	}

	/**
	 * Clears the search text first so that unticking leaves no category filter. When ticked, the
	 * first tag becomes the search text, and the select(0) call at the end shows that same tag,
	 * keeping combo and model in step until the combo listener handles later picks.
	 */
	private void toggleCategories() {
		filterModel.setSearchText(null);
		if (categoriesButton.getSelection()) {
			categoryCombo.setEnabled(true);
			String categories[] = filterModel.getTags();
			// A null category list is treated like an empty one.
			if (categories != null && categories.length > 0) {
				filterModel.setSearchText(categories[0]);
			}
		} else {
			categoryCombo.setEnabled(false);
		}
		updateCount();
		categoryCombo.select(0);
	}

	/**
	 * Tags depend on the issues checkbox, so they are reloaded first; the category checkbox is
	 * then forced on and toggleCategories applies the first new tag, so no tag from the old list
	 * remains as search text.
	 */
	private void toggleIssues() {
		updateCategories();
		categoriesButton.setSelection(true);
		toggleCategories();
	}

	/**
	 * Needs issuesButton, categoryCombo and the category widgets to exist, so it may run only
	 * after createDialogArea has built them.
	 */
	private void updateCategories() {
		filterModel.loadTags(issuesButton.getSelection());
		String categories[] = filterModel.getTags();
		if (categories != null && categories.length > 1) {
			categoryCombo.setItems(categories);
			categoriesButton.setVisible(true);
			categoryCombo.setVisible(true);
			categoriesLabel.setVisible(true);
		} else {
			// Hides the checkbox, combo and their label, like the same branch in
			// createDialogArea.
			categoriesButton.setVisible(false);
			categoryCombo.setVisible(false);
			categoriesLabel.setVisible(false);
		}
	}

	/**
	 * Only a cancel button is requested, and the createButton override below returns null for that
	 * id, so the bar shows just its white background.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	// the cancel button is never created
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		if (id == IDialogConstants.CANCEL_ID) {
			return null;
		}
		return super.createButton(parent, id, label, defaultButton);
	}

	/**
	 * Reloads the matches with the issues checkbox state and shows how many there are; a null list
	 * shows 0. Example: three matching exercises put 3 in the count label.
	 */
	private void updateCount() {
		filterModel.loadExercises(issuesButton.getSelection());
		List result = filterModel.getExercises();
		countLabel.setText(String.format("%d", (result != null) ? result.size() : 0));
	}

	public ExerciseFilter getFilterModel() {
		return filterModel;
	}

	public void setFilterModel(ExerciseFilter filterModel) {
		this.filterModel = filterModel;
	}
}
