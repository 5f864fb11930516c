package se.kth.nada.kmr.shame.query.impl;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

import se.kth.nada.kmr.shame.query.QueryTarget;

/**
 * <p>A Jena model to query, the resource that the query starts from, and a schema model whose
 * statements are matched together with the model's when it isn't null.
 */
public class JenaModelQueryTarget implements QueryTarget {

	private final Model model;
	private final Resource resource;
	private final Model schema;

	public JenaModelQueryTarget(Model model, Resource resource, Model schema) {
		this.model = model;
		this.resource = resource;
		this.schema = schema;
	}

	public Model getModel() {
		return model;
	}

	public Resource getResource() {
		return resource;
	}

	public Model getSchema() {
		return schema;
	}
}
