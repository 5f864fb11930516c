/*
 * Runs graph-pattern queries against small in-memory RDF models and checks that the binding sets
 * they return equal expected sets built by TestUtil. Before each test, setUp builds a fresh
 * GraphPatternQueryEngine on a JenaRDFEngine and fetches the Edutella query model factory. Each
 * test then follows the same order: parse an RDF/XML string into a ModelMem, turn a QEL text into
 * a QueryModel, wrap the model and a start resource in a JenaModelQueryTarget, execute, and
 * compare. The three checked query exceptions are caught and only printed, so when one is thrown
 * the test still ends normally and shows it only as a stack trace.
 */
package se.kth.nada.kmr.shame.test;

import com.hp.hpl.jena.mem.ModelMem;
import com.hp.hpl.jena.rdf.model.Model;

import java.io.Reader;
import java.io.StringReader;

import junit.framework.TestCase;

import se.kth.nada.kmr.shame.query.QueryEngine;
import se.kth.nada.kmr.shame.query.QueryExecutionException;
import se.kth.nada.kmr.shame.query.QueryModel;
import se.kth.nada.kmr.shame.query.QueryModelFactory;
import se.kth.nada.kmr.shame.query.QueryTarget;
import se.kth.nada.kmr.shame.query.RDFEngine;
import se.kth.nada.kmr.shame.query.UnsupportedQueryModelException;
import se.kth.nada.kmr.shame.query.UnsupportedQueryTargetException;
import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBinding;
import se.kth.nada.kmr.shame.query.VariableBindingSet;
import se.kth.nada.kmr.shame.query.impl.EdutellaQueryModelFactory;
import se.kth.nada.kmr.shame.query.impl.GraphPatternQueryEngine;
import se.kth.nada.kmr.shame.query.impl.JenaModelQueryTarget;
import se.kth.nada.kmr.shame.query.impl.JenaRDFEngine;

/*
 * Test suite for Variable Binding generation.
 * While the end goal of these tests is to make sure that the tuple/binding result sets retrieved from
 * QueryEngine execution are as expected, these tests are more verbose and begin operation one step earlier
 * with based on byte-stream representations of specific RDF models, before execution of a predicated graph search.
 * 
 */

public class VariableBindingTest extends TestCase {
	/**
	 * Shared by every test method; JUnit calls setUp before each test, so no test sees state left
	 * by another.
	 */
	RDFEngine rdfqe;
	QueryEngine qe;
	QueryModelFactory eqmf;
	
	@Override
	public void setUp() {
		rdfqe = new JenaRDFEngine(null);
		// The graph-pattern engine is given the RDF engine at construction, so each qe.execute
		// call below runs with this particular JenaRDFEngine.
		qe = new GraphPatternQueryEngine(rdfqe);
		// Obtained through getInstance rather than constructed, so all tests build their query
		// models with the factory it returns.
		eqmf = EdutellaQueryModelFactory.getInstance();
	}
	
