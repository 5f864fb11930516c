package se.kth.nada.kmr.shame.query;

/**
 * <p>The data that a query runs over, as an RDFEngine reads it.
 */
public interface QueryTarget {
}
