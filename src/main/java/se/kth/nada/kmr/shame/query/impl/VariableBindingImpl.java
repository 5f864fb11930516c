/*
 * Pairs a Variable with its Value in final fields. equals and hashCode are based on content, so a
 * tuple can find and compare bindings by equality. toString gives the variable's URI, '=', and
 * then the value, or nothing for an empty binding.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.util.Objects;

import se.kth.nada.kmr.shame.query.Value;
import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBinding;

/**
 * <p>A VariableBinding, equal to another of the same variable and value.
 */
public class VariableBindingImpl implements VariableBinding {

	private final Variable variable;
	private final Value value;

	public VariableBindingImpl(Variable variable, Value value) {
		this.variable = variable;
		this.value = value;
	}

	public Variable getVariable() {
		return variable;
	}

	public Value getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VariableBindingImpl)) {
			return false;
		}
		VariableBindingImpl vb = (VariableBindingImpl) o;
		// Objects.equals lets two empty bindings of the same variable compare equal.
		return Objects.equals(variable, vb.variable) && Objects.equals(value, vb.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(variable, value);
	}

	@Override
	public String toString() {
		return variable + "=" + (value == null ? "" : value.toString());
	}
}
