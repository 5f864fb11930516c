/*
 * Reads an RDF/XML file into a Jena model and parses a QEL query file, read as UTF-8 text, into a
 * graph pattern. Runs the pattern with no schema and no reasoner over a target that starts from
 * the given resource, and prints the resulting tuples one per line.
 */
package se.kth.nada.kmr.shame.example;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import se.kth.nada.kmr.shame.query.QueryModel;
import se.kth.nada.kmr.shame.query.QueryTarget;
import se.kth.nada.kmr.shame.query.impl.EdutellaQueryModelFactory;
import se.kth.nada.kmr.shame.query.impl.GraphPatternQueryEngine;
import se.kth.nada.kmr.shame.query.impl.JenaModelQueryTarget;
import se.kth.nada.kmr.shame.query.impl.JenaRDFEngine;

/**
 * <p>Runs a QEL query file over an RDF/XML file, starting from a resource, and prints the VariableBindingSet.
 */
public class QueryExample {

	public static void main(String[] args) throws Exception {
		// Exactly three arguments are needed; any other count prints the usage and exits with
		// status 2 before any file is opened.
		if (args.length != 3) {
			System.err.println("Usage: QueryExample <RDF/XML file> <resource URI> <query file>");
			System.exit(2);
		}
		Model model = ModelFactory.createDefaultModel();
		// Model.read with no language argument reads RDF/XML, which is Jena's default format.
		model.read(new FileInputStream(args[0]), null);
		QueryModel query = EdutellaQueryModelFactory.getInstance().createGraphPattern(
				new String(Files.readAllBytes(Paths.get(args[2])), "UTF-8"));
		// The resource is bound to the query's first head variable before matching, so only
		// matches that start from it are kept.
		QueryTarget target = new JenaModelQueryTarget(model, model.getResource(args[1]), null);
		// The printed text comes from VariableBindingSetImpl.toString, which puts each tuple's
		// bindings on one line.
		System.out.print(new GraphPatternQueryEngine(new JenaRDFEngine(null)).execute(query, target));
	}
}
