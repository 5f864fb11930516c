/*
 * Adapts Jena to RDFEngine. open turns a JenaModelQueryTarget into a Graph: the model, unioned
 * with the schema when there is one, and wrapped in an inference model when a reasoner is given.
 * That Graph is the source that match searches with Graph.find. Nodes are Jena Nodes; node() turns
 * java.net.URI constants from the query into URI nodes and null into the Node.ANY wildcard.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.Reasoner;
import com.hp.hpl.jena.shared.JenaException;

import se.kth.nada.kmr.shame.query.QueryExecutionException;
import se.kth.nada.kmr.shame.query.QueryTarget;
import se.kth.nada.kmr.shame.query.RDFEngine;
import se.kth.nada.kmr.shame.query.UnsupportedQueryTargetException;
import se.kth.nada.kmr.shame.query.Value;

/**
 * <p>Reads JenaModelQueryTargets, through an inference model of the reasoner when it isn't null.
 * Its nodes are Jena graph Nodes.
 */
public class JenaRDFEngine implements RDFEngine {

	private final Reasoner reasoner;

	public JenaRDFEngine(Reasoner reasoner) {
		this.reasoner = reasoner;
	}

	public Object open(QueryTarget target) throws UnsupportedQueryTargetException {
		if (!(target instanceof JenaModelQueryTarget)) {
			throw new UnsupportedQueryTargetException("Not a JenaModelQueryTarget: " + target);
		}
		JenaModelQueryTarget jenaTarget = (JenaModelQueryTarget) target;
		Model model = jenaTarget.getModel();
		if (jenaTarget.getSchema() != null) {
			// The union is a view over both models, so schema statements such as
			// rdfs:subPropertyOf can be matched alongside the data.
			model = ModelFactory.createUnion(model, jenaTarget.getSchema());
		}
		// With an RDFS reasoner, a dc:hasPart statement plus a subPropertyOf triple also yields a
		// dc:relation statement.
		return (reasoner == null ? model : ModelFactory.createInfModel(reasoner, model)).getGraph();
	}

	public Object getResource(QueryTarget target) {
		// The cast depends on the target having gone through open, which rejects any other target
		// type.
		JenaModelQueryTarget jenaTarget = (JenaModelQueryTarget) target;
		return jenaTarget.getResource() == null ? null : jenaTarget.getResource().asNode();
	}

	public List match(Object source, Object subject, Object predicate, Object object) throws QueryExecutionException {
		List matches = new ArrayList();
		try {
			// The matches are copied into a list of triples, and Jena's failures surface as
			// QueryExecutionException.
			for (Iterator i = ((Graph) source).find(node(subject), node(predicate), node(object)); i.hasNext();) {
				Triple t = (Triple) i.next();
				matches.add(new Object[] {t.getSubject(), t.getPredicate(), t.getObject()});
			}
		} catch (JenaException e) {
			throw new QueryExecutionException("Jena failed to match: " + e.getMessage(), e);
		}
		return matches;
	}

	private static Node node(Object node) {
		if (node instanceof URI) {
			return Node.createURI(node.toString());
		}
		// Any object that is not a URI, a Node or null fails the cast with ClassCastException.
		return node == null ? Node.ANY : (Node) node;
	}

	public Value getValue(Object node) {
		// Going through node() lets getValue also take a URI constant, as the nodeType check
		// needs.
		Node n = node(node);
		ValueImpl value = new ValueImpl();
		if (n.isURI()) {
			value.setURI(n.getURI());
		} else if (n.isLiteral()) {
			String language = n.getLiteralLanguage();
			// A zero-length language is stored as null, so toString prints no @ suffix and
			// equality treats it as having no language.
			value.setLiteral(n.getLiteralLexicalForm(), language.length() == 0 ? null : language);
		}
		return value;
	}
}
