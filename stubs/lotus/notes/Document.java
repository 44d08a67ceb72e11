// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
// An item named more than once in a document holds a list of values.
package lotus.notes;

import java.util.Vector;

public class Document {
	Database db;
	Vector items = new Vector();

	Document(Database db) {
		this.db = db;
	}

	Item find(String name) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.name.equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	Item add(String name, String value) {
		Item item = find(name);
		if (item == null) {
			item = new Item(name);
			items.addElement(item);
		}
		item.values.addElement(value);
		return item;
	}

	public Vector getItems() throws NotesException {
		return items;
	}

	public Vector getItemValue(String name) throws NotesException {
		Item item = find(name);
		return item == null ? new Vector() : item.values;
	}

	public void removeItem(String name) throws NotesException {
		items.removeElement(find(name));
	}

	public Item replaceItemValue(String name, String value) throws NotesException {
		Item item = find(name);
		if (item != null) {
			item.values.removeAllElements();
		}
		return add(name, value);
	}

	/** Writes the whole database back to its file; false when it can't be written. */
	public boolean save() throws NotesException {
		return db.save();
	}
}
