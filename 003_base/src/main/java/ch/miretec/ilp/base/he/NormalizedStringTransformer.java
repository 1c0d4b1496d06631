package ch.miretec.ilp.base.he;

import java.text.Normalizer;

/**
 * Normalizes text for sorting and grouping: accents and umlaut marks are removed (Ä -> A).
 */
public class NormalizedStringTransformer {

	public static String normalizeString(String text) {
		// NFD splits Ä into A plus a combining mark, which \p{M} then removes. null stays null.
		return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
