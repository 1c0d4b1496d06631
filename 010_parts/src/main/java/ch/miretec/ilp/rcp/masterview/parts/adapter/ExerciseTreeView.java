/*
 * Tree view of exercises that adds two narrow icon columns, one for the bookmark mark and one for
 * the processed state, which can be toggled when editable. Selecting an exercise, classification,
 * aggregated note or search result passes it to the callback, and exercises and classifications
 * are expanded first. Grouping and sort field go to the exercise content provider before an issue
 * is set as input. Highlighted exercises are pushed to both the content provider and the label
 * provider so they agree. The accessors cast the base class's providers, so this view expects an
 * ILPExerciseTreeViewContentProvider and a MasterViewLabelProvider.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResult;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class ExerciseTreeView extends AbstractMasterTreeView {

	/**
	 * Read only when createColumn runs; while true, the processed column gets checkbox editing.
	 */
	private boolean editable = true;

	public ExerciseTreeView(MPerspective perspectiveModel,
			CellLabelProvider labelProvider, IContentProvider contentProvider,
			ILPIssueDef issue, TreeCallback callback) {
		super(callback, perspectiveModel, labelProvider, contentProvider, issue);
	}

	/**
	 * Unchecked cast: if the constructor was given another provider type, this throws
	 * ClassCastException.
	 */
	public ILPExerciseTreeViewContentProvider getExerciseContentProvider() {
		return (ILPExerciseTreeViewContentProvider) super
				.getContentProvider();
	}

	/**
	 * Creates the bookmark column first and the processed column second, so they appear in that
	 * order, and returns the processed column rather than the bookmark column.
	 */
	@Override
	protected TreeViewerColumn createColumn(TreeColumnLayout layout,
			TreeViewerColumn viewerColumn) {
		TreeViewerColumn viewerColumn_Bookmarked = new TreeViewerColumn(
				getTreeViewer(), SWT.NONE);
		TreeViewerColumn viewerColumn_Selected = new TreeViewerColumn(
				getTreeViewer(), SWT.NONE);

		// Both columns get weight 2, a 20-pixel minimum and no resizing; the explicit widths of 25
		// and 20 below set their starting size.
		layout.setColumnData(viewerColumn_Bookmarked.getColumn(),
				new ColumnWeightData(2, 20, false));
		layout.setColumnData(viewerColumn_Selected.getColumn(),
				new ColumnWeightData(2, 20, false));

		viewerColumn_Bookmarked.getColumn().setWidth(25);
		viewerColumn_Bookmarked.getColumn().setAlignment(SWT.LEFT);

		viewerColumn_Selected.getColumn().setWidth(20);
		viewerColumn_Selected.getColumn().setAlignment(SWT.LEFT);

		viewerColumn_Bookmarked.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(Object element) {
				try {
					// Rows that are not exercises, such as classifications, get no icon in this
					// column.
					if (!(element instanceof ILPExercise))
						return null;

					return getBookmarkIcon((ILPExercise) element);
				} catch (Exception ex) {
					return (Image) AppConfig.getInstance()
							.loadImage("icons/content/cell_selected_off.png")
							.getPlatformImage();
				}
			}

			// Empty text keeps the column icon-only.
			public String getText(Object element) {
				return "";
			}
		});

		viewerColumn_Selected.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(Object element) {
				try {
					if (!(element instanceof ILPExercise))
						return null;

					return getProcessedIcon((ILPExercise) element);
				} catch (Exception ex) {
					return (Image) AppConfig.getInstance()
							.loadImage("icons/content/cell_selected_off.png")
							.getPlatformImage();
				}
			}

			public String getText(Object element) {
				return "";
			}
		});

		// The flag is read once, here; changing it afterwards does not add or remove editing
		// support on a column that already exists.
		if (editable) {
			viewerColumn_Selected.setEditingSupport(new EditingSupport(
					getTreeViewer()) {
				@Override
				protected void setValue(Object element, Object value) {
					ILPExercise exercise = (ILPExercise) element;
					boolean b = (boolean) value;
					try {
						// The reset and refresh below run whether or not this write throws.
						BookRepository.getInstance().setExerciseProcessed(
								exercise, b);
					} catch (Exception ex) {
					}
					callback.onReset();
					getTreeViewer().refresh();
				}

				@Override
				protected Object getValue(Object element) {
					ILPExercise exercise = (ILPExercise) element;
					return exercise.isProcessed();
				}

				@Override
				protected CellEditor getCellEditor(Object element) {
					return new CheckboxCellEditor(getTreeViewer().getTree());
				}

				@Override
				protected boolean canEdit(Object element) {
					return element instanceof ILPExercise;
				}
			});
		}

		return viewerColumn_Selected;
	}

	@Override
	public void initialize() {
		// Only the first element of the selection is handled; elements of other types are ignored.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				if (selection.getFirstElement() instanceof ILPExercise) {
					ILPExercise exercise = (ILPExercise) selection
							.getFirstElement();
					if (exercise != null) {
						// Exercises and classifications are expanded before the callback hears of
						// them; notes and search results are only forwarded.
						expandElement(exercise);
						callback.onItemSelected(exercise);
					}
				} else if (selection.getFirstElement() instanceof ILPTransientAggregatedNote) {
					ILPTransientAggregatedNote note = (ILPTransientAggregatedNote) selection
							.getFirstElement();
					if (note != null)
						callback.onItemSelected(note);
				} else if (selection.getFirstElement() instanceof ILPClassification) {
					ILPClassification clas = (ILPClassification) selection
							.getFirstElement();
					if (clas != null) {
						expandElement(clas);
						callback.onItemSelected(clas);
					}
				} else if (selection.getFirstElement() instanceof SearchResult) {
					SearchResult searchItem = (SearchResult) selection
							.getFirstElement();
					if (searchItem != null) {
						callback.onItemSelected(searchItem);
					}
				}
			}
		});

		installBackgroundPainter();
	}

	/**
	 * Processed exercises get the checked icon; otherwise null leaves the cell blank.
	 */
	public Image getProcessedIcon(ILPExercise exercise) {
		if (exercise.isProcessed())
			return (Image) AppConfig.getInstance()
					.loadImage("icons/content/checked.png")
					.getPlatformImage();
		return null;
	}

	protected Image getBookmarkIcon(ILPExercise exercise) {
		if (exercise.isBookmarked()) {
			return (Image) AppConfig
					.getInstance()
					.loadImage("icons/content/checked_bookmark.png")
					.getPlatformImage();
		}
		return null;
	}

	/**
	 * Group and sort field are stored before setInput, so the content provider already uses them
	 * when the viewer asks for content; with a null issue they are stored but the tree is not
	 * reloaded.
	 */
	public void applyFilter(ILPIssueDef issue, ILPExercise.ExerciseGroup _group,
			String sortBy) {
		getExerciseContentProvider().setExerciseGroup(_group);
		getExerciseContentProvider().setSortField(sortBy);

		if (issue != null)
			treeViewer.setInput(issue);
	}

	/**
	 * shows only exercises in the list in the tree view.
	 */
	public void showExercises(List<ILPExercise> exercises) {
		// The list itself becomes the viewer input, so the content provider receives a List here
		// instead of an issue definition.
		treeViewer.setInput(exercises);
	}

	/**
	 * Returns all the exercises of an issue or course respecting the filter
	 */
	public List<ILPExercise> getExercises() throws MigrationException {
		return getExerciseContentProvider()
				.loadExercises();
	}

	public boolean hasExercises() {
		return getExerciseContentProvider().hasExercises();
	}

	/**
	 * @return all exercises, which got loaded last and which are / were
	 *         visible, see 'setExercises(List<ILPExercise> exercises)'
	 */
	public List<ILPExercise> getVisibleExercises() {
		return getExerciseContentProvider().getSelectedExercises();
	}

	/**
	 * Sets exercises which should be highlighted in the TOC
	 */
	public void setExercises(List<ILPExercise> exercises) {
		// The same list goes to both providers; the label provider checks each exercise against it
		// to choose the focus background.
		getExerciseContentProvider().setSelectedExercises(exercises);
		getMasterViewLabelProvider().setExercises(exercises);
	}

	public MasterViewLabelProvider getMasterViewLabelProvider() {
		return (MasterViewLabelProvider) super.getLabelProvider();
	}

	@Override
	public void setLabelProvider(CellLabelProvider labelProvider) {
		super.setLabelProvider(labelProvider);
	}

	@Override
	public CellLabelProvider getLabelProvider() {
		return this.getMasterViewLabelProvider();
	}

	@Override
	public IContentProvider getContentProvider() {
		return this.getExerciseContentProvider();
	}
}
