/*
 * Tests the full pipeline of EdutellaQueryModelFactory, GraphPatternQueryEngine and JenaRDFEngine
 * over Jena models built from Turtle text. PREFIXES serves both as the Turtle preamble of the data
 * and as the directive block of the queries. The run helpers build a JenaModelQueryTarget and
 * execute the query. The tests check tuple counts, refusals by exception type, the schema union,
 * RDFS inference, the toString formats and the output that QueryExample prints.
 */
package se.kth.nada.kmr.shame.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;

import junit.framework.TestCase;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.Reasoner;
import com.hp.hpl.jena.reasoner.ReasonerRegistry;

import se.kth.nada.kmr.shame.example.QueryExample;
import se.kth.nada.kmr.shame.query.QueryTarget;
import se.kth.nada.kmr.shame.query.UnsupportedQueryModelException;
import se.kth.nada.kmr.shame.query.UnsupportedQueryTargetException;
import se.kth.nada.kmr.shame.query.VariableBindingSet;
import se.kth.nada.kmr.shame.query.impl.EdutellaQueryModelFactory;
import se.kth.nada.kmr.shame.query.impl.GraphPatternQueryEngine;
import se.kth.nada.kmr.shame.query.impl.JenaModelQueryTarget;
import se.kth.nada.kmr.shame.query.impl.JenaRDFEngine;
import se.kth.nada.kmr.shame.query.impl.ValueImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingSetImpl;

/**
 * <p>JUnit TestCase for the target, the parser's and the engine's refusals, the schema, the reasoner,
 * toString and the README's example.
 */
public class QueryEngineTest extends TestCase {

	private static final String PREFIXES = "@base <http://kmr.nada.kth.se/shame/SDC/querylet> ."
			+ "@prefix dc: <http://purl.org/dc/elements/1.1/> ."
			+ "@prefix qel: <http://www.edutella.org/qel#> ."
			+ "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .";
	/**
	 * The subPropertyOf triple is used as a separate schema model in one case and mixed into the
	 * data in another.
	 */
	private static final String SUBPROPERTY = PREFIXES + "dc:hasPart rdfs:subPropertyOf dc:relation .";

	private static Model model(String turtle) {
		Model m = ModelFactory.createDefaultModel();
		m.read(new StringReader(turtle), null, "TTL");
		return m;
	}

	private static VariableBindingSet run(String body, Model data, String resource, Model schema, Reasoner reasoner)
			throws Exception {
		// A null resource gives the target no start resource, so no head variable is bound before
		// matching.
		QueryTarget target = new JenaModelQueryTarget(data, resource == null ? null : data.getResource(resource), schema);
		return run(PREFIXES + body, target, reasoner);
	}

	private static VariableBindingSet run(String query, QueryTarget target, Reasoner reasoner) throws Exception {
		return new GraphPatternQueryEngine(new JenaRDFEngine(reasoner))
				.execute(EdutellaQueryModelFactory.getInstance().createGraphPattern(query), target);
	}

	public void testTargetResourceLimitsMatches() throws Exception {
		Model m = model(PREFIXES + "<http://a/> dc:title \"A\" . <http://b/> dc:title \"B\" .");
		String query = "?(X,T)- qel:s(X, dc:title, T)";
		VariableBindingSet vbs = run(query, m, "http://a/", null, null);
		assertEquals(1, vbs.getVariableBindingTuples().size());
		assertEquals("\"A\"", vbs.getVariableBinding(TestUtil.createVariable("T", 6)).getValue().toString());
		assertEquals(2, run(query, m, null, null, null).getVariableBindingTuples().size());
	}

	public void testVariableRepeatedInAnAtom() throws Exception {
		Model m = model(PREFIXES + "<http://a/> dc:relation <http://a/> . <http://a/> dc:relation <http://b/> .");
		// Only <a> dc:relation <a> passes, because the repeated Y must be the same node in both
		// places.
		assertEquals(1, run("?(Y)- qel:s(Y, dc:relation, Y)", m, null, null, null).getVariableBindingTuples().size());
	}

