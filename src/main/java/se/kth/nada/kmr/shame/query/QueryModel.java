package se.kth.nada.kmr.shame.query;

/**
 * <p>A query, as a QueryModelFactory makes it and a QueryEngine runs it.
 */
public interface QueryModel {
}
