package se.kth.nada.kmr.shame.test;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBinding;
import se.kth.nada.kmr.shame.query.VariableBindingSet;
import se.kth.nada.kmr.shame.query.impl.ValueImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingSetImpl;
import se.kth.nada.kmr.shame.query.impl.VariableImpl;

/**
 * <p>The variables and the expected VariableBindingSets of VariableBindingTest.
 */
public class TestUtil {

	private static final String BASE = "http://kmr.nada.kth.se/shame/SDC/querylet#";

	/** <p>Gives the querylet variable of the name; the number changes nothing. */
	public static Variable createVariable(String name, int n) {
		return new VariableImpl(URI.create(BASE + name));
	}

	/**
	 * <p>Gives a set with X bound to http://slashdot.org/ in every tuple, and the rest of each tuple
	 * as pairs of a name and a value: a literal String, a resource's URI, or null for a blank node.
	 */
	private static VariableBindingSet create(Object[][] tuples) {
		VariableBindingSetImpl set = new VariableBindingSetImpl();
		for (int i = 0; i < tuples.length; i++) {
			List tuple = new ArrayList();
			tuple.add(binding("X", URI.create("http://slashdot.org/")));
			for (int j = 0; j < tuples[i].length; j += 2) {
				tuple.add(binding((String) tuples[i][j], tuples[i][j + 1]));
			}
			set.addVariableBindings(tuple);
		}
		return set;
	}

	private static VariableBinding binding(String name, Object value) {
		ValueImpl v = new ValueImpl();
		if (value instanceof URI) {
			v.setURI(value.toString());
		} else if (value != null) {
			v.setLiteral((String) value, null);
		}
		return new VariableBindingImpl(createVariable(name, 6), v);
	}

	public static VariableBindingSet createVBS1dot1() {
		return create(new Object[][] {{"T", "Slashdot"}, {"T", URI.create("http://www.something.net")}});
	}

	public static VariableBindingSet createVBS1dot2() {
		return create(new Object[][] {{"T", "Slashdot"}, {"T", "SlashNot"}});
	}

	public static VariableBindingSet createVBS2() {
		return create(new Object[][] {{"S", URI.create("http://www.something.net/")}});
	}

	public static VariableBindingSet createVBS3() {
		return create(new Object[][] {{"AD", null, "D", "2006-11-21"}});
	}

	public static VariableBindingSet createVBS4() {
		return create(new Object[][] {{"AT", null, "T", "Hello"}, {"AT", null, "T", "Hej"}});
	}

	public static VariableBindingSet createVBS5() {
		return create(new Object[][] {{"S", URI.create("http://www.nothing.net/")}});
	}

	public static VariableBindingSet createVBS6() {
		return create(new Object[][] {{"P", URI.create("http://purl.org/dc/elements/1.1/hasPart"), "Y", "Stuff"}});
	}
}
