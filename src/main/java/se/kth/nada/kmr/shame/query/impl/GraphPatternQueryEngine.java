/*
 * Evaluates a GraphPattern as a left-to-right nested-loop join over RDFEngine lookups. A solution
 * is a Map from Variable to an engine node. execute seeds one solution, match replaces the
 * solution list once per atom, and each final solution becomes a tuple with one VariableBinding
 * per head variable. The source returned by open is passed unchanged to every match call.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.kth.nada.kmr.shame.query.QueryEngine;
import se.kth.nada.kmr.shame.query.QueryExecutionException;
import se.kth.nada.kmr.shame.query.QueryModel;
import se.kth.nada.kmr.shame.query.QueryTarget;
import se.kth.nada.kmr.shame.query.RDFEngine;
import se.kth.nada.kmr.shame.query.UnsupportedQueryModelException;
import se.kth.nada.kmr.shame.query.UnsupportedQueryTargetException;
import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBindingSet;

/**
 * <p>Runs GraphPatterns through an RDFEngine: matches the atoms in order, joining on shared variables,
 * and gives a tuple a match, with a binding of each head variable. The atoms are <code>qel:s(S, P, O)</code>,
 * <code>qel:member(C, M)</code> and <code>qel:nodeType(N, qel:NonAnonymousResource)</code>.
 */
public class GraphPatternQueryEngine implements QueryEngine {

	private static final String QEL = "http://www.edutella.org/qel#";
	/**
	 * Matches the URIs of the container membership properties rdf:_1, rdf:_2 and so on; the dots
	 * are escaped so they match only literal dots.
	 */
	private static final String CONTAINER_MEMBER = "http://www\\.w3\\.org/1999/02/22-rdf-syntax-ns#_\\d+";

	private final RDFEngine rdfEngine;

	public GraphPatternQueryEngine(RDFEngine rdfEngine) {
		this.rdfEngine = rdfEngine;
	}

	/** <p>When the target has a resource, the first head variable is bound to it before matching. */
	public VariableBindingSet execute(QueryModel queryModel, QueryTarget target)
			throws UnsupportedQueryModelException, QueryExecutionException, UnsupportedQueryTargetException {
		if (!(queryModel instanceof GraphPattern)) {
			throw new UnsupportedQueryModelException("Not a graph pattern: " + queryModel);
		}
		GraphPattern pattern = (GraphPattern) queryModel;
		List head = pattern.getHead();
		// open comes first, because getResource is defined only for a target that open took; an
		// unsupported target fails here.
		Object source = rdfEngine.open(target);
		Map start = new HashMap();
		Object resource = rdfEngine.getResource(target);
		if (resource != null) {
			start.put(head.get(0), resource);
		}
		// A single empty solution is the identity of the join: the first atom's matches extend it
		// unchanged.
		List solutions = Collections.singletonList(start);
		for (Iterator i = pattern.getAtoms().iterator(); i.hasNext();) {
			// Atom order matters, because each atom sees the bindings made by earlier ones; once
			// the list is empty it stays empty.
			solutions = match(source, (List) i.next(), solutions);
		}
		VariableBindingSetImpl result = new VariableBindingSetImpl();
		for (Iterator i = solutions.iterator(); i.hasNext();) {
			Map solution = (Map) i.next();
			List tuple = new ArrayList();
			for (Iterator j = head.iterator(); j.hasNext();) {
				Variable variable = (Variable) j.next();
				Object node = solution.get(variable);
				// A head variable that no atom bound still gets a binding, with a null value.
				tuple.add(new VariableBindingImpl(variable, node == null ? null : rdfEngine.getValue(node)));
			}
			result.addVariableBindings(tuple);
		}
		return result;
	}

	/** <p>Gives the solutions extended by the matches of the atom: its name's URI, then its terms. */
	private List match(Object source, List atom, List solutions) throws UnsupportedQueryModelException, QueryExecutionException {
		String name = atom.get(0).toString();
		// qel:member(C, M) becomes the lookup (C, any predicate, M), and the results are later
		// filtered down to the rdf:_n predicates.
		boolean member = name.equals(QEL + "member") && atom.size() == 3;
		Object[] pattern;
		if (name.equals(QEL + "s") && atom.size() == 4) {
			pattern = atom.subList(1, 4).toArray();
		} else if (member) {
			pattern = new Object[] {atom.get(1), null, atom.get(2)};
		} else if (name.equals(QEL + "nodeType") && atom.size() == 3 && atom.get(2).toString().equals(QEL + "NonAnonymousResource")) {
			// A null pattern marks the nodeType atom, which filters the existing solutions instead
			// of looking up statements.
			pattern = null;
		} else {
			throw new UnsupportedQueryModelException("Unsupported atom: " + atom);
		}
		List result = new ArrayList();
		for (Iterator i = solutions.iterator(); i.hasNext();) {
			Map solution = (Map) i.next();
			if (pattern == null) {
				// The node must be a constant or already bound by an earlier atom; "?(X,Y)-
				// qel:nodeType(Y, …)" fails because nothing binds Y.
				Object node = atom.get(1) instanceof Variable ? solution.get(atom.get(1)) : atom.get(1);
				if (node == null) {
					throw new UnsupportedQueryModelException("Unbound node in: " + atom);
				}
				// Only resources with a URI pass, so literals and blank nodes are dropped.
				if (rdfEngine.getValue(node).getURI() != null) {
					result.add(solution);
				}
				continue;
			}
			Object[] nodes = new Object[3];
			for (int k = 0; k < 3; k++) {
				// Bound variables are replaced by their nodes, and unbound ones stay null, which
				// match treats as a wildcard.
				nodes[k] = pattern[k] instanceof Variable ? solution.get(pattern[k]) : pattern[k];
			}
			for (Iterator j = rdfEngine.match(source, nodes[0], nodes[1], nodes[2]).iterator(); j.hasNext();) {
				Object[] statement = (Object[]) j.next();
				if (member && !rdfEngine.getValue(statement[1]).getURI().matches(CONTAINER_MEMBER)) {
					continue;
				}
				// Each statement extends its own copy, so matches from one solution don't share
				// bindings.
				Map extended = new HashMap(solution);
				boolean consistent = true;
				for (int k = 0; k < 3; k++) {
					// put returns the variable's previous node, which catches a variable repeated
					// within the atom: in qel:s(Y, dc:relation, Y), Y is first set to the subject
					// and then compared with the object, so only <a> dc:relation <a> is kept.
					Object bound = pattern[k] instanceof Variable ? extended.put(pattern[k], statement[k]) : null;
					consistent &= bound == null || bound.equals(statement[k]);
				}
				if (consistent) {
					result.add(extended);
				}
			}
		}
		return result;
	}
}
