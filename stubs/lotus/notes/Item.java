// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
package lotus.notes;

import java.util.Vector;

public class Item {
	String name;
	Vector values = new Vector();

	Item(String name) {
		this.name = name;
	}

	public String getName() throws NotesException {
		return name;
	}

	public String getValueString() throws NotesException {
		String s = "";
		for (int i = 0; i < values.size(); i++) {
			s += (i > 0 ? ";" : "") + values.elementAt(i);
		}
		return s;
	}

	public void setSummary(boolean flag) throws NotesException {
		// the text file keeps no summary flag
	}
}
