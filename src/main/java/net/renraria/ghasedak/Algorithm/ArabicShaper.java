package net.renraria.ghasedak.Algorithm;

/**
 * Turns a run of Persian/Arabic letters into their presentation forms (isolated, final, initial, medial and the
 * lam-alef ligatures), for devices that cannot shape. Order stays logical; other chars pass through.
 */
final class ArabicShaper {

	/** One row a letter: base, isolated, final, initial, medial (forms a letter lacks are left out). */
	static char[][] letterForms = {
			{ '\u0621', '\uFE80' },
			{ '\u0622', '\uFE81', '\uFE82' },
			{ '\u0623', '\uFE83', '\uFE84' },
			{ '\u0624', '\uFE85', '\uFE86' },
			{ '\u0625', '\uFE87', '\uFE88' },
			{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' },
			{ '\u0627', '\uFE8D', '\uFE8E' },
			{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' },
			{ '\u0629', '\uFE93', '\uFE94' },
			{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' },
			{ '\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C' },
			{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' },
			{ '\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4' },
			{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' },
			{ '\u062F', '\uFEA9', '\uFEAA' },
			{ '\u0630', '\uFEAB', '\uFEAC' },
			{ '\u0631', '\uFEAD', '\uFEAE' },
			{ '\u0632', '\uFEAF', '\uFEB0' },
			{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' },
			{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' },
			{ '\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC' },
			{ '\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0' },
			{ '\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4' },
			{ '\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8' },
			{ '\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC' },
			{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' },
			{ '\u0640', '\u0640', '\u0640', '\u0640', '\u0640' },
			{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' },
			{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' },
			{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' },
			{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' },
			{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' },
			{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' },
			{ '\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC' },
			{ '\u0648', '\uFEED', '\uFEEE' },
			{ '\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9' },
			{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' },
			{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' },
			{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' },
			{ '\u0698', '\uFB8A', '\uFB8B' },
			{ '\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91' },
			{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' },
			{ '\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF' } };

	/** The harakat. */
	static char[] marks = { '\u064B', '\u064C', '\u064D', '\u064E', '\u064F', '\u0650', '\u0651', '\u0652',
			'\u0653', '\u0654', '\u0655', '\u0670' };

	/** Alefs that join a preceding lam, and the isolated ligature of each (the final form is one above). */
	private static final String alefs = "\u0622\u0623\u0625\u0627";
	/**
	 * These are indexed like alefs. Adding 1 gives the form joined to a preceding letter.
	 */
	private static final char[] lamAlefs = { '\uFEF5', '\uFEF7', '\uFEF9', '\uFEFB' };
	/**
	 * This fills the cell left by the alef of a lam-alef pair. Every U+FFFF is removed from the
	 * result, so one already present in the input is lost too.
	 */
	private static final char placeholder = '\uFFFF';

	private final String word;

	ArabicShaper(String word) {
		this.word = word;
	}

	static boolean isMark(char ch) {
		for (char mark : marks)
			if (mark == ch)
				return true;
		return false;
	}

	private static char[] formsOf(char ch) {
		for (char[] row : letterForms)
			if (row[0] == ch)
				return row;
		return null;
	}

	String reshape() {
		// Shaping runs on splitter.plainChars, and restore is applied to the shaped text
		// afterwards.
		MarkSplitter splitter = new MarkSplitter(this, word);
		char[] letters = splitter.plainChars;
		char[] shaped = new char[letters.length];
		boolean joinedToPrevious = false;
		for (int i = 0; i < letters.length; i++) {
			char[] forms = formsOf(letters[i]);
			// A char without a row, such as a space or digit, breaks joining on both sides.
			if (forms == null) {
				shaped[i] = letters[i];
				joinedToPrevious = false;
				continue;
			}
			// A lam followed by one of the four alefs becomes a single ligature.
			int alef = i + 1 < letters.length && letters[i] == '\u0644' ? alefs.indexOf(letters[i + 1]) : -1;
			if (alef >= 0) {
				// Lam plus U+0627 gives U+FEFB, or U+FEFC when it follows a joining letter.
				shaped[i] = (char) (lamAlefs[alef] + (joinedToPrevious ? 1 : 0));
				shaped[++i] = placeholder;
				// A ligature never joins forward, so the next letter starts unjoined.
				joinedToPrevious = false;
				continue;
			}
			char[] next = i + 1 < letters.length ? formsOf(letters[i + 1]) : null;
			// A letter joins forward only if it has all five forms and the next char is a letter
			// with a final form. Only U+0621 lacks one.
			boolean joinsNext = forms.length == 5 && next != null && next.length > 2;
			// forms[1] is isolated, [2] final, [3] initial and [4] medial.
			if (joinedToPrevious)
				shaped[i] = joinsNext ? forms[4] : forms[2];
			else
				shaped[i] = joinsNext ? forms[3] : forms[1];
			joinedToPrevious = joinsNext;
		}
		// The placeholders are removed after restore, so each lam-alef pair shortens the output by
		// one char.
		return splitter.restore(new String(shaped)).replace(String.valueOf(placeholder), "");
	}
}
