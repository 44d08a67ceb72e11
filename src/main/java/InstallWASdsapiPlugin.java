/*
 * Opens a Notes database and updates the HTTP_FilterLibrary item on the documents of a server
 * view, either storing a new value or removing the item. The constructor parses flags into static
 * fields and exits through usage() when the database or version is missing. main then starts the
 * thread, whose runNotes opens a session and the database, logs the access level, and in debug
 * mode dumps each view's first document. It then walks the view for the chosen version and updates
 * each document. The allOK flag gates each stage, so one failure skips the rest, and messages go
 * through LogBoth to the console and an optional appended log file.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lotus.notes.Database;
import lotus.notes.Document;
import lotus.notes.Item;
import lotus.notes.NotesException;
import lotus.notes.NotesThread;
import lotus.notes.Session;
import lotus.notes.View;

public class InstallWASdsapiPlugin extends NotesThread {
	static String dbName = null;
	static String dbServer = null;

	static boolean debug = false;
	static String logFileName = null;
	static PrintWriter pw = null;
	static int ERCount = 0;

	/**
	 * A null value means report only, the literal "remove" deletes the item, and any other string
	 * is stored as the new item value.
	 */
	static String dsapiValue = null;

	static String version = null;
	static String crlf = System.getProperties().getProperty("line.separator");

	public InstallWASdsapiPlugin(String[] args) {
		if (args != null) {
			if (args.length > 0) {
				// loop through the arguments
				for (int i = 0; i < args.length; i++) {
					// Flags match case-insensitively and unrecognised arguments are ignored. When
					// a value flag is the last argument, args[++i] throws, and the catch ends the
					// program through usage().
					try {
						//
						// -s server
						//
						if (args[i].toLowerCase().equals("-s")) {
							// The ++i consumes the following argument as the value, so "-s srv -d
							// names.nsf" sets dbServer to srv, leaves i at 1, and the loop's i++
							// moves on to -d.
							dbServer = args[++i];

							//
							// -d database
							//
						} else if (args[i].toLowerCase().equals("-d")) {
							dbName = args[++i];

							//
							// -v valueToStore (should be remove to be removed)
							//
						} else if (args[i].toLowerCase().equals("-v")) {
							dsapiValue = args[++i];
						} else
						// -l Logfile
						if (args[i].toLowerCase().equals("-l")) {
							logFileName = args[++i];

							//
							// -debug
							//
						} else if (args[i].toLowerCase().equals("-debug")) {
							debug = true;

							//
							// -version v5|v6
							//
						} else if (args[i].toLowerCase().equals("-version")) {
							version = args[++i];
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						usage();
					}
				}

			} else {
				usage();
			}
		} else {
			usage();
		}
		// usage() calls System.exit, so the constructor only returns once both -d and -version
		// have been given.
		if (dbName == null) {
			// The database has not been set so print out the command usage
			usage();
		}
		if (version == null) {
			usage();
		}
	} // instantiate

	public static void main(String[] args) {
		InstallWASdsapiPlugin nThread = new InstallWASdsapiPlugin(args);
		nThread.start();
	}

	/**
	 * This is run on a separate thread rather than the main one.
	 */
	public void runNotes() {
		LogOpen();
		LogBoth("Installing WAS DSAPI Plugin");
		int docsUpdated = 0;
		// Acts as a boolean, where 0 means an earlier stage failed and every later stage is
		// skipped.
		int allOK = 1;
		Session s = null;
		Database db = null;
		View v = null;
		try {
			s = Session.newInstance();
		} catch (NotesException nE) {
			LogBoth("Error -- Failed to create new Notes sesion");
			LogBoth(nE.getMessage());
			allOK = 0;
		}

		if (allOK != 0) {
			try {
				// dbServer stays null when -s is omitted and is passed on unchanged.
				db = s.getDatabase(dbServer, dbName);
				try {
					if (db.isOpen()) {
						String accessString = "unknown";
						try {
							// Maps access levels 0 to 6 to labels; any other value leaves
							// "unknown" in the log.
							switch (db.getCurrentAccessLevel()) {
							case 6:
								accessString = " Manager access";
								break;
							case 5:
								accessString = " Designer access";
								break;
							case 4:
								accessString = " Editor access";
								break;
							case 3:
								accessString = " Author access";
								break;
							case 2:
								accessString = " Reader access";
								break;
							case 1:
								accessString = " Depositor access";
								break;
							case 0:
								accessString = " No access";
								break;
							}
						} catch (NotesException nE) {
							LogBoth("Error -- Unable to determine db access");
							LogBoth(nE.getMessage());
							allOK = 0;
						}
						LogBoth("Database is " + dbName);
						LogBoth(" access is " + accessString);
					} else {
						LogBoth("Error -- database " + dbName + " on server "
								+ dbServer + " is not open");
						allOK = 0;
					}
				} catch (NotesException isOE) {
					LogBoth("Error -- db.isOpen failed for database " + dbName
							+ " on server " + dbServer);
					LogBoth(isOE.getMessage());
					allOK = 0;
				}
			} catch (NotesException nE) {
				LogBoth("Error -- Failed to access database " + dbName
						+ " on server " + dbServer);
				LogBoth(nE.getMessage());
				allOK = 0;
			}
		}

		//
		// List all the views and the items of each view's first document
		//
		if (allOK != 0) {
			if (debug) {

				try {
					Vector views = db.getViews();
					Enumeration serverViews = views.elements();

					while (serverViews.hasMoreElements()) {
						v = (View) serverViews.nextElement();
						String sNam = v.getName();
						LogBoth("View name is (" + sNam + ")");

						//
						// Process the items on the first document
						//
						try {
							// A view with no documents gives a null tDoc, so getItems throws a
							// NullPointerException. The catch logs a null count and moves on to
							// the next view.
							Document tDoc = v.getFirstDocument();
							Vector itemVector = tDoc.getItems();
							Item thisItem = null;
							LogBoth("   Item count= " + itemVector.size());
							for (int loop = 0; loop < itemVector.size(); loop++) {
								thisItem = (Item) itemVector.elementAt(loop);
								String iNam = thisItem.getName();
								String iVal = thisItem.getValueString();
								LogBoth("     Name=" + iNam + ", Value=" + iVal);
							}
						} catch (NullPointerException iE) {
							LogBoth("   Item count = null");
						}
					}
				} catch (NotesException nE) {
					LogBoth("Error -- NotesException thrown");
					LogBoth(nE.getMessage());
					allOK = 0;
				}
			}
		}

		if (allOK != 0) {
			String viewName = null;
			// Selects the server view by version; any value other than v5 or v6 ends the program
			// through usage(). The doubled backslash is the Java escape for one backslash.
			if (version.toLowerCase().equals("v5")) {
				viewName = "Server\\Ser_vers";
			} else if (version.toLowerCase().equals("v6")) {
				viewName = "Server\\Servers";
			} else {
				usage();
			}

			//
			// Update the HTTP_FilterLibrary item on each server document
			//
			try {
				v = db.getView(viewName);
				if (v == null) {
					LogBoth("Error -- view " + viewName + " is not available from " + dbName);
					allOK = 0;
				} else {
					String sNam = v.getName();
					LogBoth("View name is (" + sNam + ")");
		
					// process all the documents
					Document tDoc = v.getFirstDocument();
					// The walk ends when getNextSibling returns null after the last sibling.
					while (tDoc != null) {
						Vector domainV = tDoc.getItemValue("Domain");
						PrintVector("Domain = ", domainV);
		
						Vector serverNameV = tDoc.getItemValue("ServerName");
						PrintVector("ServerName = ", serverNameV);
		
						Vector httpFilterLibraryV = tDoc.getItemValue("HTTP_FilterLibrary");
						PrintVector("HTTP_FilterLibrary = ", httpFilterLibraryV);
		
						if (dsapiValue == null) {
							LogBoth("   No -v NewValue provided -- no Update ");
						} else if (dsapiValue.equals("remove")) {
							LogBoth("   Removing HTTP_FilterLibrary");
							tDoc.removeItem("HTTP_FilterLibrary");
							// The item removal only persists if save succeeds, and only successful
							// saves count toward docsUpdated.
							if (tDoc.save())
							{
								LogBoth("   the document was saved successfully");
								docsUpdated++;
							} else {
								LogBoth("   the document was not saved");
							}
		
						} else {
							LogBoth("   new value is " + dsapiValue);
		
							// replaceItemValue returns the Item, so the summary flag is set on the
							// same item before the save.
							tDoc.replaceItemValue("HTTP_FilterLibrary", dsapiValue).setSummary(true);
		
							if (tDoc.save())
							{
								LogBoth("   the document was saved successfully");
								docsUpdated++;
							} else {
								LogBoth("   the document was not saved");
							}
						}
		
						tDoc = v.getNextSibling(tDoc);
					}
				} 
			} catch (NotesException eDoc) {
				LogBoth("Error -- accesing " + viewName);
				LogBoth(eDoc.getMessage());
				allOK = 0;
			}
		}  // if ok

		// Reports only successful saves, so a dry run or a failed stage reports 0.
		LogBoth("EOJ documents updated=" + docsUpdated);
		LogClose();
	} // run

	public static void PrintVector(String prefix, Vector v) {
		// Each element is cast to String, and an empty vector prints the prefix followed by
		// "null".
		int size = v.size();
		if (size == 0) {
			LogBoth(prefix + "null");
		} else {
			for (int loop = 0; loop < size; loop++) {
				String s = (String) v.elementAt(loop);
				LogBoth(prefix + s);
			}
		}
	}

	private void usage() {
		System.out
				.println(CurrentTimeStamp()
						+ " usage: java InstallWASdsapiPlugin"
						+ " -s server -d database -l logfilename -v newDsApiValue -version versionNumber -debug");
		System.out.println(CurrentTimeStamp()
				+ "  Valid values for -version are v5 and v6");
		// Exit status -1 ends the whole JVM, including when called from the constructor before any
		// thread starts.
		System.exit(-1);
	} // usage

	public static void LogOpen() {
		if (logFileName != null) {
			if (pw == null) {
				// Append mode keeps earlier runs' output in the same log file.
				boolean append = true;
				try {
					pw = new PrintWriter(new FileWriter(logFileName, append));
				} catch (IOException eParams) {
					System.out.println(CurrentTimeStamp() + "Unable to open "
							+ logFileName);
				}
			}
		}
	}

	public static void LogClose() {
		if (pw != null) {
			pw.close();
		}
	}

	/**
	 * Writes to the log file only, with no timestamp.
	 */
	public static void LogLog(String s) {
		if (logFileName != null) {
			pw.println(s);
		}
	}

	/**
	 * Console lines carry a timestamp, but file lines do not.
	 */
	public static void LogBoth(String s) {
		System.out.println(CurrentTimeStamp() + s);
		if (pw != null) {
			pw.println(s);
		}
	}

	public static void LogScreen(String s) {
		System.out.println(CurrentTimeStamp() + s);
	}

	public static String CurrentTimeStamp() {
		Date d = new Date();
		// The pattern gives year/month/day and 24-hour time, and the trailing space separates the
		// stamp from the message.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String iDTS = sdf.format(d);
		iDTS = iDTS + " ";
		return iDTS;
	}

}
