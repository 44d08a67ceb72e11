// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
package lotus.notes;

import java.util.Vector;

public class View {
	String name;
	/**
	 * Documents keep file order, without the selection or sorting of a Notes view.
	 */
	Vector docs = new Vector();

	View(String name) {
		this.name = name;
	}

	public String getName() throws NotesException {
		return name;
	}

	public Document getFirstDocument() throws NotesException {
		return docs.isEmpty() ? null : (Document) docs.firstElement();
	}

	public Document getNextSibling(Document doc) throws NotesException {
		int next = docs.indexOf(doc) + 1;
		return next > 0 && next < docs.size() ? (Document) docs.elementAt(next) : null;
	}
}