	/**
	 * The data gives the slashdot resource two dc:title statements, one with a literal and one
	 * with a resource, so the single pattern qel:s(X, dc:title, T) can match either kind of
	 * object.
	 */
	public void testCase1dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
			"	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
			"	xmlns:NS0=\"http://purl.org/dc/elements/1.1/\">\r\n" +
			"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
			"	<NS0:title>Slashdot</NS0:title>\r\n" +
			"	<NS0:title rdf:resource='http://www.something.net'/>\r\n" +
			"	<NS0:description>News for Nerds. Stuff that matters.</NS0:description>\r\n" +
			"	</rdf:Description>\r\n" +
			"	</rdf:RDF>");
			// A null base is enough here because every URI in the string is absolute.
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"?(X,T)- qel:s(X, dc:title, T)");
			// The query is aimed at the slashdot resource in this model; the last argument is
			// passed as null.
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			// The comparison does not depend on the order of results: VariableBindingSetImplTest
			// asserts that equals ignores both the order of tuples and the order of bindings
			// within a tuple.
			assertTrue(vbs.equals(TestUtil.createVBS1dot1()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
			}
	}
	
	/**
	 * Same query as testCase1dot1, but both titles are literals, Slashdot and SlashNot, so T is
	 * compared only with literal values.
	 */
	public void testCase1dot2(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
			"	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
			"	xmlns:NS0=\"http://purl.org/dc/elements/1.1/\">\r\n" +
			"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
			"	<NS0:title>Slashdot</NS0:title>\r\n" +
			"	<NS0:title>SlashNot</NS0:title>\r\n" +
			"	<NS0:description>News for Nerds. Stuff that matters.</NS0:description>\r\n" +
			"	</rdf:Description>\r\n" +
			"	</rdf:RDF>");
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"?(X,T)- qel:s(X, dc:title, T)");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			assertTrue(vbs.equals(TestUtil.createVBS1dot2()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
	
	/**
	 * Three dc:subject values are given, but only something.net is typed exvoc:Genre; anything.net
	 * has Genre2 and nothing.net has no type. The second pattern, qel:s(S,rdf:type,exvoc:Genre),
	 * therefore leaves only the something.net subject matching both patterns.
	 */
	public void testCase2dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
			"	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
			"	xmlns:NS0=\"http://purl.org/dc/elements/1.1/\"\r\n" +
			"	xmlns:exvoc=\"http://www.example.com/\">\r\n" +
			"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
			"	<NS0:subject rdf:resource='http://www.something.net/'/>\r\n" +
			"<NS0:subject rdf:resource='http://www.anything.net/'/>" +
			"<NS0:subject rdf:resource='http://www.nothing.net/'/>" +
			"	<NS0:title>SlashNot</NS0:title>\r\n" +
			"	<NS0:description>News for Nerds. Stuff that matters.</NS0:description>\r\n" +
			"	</rdf:Description>\r\n" +
			"<rdf:Description rdf:about='http://www.something.net/'>\r\n" +
			"<rdf:type rdf:resource = 'http://www.example.com/Genre'/></rdf:Description>" +
			"<rdf:Description rdf:about='http://www.anything.net/'>\r\n" +
			"<rdf:type rdf:resource = 'http://www.example.com/Genre2'/></rdf:Description>" +
			"	</rdf:RDF>");
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"@prefix exvoc: <http://www.example.com/>." +
					"?(X,S)- qel:s(X, dc:subject,S), qel:s(S,rdf:type,exvoc:Genre).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			assertTrue(vbs.equals(TestUtil.createVBS2()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
	
	/**
	 * The date is a blank node (nodeID Node1) that carries both an rdf:type and an rdf:value, so
	 * the three patterns are joined through the shared variable AD and reach D only through that
	 * node.
	 */
	public void testCase3dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
			"	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
			"	xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\r\n" +
			"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
			"	<dc:date rdf:nodeID ='Node1'/>" +
	"	</rdf:Description>\r\n" +
			"<rdf:Description rdf:nodeID=\"Node1\"><rdf:type rdf:resource ='http://purl.org/dc/terms/W3CDTF'/>" +
			" <rdf:value>2006-11-21</rdf:value></rdf:Description>" +
			"	</rdf:RDF>");
			m.read(is, null);
			// Prints the parsed model to standard output for inspection; it has no effect on the
			// assertions.
			m.write(System.out);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"@prefix dcterms: <http://purl.org/dc/terms/>." +
					"?(X,AD,D)- qel:s(X,dc:date,AD), qel:s(AD,rdf:type,dcterms:W3CDTF),qel:s(AD,rdf:value,D).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			assertTrue(vbs.equals(TestUtil.createVBS3()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
	
	/**
	 * The title is an rdf:Alt container with two rdf:li items, Hello and Hej. The query goes from
	 * X through dc:title to the container AT, requires AT to be typed rdf:Alt, and then applies
	 * qel:member to AT and T.
	 */
	public void testCase4dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
			"	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
			"	xmlns:NS0=\"http://purl.org/dc/elements/1.1/\">\r\n" +
			"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
			"<NS0:title><rdf:Alt><rdf:li>Hello</rdf:li><rdf:li>Hej</rdf:li></rdf:Alt></NS0:title>" +
	"	</rdf:Description>\r\n" +
			"	</rdf:RDF>");
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"?(X,AT,T)- qel:s(X,dc:title,AT),qel:s(AT,rdf:type,rdf:Alt),qel:member(AT,T).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			assertTrue(vbs.equals(TestUtil.createVBS4()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
			}
	}
	
	/**
	 * The three dc:subject values are a named resource, a blank node (A1) and a plain literal. The
	 * first pattern alone would accept all three, so only the qel:nodeType condition separates
	 * them.
	 */
	public void testCase5dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
					"xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
					"xmlns:NS0=\"http://purl.org/dc/elements/1.1/\">\r\n" +
					"	<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
					"<NS0:subject rdf:resource='http://www.nothing.net/'/>" +
					"<NS0:subject rdf:nodeID='A1'/>" +
					"<NS0:subject>Some Subject</NS0:subject>" +
			"	</rdf:Description>\r\n" +
					"<rdf:Description rdf:nodeID='A1'><rdf:type rdf:resource=\"http://purl.org/dc/terms/W3CDTF\"/></rdf:Description></rdf:RDF>");
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"?(X,S)- qel:s(X,dc:subject,S), qel:nodeType(S,qel:NonAnonymousResource).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			TestUtil.createVBS5();
			assertTrue(vbs.equals(TestUtil.createVBS5()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
	
	/**
	 * No RDF is read, so the model is empty. The same query and target are executed twice, which
	 * gives two sets built from identical input for comparison.
	 */
	public void testCase5dot2(){
		try {
			Model m = new ModelMem();
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"?(X,S)- qel:s(X,dc:subject,S), qel:nodeType(S,qel:NonAnonymousResource).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			// vbs2 is left unchanged as the reference that vbs is compared against once vbs has
			// been changed and then restored.
			VariableBindingSet vbs2 = qe.execute(qm, qt);
			System.out.println(vbs.toString());
			// The variables for S and X are built by TestUtil with the same arguments form it uses
			// elsewhere, so they can be used as lookup keys in vbs.
			Variable v1 = TestUtil.createVariable("S", 6);   
			Variable v0 = TestUtil.createVariable("X", 6);
			VariableBinding vb0 = vbs.getVariableBinding(v0);
			// The assertFalse below expects this call to change vbs itself: after it, vbs must no
			// longer equal vbs2, even though both came from the same query.
			VariableBinding vb1 = vbs.createEmptyVariableBinding(v1, null);
			assertTrue(vbs != null);
			assertFalse(vbs.equals(vbs2));
			// Removing the pair of the new empty S binding and the X binding must bring vbs back
			// to equal vbs2, which the next assertion checks.
			vbs.removeVariableBinding(vb1, vb0);
			assertTrue(vbs.equals(vbs2));
			
			
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
	
	/**
	 * The predicate P is a variable. The second pattern keeps only predicates that have an
	 * rdfs:subPropertyOf dc:relation statement, and in this data only dc:hasPart has one, so the
	 * dc:subject triple cannot satisfy both patterns.
	 */
	public void testCase6dot1(){
		try {
			Model m = new ModelMem();
			Reader is = new StringReader("<rdf:RDF\r\n" +
					"xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n" +
					"xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"\r\n" +
					"xmlns:NS0=\"http://purl.org/dc/elements/1.1/\">\r\n" +
					"<rdf:Description rdf:about='http://slashdot.org/'>\r\n" +
					"<NS0:subject rdf:resource='http://www.nothing.net/'/><NS0:hasPart>Stuff</NS0:hasPart></rdf:Description>\r\n" +
					"<rdf:Description rdf:about='http://purl.org/dc/elements/1.1/hasPart'><rdfs:subPropertyOf rdf:resource='http://purl.org/dc/elements/1.1/relation'/></rdf:Description></rdf:RDF>");
			m.read(is, null);
			QueryModel qm = eqmf.createGraphPattern("@base <http://kmr.nada.kth.se/shame/SDC/querylet>." +
					"@prefix dc: <http://purl.org/dc/elements/1.1/>." +
					"@prefix qel: <http://www.edutella.org/qel#>." +
					"@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>." +
					"@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>." +
					"?(X,P,Y)- qel:s(X,P,Y),qel:s(P,rdfs:subPropertyOf,dc:relation).");
			QueryTarget qt = new JenaModelQueryTarget(m, m.getResource("http://slashdot.org/"), null);
			VariableBindingSet vbs = qe.execute(qm, qt);
			assertTrue(vbs != null);
			// Prints the result set before the comparison so that the bindings are visible even if
			// the assertion fails.
			System.out.println(vbs.toString());
			assertTrue(vbs.equals(TestUtil.createVBS6()));
			} catch (UnsupportedQueryModelException uqme){
				uqme.printStackTrace();
			} catch (QueryExecutionException qee){
				qee.printStackTrace();
			} catch (UnsupportedQueryTargetException uqte){
				uqte.printStackTrace();
		}
	}
}
