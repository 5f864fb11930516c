package se.kth.nada.kmr.shame.query;

/**
 * <p>The value of an RDF node: a literal with its language, a resource's URI, or neither for a blank node.
 */
public interface Value {

	void setLiteral(String literal, String language);

	String getLiteral();

	String getURI();
}
