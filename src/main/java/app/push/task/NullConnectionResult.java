/*
 * Presents a single connection and the request it came from as a ConnectionList of one entry. Any
 * index returns that connection, and getLastConnection returns it too. No filters, sorting,
 * messages or ticket info apply, so those queries return false, zero or null, and setSortType does
 * nothing.
 */
package app.push.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.data.model.Message2;
import app.data.model.TicketInfo;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

public class NullConnectionResult implements ConnectionList {
	public final Connection connection;
	public final ConnectionRequest connectionFilter;

	public NullConnectionResult(Connection connection, ConnectionRequest filter) {
		this.connection = connection;
		this.connectionFilter = filter;
	}

	@Override
	public Connection getConnection(int index) {
		return connection;
	}

	@Override
	public ConnectionRequest getSortOptions() {
		// Returns the request given to the constructor unchanged.
		return connectionFilter;
	}

	@Override
	public int getConnectionCount() {
		// The count is fixed at 1 even when the wrapped connection is null.
		return 1;
	}

	@Override
	public boolean hasFilter(@Nullable String filter) {
		return false;
	}

	@Override
	public Connection getSelectedConnection() {
		return null;
	}

	/**
	 * The single wrapped connection is also the last one.
	 */
	@Override
	public Connection getLastConnection() {
		return connection;
	}

	/**
	 * A single stored connection cannot be moved to the day's first or last connection.
	 */
	@Override
	public boolean canSearchFirst() {
		return false;
	}

	@Override
	public boolean canSearchLast() {
		return false;
	}

	/**
	 * No filters apply, as hasFilter says.
	 */
	@Override
	public String getFilterFor(@NonNull Connection c) {
		return null;
	}

	@Override
	public boolean isSorted() {
		return false;
	}

	@Override
	public boolean contains(@NonNull Connection c) {
		return false;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void setSortType(ConnectionSortType sortType) {
	}

	@Override
	public boolean isEmpty() {
		// Kept false to match the fixed count of 1.
		return false;
	}

	@Override
	public DateTime getOrigin() {
		return null;
	}

	@Override
	public Message2 getMessage(int index) {
		return null;
	}

	@Override
	public int getMessageCount() {
		return 0;
	}

	@Override
	public TicketInfo getTicketInfo() {
		return null;
	}

	@Override
	public Connection getFirstConnection() {
		return null;
	}

	@Override
	public TaskResult getFilterOptions() {
		return null;
	}

	@Nullable
	@Override
	public String getReason(@NonNull Connection c) {
		return null;
	}
}
