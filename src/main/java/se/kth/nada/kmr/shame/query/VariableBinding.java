package se.kth.nada.kmr.shame.query;

/**
 * <p>A variable bound to a value; the value is null in an empty binding.
 */
public interface VariableBinding {

	Variable getVariable();

	Value getValue();
}
