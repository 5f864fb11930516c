package se.kth.nada.kmr.shame.query;

/**
 * <p>Runs a QueryModel over a QueryTarget.
 */
public interface QueryEngine {

	VariableBindingSet execute(QueryModel queryModel, QueryTarget target)
			throws UnsupportedQueryModelException, QueryExecutionException, UnsupportedQueryTargetException;
}
