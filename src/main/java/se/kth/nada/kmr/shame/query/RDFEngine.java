package se.kth.nada.kmr.shame.query;

import java.util.List;

/**
 * <p>Reads the RDF of a QueryTarget. Nodes are opaque objects of the engine's own.
 */
public interface RDFEngine {

	/** <p>Gives the statements of the target, as the source that match reads. */
	Object open(QueryTarget target) throws UnsupportedQueryTargetException;

	/** <p>Gives the node of the resource that the target's query starts from, or null; for a target that open took. */
	Object getResource(QueryTarget target);

	/**
	 * <p>Gives the source's statements that match, each an Object[] of subject, predicate and object nodes.
	 * A null part matches any node, a java.net.URI the resource with it.
	 */
	List match(Object source, Object subject, Object predicate, Object object) throws QueryExecutionException;

	Value getValue(Object node);
}
