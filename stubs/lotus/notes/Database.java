// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
// The database is a text file: "access=N", then "[view]" lines, each followed by
// its documents, one "item=value" line a value, a blank line after each document.
package lotus.notes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class Database {
	File file;
	boolean open;
	int access = 6;
	Vector views = new Vector();

	Database(File file) throws NotesException {
		this.file = file;
		open = file.exists();
		if (open) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				View view = null;
				Document doc = null;
				String line;
				while ((line = in.readLine()) != null) {
					int eq = line.indexOf('=');
					if (line.trim().length() == 0) {
						doc = null;
					} else if (line.startsWith("[") && line.endsWith("]")) {
						view = new View(line.substring(1, line.length() - 1));
						views.addElement(view);
						doc = null;
					} else if (view == null && line.startsWith("access=")) {
						access = Integer.parseInt(line.substring(eq + 1).trim());
					} else if (view != null && eq > 0) {
						if (doc == null) {
							doc = new Document(this);
							view.docs.addElement(doc);
						}
						doc.add(line.substring(0, eq), line.substring(eq + 1));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new NotesException("Unable to read " + file + ": " + e.getMessage());
			}
		}
	}

	public boolean isOpen() throws NotesException {
		return open;
	}

	public int getCurrentAccessLevel() throws NotesException {
		return access;
	}

	public Vector getViews() throws NotesException {
		return views;
	}

	public View getView(String name) throws NotesException {
		for (int i = 0; i < views.size(); i++) {
			View view = (View) views.elementAt(i);
			if (view.name.equals(name)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Rewrites the whole file from every view, so saving one document also stores unsaved changes
	 * to all other documents, unlike Notes, where Document.save stores only that document.
	 */
	boolean save() {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.println("access=" + access);
			for (int i = 0; i < views.size(); i++) {
				View view = (View) views.elementAt(i);
				out.println("[" + view.name + "]");
				for (int j = 0; j < view.docs.size(); j++) {
					Vector items = ((Document) view.docs.elementAt(j)).items;
					for (int k = 0; k < items.size(); k++) {
						Item item = (Item) items.elementAt(k);
						for (int l = 0; l < item.values.size(); l++) {
							out.println(item.name + "=" + item.values.elementAt(l));
						}
					}
					out.println();
				}
			}
			out.close();
			return !out.checkError();
		} catch (IOException e) {
			return false;
		}
	}
}
