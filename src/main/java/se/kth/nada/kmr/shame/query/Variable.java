package se.kth.nada.kmr.shame.query;

import java.net.URI;

/**
 * <p>A query variable, named by its URI.
 */
public interface Variable {

	URI getURI();
}
