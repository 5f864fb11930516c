/*
 * Holds a variable's URI and bases equals and hashCode on it, so variables parsed separately with
 * the same name hit the same map entries.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.net.URI;

import se.kth.nada.kmr.shame.query.Variable;

/**
 * <p>A Variable, equal to another with the same URI.
 */
public class VariableImpl implements Variable {

	private final URI uri;

	public VariableImpl(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VariableImpl && uri.equals(((VariableImpl) o).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
