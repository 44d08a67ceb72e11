// Stand-in for the Notes API (lotus.notes), not IBM's Notes.jar: see README.md.
package lotus.notes;

public abstract class NotesThread extends Thread {
	/**
	 * Calls runNotes with no thread setup; Notes initializes and ends Notes for the thread around
	 * it.
	 */
	public void run() {
		runNotes();
	}

	public abstract void runNotes();
}
