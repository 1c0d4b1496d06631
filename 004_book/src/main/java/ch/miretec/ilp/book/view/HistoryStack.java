package ch.miretec.ilp.book.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Back/forward history of visited entries with a cursor on the current one. previous() steps the
 * cursor back; next() only looks at the entry ahead and advance() steps onto it.
 */
public class HistoryStack {

	private final List<Object> entries = new ArrayList<>();
	private int cursor = -1;
	private int initialPk = -1;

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
	 * Appends the entry and makes it current; the current entry again is not added twice.
	 */
	public void add(Object entry) {
		if (entry == null || entry.equals(current())) {
			return;
		}
		entries.add(entry);
		cursor = entries.size() - 1;
	}

	public Object next() {
		return canGoForward() ? entries.get(cursor + 1) : null;
	}

	public void advance() {
		if (canGoForward()) {
			cursor++;
		}
	}

	public Object previous() {
		if (!canGoBack()) {
			return null;
		}
		cursor--;
		return entries.get(cursor);
	}

	public void clear() {
		entries.clear();
		cursor = -1;
	}

	public boolean canGoBack() {
		return cursor > 0;
	}

	public boolean canGoForward() {
		return cursor >= 0 && cursor < entries.size() - 1;
	}
}
