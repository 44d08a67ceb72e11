/*
 * Runs the compiled InstallWASdsapiPlugin class from target/classes in a child Java process and
 * checks its combined output, its exit status and the database text file it leaves behind. Each
 * test first writes a database into the temporary folder with database(), then calls run() with
 * command-line options. run() stores the child's exit status in the shared exitCode field, so a
 * test reads that field only after run() returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as its users do, in a child process, on a database file
 * written into a temporary folder.
 */
public class InstallWASdsapiPluginTest {
	/**
	 * The fixture has access level 4 and a Server\Servers view of two documents: Alpha already has
	 * HTTP_FilterLibrary and Beta lacks it. The People view holds a Member item with two values,
	 * and the Empty view has no documents. Tests rename Servers to Ser_vers to build a v5
	 * database.
	 */
	static final String SERVERS = "access=4\n[Server\\Servers]\n"
			+ "Domain=Acme\nServerName=CN=Alpha/O=Acme\nHTTP_FilterLibrary=old.dll\n\n"
			+ "Domain=Acme\nServerName=CN=Beta/O=Acme\n\n"
			+ "[People]\nFullName=Ann Lee\nMember=Ann\nMember=Bob\n\n[Empty]\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set only by run(), and overwritten by each later run.
	 */
	int exitCode;

	/**
	 * Always names the file names.nsf in the temporary root, so a second call overwrites the first
	 * file.
	 */
	File database(String text) throws IOException {
		File f = new File(tmp.getRoot(), "names.nsf");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * The classpath target/classes is relative to the working directory, so the main class must
	 * already be compiled there.
	 */
	String run(String... args) throws Exception {
		Vector cmd = new Vector();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add("target/classes");
		cmd.add("InstallWASdsapiPlugin");
		for (int i = 0; i < args.length; i++) {
			cmd.add(args[i]);
		}
		// Merging stderr into stdout lets assertions see error messages. Reading the whole stream
		// before waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The \A delimiter matches only at the start of input, so next() returns the entire output
		// as one token.
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		exitCode = p.waitFor();
		return out;
	}

	@Test
	public void reportLogsEachServerDocumentAndChangesNothing() throws Exception {
		database(SERVERS);
		// With -s the folder acts as the server and -d names the file inside it. Without -v the
		// run only reports, so the file must be unchanged byte for byte.
		String out = run("-s", tmp.getRoot().getPath(), "-d", "names.nsf", "-version", "v6");
		assertEquals(0, exitCode);
		assertTrue(out, out.contains("access is  Editor access"));
		assertTrue(out, out.contains("ServerName = CN=Alpha/O=Acme"));
		assertTrue(out, out.contains("HTTP_FilterLibrary = old.dll"));
		assertTrue(out, out.contains("ServerName = CN=Beta/O=Acme"));
		assertTrue(out, out.contains("HTTP_FilterLibrary = null"));
		assertTrue(out, out.contains("no Update"));
		assertTrue(out, out.contains("EOJ documents updated=0"));
		assertEquals(SERVERS, read(new File(tmp.getRoot(), "names.nsf")));
	}

	@Test
	public void setValueOnEveryServerDocument() throws Exception {
		File db = database(SERVERS);
		// Without -s the -d path is used as the database location.
		String out = run("-d", db.getPath(), "-version", "v6", "-v", "new.dll");
		assertTrue(out, out.contains("EOJ documents updated=2"));
		// Alpha's value is replaced in place, and Beta gains the item after its last existing
		// item.
		assertEquals(SERVERS.replace("old.dll", "new.dll").replace("Beta/O=Acme\n",
				"Beta/O=Acme\nHTTP_FilterLibrary=new.dll\n"), read(db));
	}

	@Test
	public void removeOnV5View() throws Exception {
		String v5 = SERVERS.replace("Servers", "Ser_vers");
		File db = database(v5);
		// The version is given in uppercase here, so V5 must be accepted like v5.
		String out = run("-d", db.getPath(), "-version", "V5", "-v", "remove");
		assertTrue(out, out.contains("Removing HTTP_FilterLibrary"));
		assertTrue(out, out.contains("EOJ documents updated=2"));
		assertEquals(v5.replace("HTTP_FilterLibrary=old.dll\n", ""), read(db));
	}

	@Test
	public void debugListsEachViewWithItsFirstDocument() throws Exception {
		File db = database(SERVERS);
		String out = run("-debug", "-d", db.getPath(), "-version", "v6");
		assertTrue(out, out.contains("View name is (Server\\Servers)\n"));
		assertTrue(out, out.contains("Item count= 3\n"));
		assertTrue(out, out.contains("Name=ServerName, Value=CN=Alpha/O=Acme\n"));
		assertTrue(out, out.contains("View name is (People)\n"));
		assertTrue(out, out.contains("Name=Member, Value=Ann;Bob\n"));
		assertTrue(out, out.contains("View name is (Empty)\n"));
		// Empty has no first document, so the item count prints as null.
		assertTrue(out, out.contains("Item count = null\n"));
	}

	@Test
	public void logIsAppendedAcrossRuns() throws Exception {
		File db = database(SERVERS);
		File log = new File(tmp.getRoot(), "install.log");
		run("-d", db.getPath(), "-version", "v6", "-l", log.getPath());
		run("-d", db.getPath(), "-version", "v6", "-l", log.getPath());
		String text = read(log);
		// The count of pieces minus one equals the number of occurrences, so two runs give 2. That
		// shows the log is appended to rather than overwritten.
		assertEquals(2, text.split("Installing WAS DSAPI Plugin").length - 1);
		assertEquals(2, text.split("HTTP_FilterLibrary = old.dll").length - 1);
		assertTrue(text, text.endsWith("EOJ documents updated=0\n"));
	}

	@Test
	public void errorPaths() throws Exception {
		File db = database(SERVERS);
		// Leaving out -version prints the usage text and makes the process exit with status 255.
		String out = run("-d", db.getPath());
		assertEquals(255, exitCode);
		assertTrue(out, out.contains("usage: java InstallWASdsapiPlugin"));
		out = run("-d", db.getPath(), "-version", "v7");
		assertEquals(255, exitCode);
		assertTrue(out, out.contains("Valid values for -version are v5 and v6"));
		// A missing database is reported, yet the run still reaches its end-of-job line.
		out = run("-d", db.getPath() + ".missing", "-version", "v6");
		assertTrue(out, out.contains(".missing on server null is not open"));
		assertTrue(out, out.contains("EOJ documents updated=0"));
		// The fixture only has the v6 view name, so asking for v5 looks up Ser_vers and fails.
		out = run("-d", db.getPath(), "-version", "v5");
		assertTrue(out, out.contains("view Server\\Ser_vers is not available"));
	}
}
