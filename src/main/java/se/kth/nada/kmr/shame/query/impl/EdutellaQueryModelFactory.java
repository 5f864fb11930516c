/*
 * Parses QEL Datalog text into a GraphPattern with a regex tokenizer and a small recursive reader.
 * Each call makes a fresh Reader that holds that query's prefixes, base and current token. next()
 * walks a Matcher region forward one token at a time. read() takes the directives, the head, the
 * '-' and the comma-separated atoms, and term() turns each term into a VariableImpl or a
 * java.net.URI. Any malformed input ends in UnsupportedQueryModelException.
 */
package se.kth.nada.kmr.shame.query.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.kth.nada.kmr.shame.query.QueryModel;
import se.kth.nada.kmr.shame.query.QueryModelFactory;
import se.kth.nada.kmr.shame.query.UnsupportedQueryModelException;
import se.kth.nada.kmr.shame.query.Variable;

/**
 * <p>Reads Edutella QEL Datalog queries: <code>@base</code> and <code>@prefix</code> lines, the head
 * <code>?(X,Y)-</code> and a body of atoms <code>p:name(term, ...)</code>. A term is a variable,
 * a name that starts with an upper-case letter, a qname or a <code>&lt;uri&gt;</code>.
 */
public class EdutellaQueryModelFactory implements QueryModelFactory {

	/**
	 * The alternatives are tried in order after optional whitespace: a bracketed <uri>, a qname
	 * with an optional prefix, a bare word, or one punctuation character. Because the qname comes
	 * before \w+, "dc:title" is one token and "dc:" is a token with an empty local part.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\s*(<[^>]*>|(?:\\w[\\w-]*)?:[\\w-]*|\\w+|[?(),.@-])");
	/**
	 * The singleton holds no per-query state, because all parsing state lives in a Reader.
	 */
	private static final EdutellaQueryModelFactory INSTANCE = new EdutellaQueryModelFactory();

	public static EdutellaQueryModelFactory getInstance() {
		return INSTANCE;
	}

	public QueryModel createGraphPattern(String query) throws UnsupportedQueryModelException {
		// A new Reader per call keeps one query's @base and @prefix from leaking into the next.
		return new Reader(query).read();
	}

	/** <p>Reads one query, token by token. */
	private static class Reader {

		private final String query;
		private final Matcher tokens;
		private final Map prefixes = new HashMap();
		private String base = "";
		/**
		 * The current token has not been consumed yet; it is null once only whitespace is left.
		 */
		private String token;

		Reader(String query) throws UnsupportedQueryModelException {
			this.query = query;
			tokens = TOKEN.matcher(query);
			// Primes the first token, so that read() can look at it before consuming anything.
			next();
		}

		/** <p>Steps to the next token, or to null at the end, and gives the one before. */
		private String next() throws UnsupportedQueryModelException {
			String last = token;
			// The remaining text is taken before matching so the error message can show it.
			String rest = query.substring(tokens.regionStart());
			// lookingAt is anchored at the region start, so unreadable text can't be skipped
			// silently; moving the region past each match is what advances the reader.
			if (tokens.lookingAt()) {
				token = tokens.group(1);
				tokens.region(tokens.end(), query.length());
			} else if (rest.trim().length() == 0) {
				token = null;
			} else {
				throw new UnsupportedQueryModelException("Unreadable query text at: " + rest);
			}
			return last;
		}

		/** <p>Steps over the token if it is the given one, and tells whether it was. */
		private boolean skip(String expected) throws UnsupportedQueryModelException {
			if (!expected.equals(token)) {
				return false;
			}
			next();
			return true;
		}

		private void expect(String expected) throws UnsupportedQueryModelException {
			if (!skip(expected)) {
				throw new UnsupportedQueryModelException("Expected '" + expected + "' but found: " + token);
			}
		}

		GraphPattern read() throws UnsupportedQueryModelException {
			// Each directive is "@base <uri> ." or "@prefix name: <uri> ."; for "@prefix dc: <…>
			// ." the key stored is "dc" without its colon.
			while (skip("@")) {
				String directive = next();
				if ("base".equals(directive)) {
					base = uri(next()).toString();
				} else if ("prefix".equals(directive) && token != null && token.endsWith(":")) {
					String prefix = next();
					prefixes.put(prefix.substring(0, prefix.length() - 1), uri(next()).toString());
				} else {
					throw new UnsupportedQueryModelException("Unreadable directive @" + directive);
				}
				expect(".");
			}
			// The head must open with '?', so a query with no head, such as a bare "qel:s(X,
			// dc:title, T)", fails here.
			expect("?");
			List head = terms();
			for (int i = 0; i < head.size(); i++) {
				if (!(head.get(i) instanceof Variable)) {
					throw new UnsupportedQueryModelException("Not a variable in the head: " + head.get(i));
				}
			}
			expect("-");
			List atoms = new ArrayList();
			do {
				List atom = new ArrayList();
				// The first element of each atom is its name, read as a term, followed by the
				// bracketed argument terms.
				atom.add(term(next()));
				atom.addAll(terms());
				atoms.add(atom);
			} while (skip(","));
			// A closing period is optional, but any other text after the body is rejected.
			skip(".");
			if (token != null) {
				throw new UnsupportedQueryModelException("Unreadable text after the body: " + token);
			}
			return new GraphPattern(head, atoms);
		}

		/** <p>Reads a bracketed list of terms. */
		private List terms() throws UnsupportedQueryModelException {
			expect("(");
			List terms = new ArrayList();
			do {
				terms.add(term(next()));
			} while (skip(","));
			expect(")");
			return terms;
		}

		/** <p>Gives the Variable or the URI that the token names. */
		private Object term(String name) throws UnsupportedQueryModelException {
			if (name == null) {
				throw new UnsupportedQueryModelException("Unexpected end of query");
			}
			if (name.startsWith("<")) {
				return uri(name);
			}
			int colon = name.indexOf(':');
			if (colon >= 0) {
				String namespace = (String) prefixes.get(name.substring(0, colon));
				if (namespace == null) {
					throw new UnsupportedQueryModelException("Unknown prefix in: " + name);
				}
				return uri("<" + namespace + name.substring(colon + 1) + ">");
			}
			if (Character.isUpperCase(name.charAt(0))) {
				return new VariableImpl(uri("<" + base + "#" + name + ">"));
			}
			// A lower-case bare word, such as "x" in a head, is not a term.
			throw new UnsupportedQueryModelException("Not a term: " + name);
		}

		private URI uri(String token) throws UnsupportedQueryModelException {
			if (token == null || !token.startsWith("<")) {
				throw new UnsupportedQueryModelException("Expected a <uri> but found: " + token);
			}
			try {
				// The angle brackets are stripped before the text is parsed as a java.net.URI.
				return new URI(token.substring(1, token.length() - 1));
			} catch (URISyntaxException e) {
				throw new UnsupportedQueryModelException("Not a URI: " + token);
			}
		}
	}
}
