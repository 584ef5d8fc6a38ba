/*
 * Tests FileSystemStorage against a fresh temporary root for each test. Every test starts from one
 * file, "a/b", holding "hi" with private permissions. Checks cover contents, listings, URLs and
 * POSIX modes.
 */
package net.renbetia.storage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemStorageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path root;
	private Storage storage;

	@Before
	public void setUp() throws Exception {
		root = folder.newFolder().toPath();
		storage = new FileSystemStorage(root, "http://localhost");
		// Uses the deprecated byte-array overload; its content type is not used in the stored
		// file.
		storage.store("a/b", "hi".getBytes(), "text/plain", Permissions.PRIVATE);
	}

	private String read(String path) throws Exception {
		try (InputStream in = storage.retrieve(Path.of(path))) {
			return new String(in.readAllBytes());
		}
	}

	private String mode(String path) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(root.resolve(path)));
	}

	@Test
	public void storeAndRetrieve() throws Exception {
		assertEquals("hi", read("a/b"));
		Path local = Files.writeString(folder.newFile().toPath(), "x");
		storage.store("c", local, Permissions.PUBLIC_READ);
		storage.store(Path.of("d/e"), local, Permissions.PRIVATE);
		storage.store(Path.of("a/b"), new ByteArrayInputStream("y".getBytes()), Permissions.PUBLIC_READ);
		// Both local copies read "x", and "a/b" was overwritten with "y", so the joined text is
		// "xxy".
		assertEquals("xxy", read("c") + read("d/e") + read("a/b"));
		assertEquals("rw-r--r--", mode("c"));
	}

	@Test(expected = UncheckedIOException.class)
	public void retrieveMissingFileThrows() {
		storage.retrieve(Path.of("missing"));
	}

	@Test
	public void list() {
		// Only regular files are listed, so directory "a" is absent.
		assertEquals(List.of(Path.of("a/b")), storage.list());
		// Listing a subdirectory still gives paths relative to root, which match the full listing.
		assertEquals(storage.list(), storage.list(Path.of("a")));
	}

	@Test
	public void copyKeepsPermissions() throws Exception {
		storage.copy(Path.of("a/b"), Path.of("x/y"));
		assertEquals("hi", read("x/y"));
		// The copy keeps the source's "rw-------" instead of taking a default mode.
		assertEquals("rw-------", mode("x/y"));
	}

	@Test
	public void delete() {
		storage.delete(Path.of("a/b"));
		assertEquals(List.of(), storage.list());
	}

	@Test
	public void publishAndUnpublish() throws Exception {
		storage.publish("a/b");
		assertEquals("rw-r--r--", mode("a/b"));
		storage.unpublish("a/b");
		assertEquals("rw-------", mode("a/b"));
	}

	@Test
	public void absoluteUrl() {
		assertEquals("http://localhost/a/b", storage.absoluteUrl("a", "b"));
	}

	@Test
	public void cacheLocally() throws Exception {
		Path cached = storage.cacheLocally(storage.retrieve(Path.of("a/b")));
		assertEquals("hi", Files.readString(cached));
		// The cached file lives outside the TemporaryFolder, so the test deletes it itself.
		Files.delete(cached);
	}
}
