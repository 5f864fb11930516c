package se.kth.nada.kmr.shame.query;

import java.util.List;

/**
 * <p>The result of a query: tuples of variable bindings, each a HashMap from Variable to VariableBinding.
 */
public interface VariableBindingSet {

	/** <p>Adds one tuple of the given VariableBindings. */
	void addVariableBindings(List variableBindings);

	List getVariableBindingTuples();

	VariableBindingSet duplicate();

	/** <p>Gives the variable's binding in the first tuple that has one, else null. */
	VariableBinding getVariableBinding(Variable variable);

	/** <p>Puts a binding of the variable with no value into the tuple that holds the given binding, or into a new tuple when that is null. */
	VariableBinding createEmptyVariableBinding(Variable variable, VariableBinding inTupleWith);

	/** <p>Takes the binding out of the tuple that holds it, and the other binding when that is given; a tuple left empty goes. */
	void removeVariableBinding(VariableBinding variableBinding, VariableBinding inTupleWith);
}
