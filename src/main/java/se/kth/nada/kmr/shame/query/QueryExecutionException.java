package se.kth.nada.kmr.shame.query;

/**
 * <p>A failure while a query runs.
 */
public class QueryExecutionException extends Exception {

	public QueryExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