	public void testUnreadableQueries() {
		// In order: unknown prefix foo, an unclosed <uri>, a missing ')', no head, and a
		// lower-case head name.
		String[] queries = {PREFIXES + "?(X)- foo:s(X, dc:title, T)", PREFIXES + "?(X)- qel:s(X, <http://a/, T)",
				PREFIXES + "?(X)- qel:s(X, dc:title, T", PREFIXES + "qel:s(X, dc:title, T)", "?(x)- qel:s(X, dc:title, T)"};
		for (int i = 0; i < queries.length; i++) {
			try {
				EdutellaQueryModelFactory.getInstance().createGraphPattern(queries[i]);
				fail("Read: " + queries[i]);
			} catch (UnsupportedQueryModelException expected) {
			}
		}
	}

	public void testUnsupportedAtoms() throws Exception {
		// In order: an unknown atom name, nodeType with a class other than NonAnonymousResource,
		// and nodeType on Y, which nothing has bound.
		String[] bodies = {"?(X)- qel:like(X, dc:title)", "?(X)- qel:nodeType(X, qel:Literal)", "?(X,Y)- qel:nodeType(Y, qel:NonAnonymousResource)"};
		for (int i = 0; i < bodies.length; i++) {
			try {
				run(bodies[i], model(""), "http://a/", null, null);
				fail("Ran: " + bodies[i]);
			} catch (UnsupportedQueryModelException expected) {
			}
		}
	}

	public void testOtherTarget() throws Exception {
		try {
			// An anonymous QueryTarget is rejected by JenaRDFEngine.open.
			run(PREFIXES + "?(X,T)- qel:s(X, dc:title, T)", new QueryTarget() {}, null);
			fail();
		} catch (UnsupportedQueryTargetException expected) {
		}
	}

	public void testSchemaAndReasoner() throws Exception {
		Model data = model(PREFIXES + "<http://a/> dc:hasPart \"Stuff\" .");
		String join = "?(X,P,Y)- qel:s(X, P, Y), qel:s(P, rdfs:subPropertyOf, dc:relation)";
		// Without the schema, no statement says dc:hasPart is a subproperty of dc:relation, so the
		// join is empty; with the schema unioned in, it has one tuple.
		assertEquals(0, run(join, data, "http://a/", null, null).getVariableBindingTuples().size());
		assertEquals(1, run(join, data, "http://a/", model(SUBPROPERTY), null).getVariableBindingTuples().size());
		String relation = "?(X,Y)- qel:s(X, dc:relation, Y)";
		Model inferable = model(SUBPROPERTY + "<http://a/> dc:hasPart \"Stuff\" .");
		// Without a reasoner, only the stated dc:hasPart exists, and the RDFS reasoner then infers
		// the dc:relation statement.
		assertEquals(0, run(relation, inferable, "http://a/", null, null).getVariableBindingTuples().size());
		Reasoner rdfs = ReasonerRegistry.getRDFSReasoner();
		assertEquals(1, run(relation, inferable, "http://a/", null, rdfs).getVariableBindingTuples().size());
	}

	public void testToString() {
		ValueImpl value = new ValueImpl();
		value.setLiteral("Hej", "sv");
		VariableBindingSetImpl vbs = new VariableBindingSetImpl();
		vbs.addVariableBindings(Arrays.asList(new Object[] {new VariableBindingImpl(TestUtil.createVariable("T", 6), value)}));
		vbs.createEmptyVariableBinding(TestUtil.createVariable("S", 6), null);
		String text = vbs.toString();
		// The empty S binding prints as "…querylet#S=", followed here by the list's closing
		// bracket.
		assertTrue(text, text.indexOf("querylet#T=\"Hej\"@sv") >= 0 && text.indexOf("querylet#S=]") >= 0);
	}

	public void testExample() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured with autoflush on and restored in finally, even if main
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			// The example files are resolved against the working directory.
			QueryExample.main(new String[] {"example/slashdot.rdf", "http://slashdot.org/", "example/titles.qel"});
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.indexOf("\"News for Nerds\"") >= 0 && text.indexOf("\"Stuff that matters\"") >= 0);
	}
}
