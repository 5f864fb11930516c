package se.kth.nada.kmr.shame.query;

/**
 * <p>A target that the engine can't read.
 */
public class UnsupportedQueryTargetException extends Exception {

	public UnsupportedQueryTargetException(String message) {
		super(message);
	}
}
