package se.kth.nada.kmr.shame.query;

/**
 * <p>A query that can't be read or run.
 */
public class UnsupportedQueryModelException extends Exception {

	public UnsupportedQueryModelException(String message) {
		super(message);
	}
}
