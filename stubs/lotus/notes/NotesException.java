// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
package lotus.notes;

public class NotesException extends Exception {
	public NotesException(String message) {
		super(message);
	}
}
