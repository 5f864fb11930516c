/*
 * Holds query results as a list of tuples, each a HashMap from Variable to VariableBinding.
 * findTuple locates a tuple by scanning for an equal binding, so lookups, insertion into a tuple
 * and removal all rely on VariableBindingImpl equality. Two sets are equal when they hold the same
 * tuples as a multiset, in any order.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBinding;
import se.kth.nada.kmr.shame.query.VariableBindingSet;

/**
 * <p>A VariableBindingSet, equal to another with the same tuples in any order.
 */
public class VariableBindingSetImpl implements VariableBindingSet {

	/**
	 * Each tuple holds at most one binding per variable, because it is keyed by Variable.
	 */
	private final List tuples = new ArrayList();

	public VariableBindingSetImpl() {
	}

	/** <p>Makes a copy of the given set. */
	public VariableBindingSetImpl(VariableBindingSet set) {
		for (Iterator i = set.getVariableBindingTuples().iterator(); i.hasNext();) {
			// Each map is copied shallowly, so the bindings are shared; the cast requires the
			// other set's tuples to be HashMaps.
			tuples.add(new HashMap((HashMap) i.next()));
		}
	}

	public void addVariableBindings(List variableBindings) {
		HashMap tuple = new HashMap();
		for (Iterator i = variableBindings.iterator(); i.hasNext();) {
			VariableBinding vb = (VariableBinding) i.next();
			// If the list names a variable twice, the later binding replaces the earlier one in
			// the tuple.
			tuple.put(vb.getVariable(), vb);
		}
		tuples.add(tuple);
	}

	public List getVariableBindingTuples() {
		// The live list is returned, so changes made by callers change this set.
		return tuples;
	}

	public VariableBindingSet duplicate() {
		return new VariableBindingSetImpl(this);
	}

	public VariableBinding getVariableBinding(Variable variable) {
		for (Iterator i = tuples.iterator(); i.hasNext();) {
			HashMap tuple = (HashMap) i.next();
			if (tuple.containsKey(variable)) {
				return (VariableBinding) tuple.get(variable);
			}
		}
		return null;
	}

	public VariableBinding createEmptyVariableBinding(Variable variable, VariableBinding inTupleWith) {
		VariableBinding vb = new VariableBindingImpl(variable, null);
		// The tuple is the first one that holds a binding equal to inTupleWith; if none does, a
		// new tuple is added.
		HashMap tuple = inTupleWith == null ? null : findTuple(inTupleWith, null);
		if (tuple == null) {
			tuple = new HashMap();
			tuples.add(tuple);
		}
		tuple.put(variable, vb);
		return vb;
	}

	public void removeVariableBinding(VariableBinding variableBinding, VariableBinding inTupleWith) {
		HashMap tuple = findTuple(variableBinding, inTupleWith);
		if (tuple != null) {
			tuple.remove(variableBinding.getVariable());
			if (tuple.isEmpty()) {
				tuples.remove(tuple);
			}
		}
	}

	/** <p>Gives the first tuple that holds the binding, and the other binding when that isn't null. */
	private HashMap findTuple(VariableBinding vb, VariableBinding other) {
		for (Iterator i = tuples.iterator(); i.hasNext();) {
			HashMap tuple = (HashMap) i.next();
			if (tuple.containsValue(vb) && (other == null || tuple.containsValue(other))) {
				return tuple;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VariableBindingSet)) {
			return false;
		}
		// Each tuple removes one equal tuple from a copy of the other set's list, which counts
		// duplicates: [A, A, B] against [A, B, B] fails at the second A.
		List rest = new ArrayList(((VariableBindingSet) o).getVariableBindingTuples());
		for (Iterator i = tuples.iterator(); i.hasNext();) {
			if (!rest.remove(i.next())) {
				return false;
			}
		}
		return rest.isEmpty();
	}

	@Override
	public int hashCode() {
		// Summing the tuple hashes ignores order, so the hash agrees with equals.
		int hash = 0;
		for (Iterator i = tuples.iterator(); i.hasNext();) {
			hash += i.next().hashCode();
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		for (Iterator i = tuples.iterator(); i.hasNext();) {
			// Each line is the tuple's values collection, printed as "[T=…, S=]".
			s.append(((HashMap) i.next()).values()).append('\n');
		}
		return s.toString();
	}
}
