/*
 * Carries either transactions with a count or an error message from a GRES transaction request.
 * Each private constructor rejects a null main argument and sets the other side's fields to null,
 * and the static factories are the only way to build one.
 */
package ch.miretec.ilp.book.ia.gres;

import ch.miretec.ilp.book.mo.ILPSharingTransaction;

import java.util.Collections;
import java.util.List;

public class GresTransactionsResult {
	private final List<ILPSharingTransaction> transactions;
	private final Integer					  count;
	private final String					  errorMessage;

	private GresTransactionsResult(String errorMessage) {
		if (errorMessage == null) {
			throw new NullPointerException("Can't init ILPGresTransactionsResult with global result that is null");
		}
		this.errorMessage = errorMessage;
		this.transactions = null;
		this.count = null;
	}

	private GresTransactionsResult(List<ILPSharingTransaction> transactions, Integer count) {
		if (transactions == null) {
			throw new NullPointerException("Can't init ILPGresTransactionsResult with transactions array list that is null");
		}

		this.transactions = Collections.unmodifiableList(transactions);
		this.errorMessage = null;
		// The count is stored as given and may be null even on success; it is not derived from the
		// list size.
		this.count = count;

	}

	public static GresTransactionsResult withError(String errorMessage) {
		return new GresTransactionsResult(errorMessage);
	}

	public static GresTransactionsResult withTransactions(List<ILPSharingTransaction> transactions, Integer count) {
		return new GresTransactionsResult(transactions, count);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Integer getCount() {
		return count;
	}

	public List<ILPSharingTransaction> getTransactions() {
		return transactions;
	}

	/**
	 * On failure both the transactions and the count are null.
	 */
	public boolean isSuccess() {
		return (errorMessage == null) ? true : false;
	}
}
