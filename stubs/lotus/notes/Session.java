// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
// A server is a folder of this machine, and a database a text file inside it.
package lotus.notes;

import java.io.File;

public class Session {
	public static Session newInstance() throws NotesException {
		return new Session();
	}

	public Database getDatabase(String server, String name) throws NotesException {
		return new Database(server == null ? new File(name) : new File(server, name));
	}
}
