package se.kth.nada.kmr.shame.query.impl;

import java.util.List;

import se.kth.nada.kmr.shame.query.QueryModel;

/**
 * <p>A graph-pattern query: the head's result Variables, and a body of atoms, each a List of its
 * name's URI followed by its terms, a Variable or a java.net.URI each.
 */
public class GraphPattern implements QueryModel {

	private final List head;
	private final List atoms;

	public GraphPattern(List head, List atoms) {
		this.head = head;
		this.atoms = atoms;
	}

	public List getHead() {
		return head;
	}

	public List getAtoms() {
		return atoms;
	}
}
