package ch.miretec.ilp.book.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Back/forward history of visited entries with a cursor. add() records the entry being left, so
 * after a plain navigation the entry shown is one ahead of the cursor; previous() and advance() step
 * the cursor onto the entry shown. next() only looks at the entry ahead.
 */
public class HistoryStack {

	private final List<Object> entries = new ArrayList<>();
	private int cursor = -1;
	private int initialPk = -1;
	/** Whether the cursor stands on the entry shown (after a step back or forward). */
	private boolean stepped;

	/**
	 * Starts an empty history for the view opened on the given topic.
	 */
	public void init(int initialPk) {
		clear();
		this.initialPk = initialPk;
	}

	public int getInitialPk() {
		return initialPk;
	}

	public Object current() {
		return cursor >= 0 && cursor < entries.size() ? entries.get(cursor) : null;
	}

	/**
	 * Drops the entries ahead of the current one.
	 */
	public void truncate() {
		while (entries.size() > cursor + 1) {
			entries.remove(entries.size() - 1);
		}
	}

	/**
	 * Records the entry: the current entry again takes its newer state and, being left, stands one
	 * behind the entry shown again; the entry just stepped back from stays ahead; any other entry
	 * drops those ahead, is appended and becomes current.
	 */
	public void add(Object entry) {
		if (entry == null) {
			return;
		}
		if (entry.equals(current())) {
			entries.set(cursor, entry);
			stepped = false;
			return;
		}
		if (stepped && entry.equals(next())) {
			return;
		}
		truncate();
		entries.add(entry);
		cursor = entries.size() - 1;
		stepped = false;
	}

	public Object next() {
		return cursor + 1 < entries.size() ? entries.get(cursor + 1) : null;
	}

	public void advance() {
		if (cursor + 1 < entries.size()) {
			cursor++;
		}
		stepped = true;
	}

	public Object previous() {
		stepped = true;
		if (cursor <= 0) {
			return null;
		}
		cursor--;
		return entries.get(cursor);
	}

	public void clear() {
		entries.clear();
		cursor = -1;
		stepped = false;
	}

	public boolean canGoBack() {
		return stepped ? cursor > 0 : cursor >= 0;
	}

	public boolean canGoForward() {
		return stepped && cursor + 1 < entries.size();
	}
}
