package se.kth.nada.kmr.shame.query;

/**
 * <p>Makes QueryModels from query text.
 */
public interface QueryModelFactory {

	QueryModel createGraphPattern(String query) throws UnsupportedQueryModelException;
}
