package se.kth.nada.kmr.shame.query.impl;

import java.util.Objects;

import se.kth.nada.kmr.shame.query.Value;

/**
 * <p>A Value, equal to another by content. A blank node's id changes at every read of a model,
 * so any two blank values are equal.
 */
public class ValueImpl implements Value {

	private String literal;
	private String language;
	private String uri;

	public void setLiteral(String literal, String language) {
		this.literal = literal;
		this.language = language;
	}

	public String getLiteral() {
		return literal;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ValueImpl)) {
			return false;
		}
		ValueImpl v = (ValueImpl) o;
		return Objects.equals(literal, v.literal) && Objects.equals(language, v.language) && Objects.equals(uri, v.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literal, language, uri);
	}

	@Override
	public String toString() {
		if (uri != null) {
			return "<" + uri + ">";
		}
		if (literal != null) {
			return "\"" + literal + "\"" + (language == null ? "" : "@" + language);
		}
		return "[]";
	}
}
