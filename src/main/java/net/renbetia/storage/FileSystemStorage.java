/*
 * Keeps files under one root directory and exposes them at a base URL. Every write goes through
 * target, which creates missing parent directories, and then through set, which gives the file
 * POSIX permissions. The io helper turns each checked IOException into an UncheckedIOException, so
 * no public method declares checked exceptions. All storage paths are resolved against root, and
 * list returns paths relative to it.
 */
package net.renbetia.storage;

import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.stream.Stream;

/**
 * FileSystemStorage
 * 
 * 
 * this implementation stores files in a root folder of the file system, meant
 * to be served over HTTP by a web server at a base URL.
 * 
 */
public class FileSystemStorage implements Storage {
	/**
	 * Lets a lambda that throws IOException be passed to io.
	 */
	private interface Io<T> {
		T run() throws IOException;
	}

	private final Path root;
	private final String baseUrl;

	public FileSystemStorage(Path root, String baseUrl) {
		this.root = root;
		this.baseUrl = baseUrl;
	}

	private static <T> T io(Io<T> action) {
		try {
			return action.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Parent directories must exist before Files.copy, which does not create them.
	 */
	private Path target(Path path) {
		Path target = root.resolve(path);
		io(() -> Files.createDirectories(target.getParent()));
		return target;
	}

	private static void set(Path file, Permissions permissions) {
		// Any value other than PUBLIC_READ gives owner-only access.
		String mode = permissions == Permissions.PUBLIC_READ ? "rw-r--r--" : "rw-------";
		io(() -> Files.setPosixFilePermissions(file, PosixFilePermissions.fromString(mode)));
	}

	@Override
	public void store(String storeAs, Path localFile, Permissions permissions) {
		store(Path.of(storeAs), localFile, permissions);
	}

	/**
	 * Files.copy returns the target path, so set applies permissions to the copy and not to
	 * localFile.
	 */
	@Override
	public void store(Path storeAs, Path localFile, Permissions permissions) {
		set(io(() -> Files.copy(localFile, target(storeAs), REPLACE_EXISTING)), permissions);
	}

	@Override
	public void store(Path storeAs, InputStream contents, Permissions permissions) {
		Path file = target(storeAs);
		io(() -> Files.copy(contents, file, REPLACE_EXISTING));
		set(file, permissions);
	}

	@Override
	@Deprecated
	public void store(String storeAs, byte[] contents, String contentType, Permissions permissions) {
		store(Path.of(storeAs), new ByteArrayInputStream(contents), permissions);
	}

	@Override
	public InputStream retrieve(Path path) {
		// The caller must close the returned stream; a missing file throws UncheckedIOException.
		return io(() -> Files.newInputStream(root.resolve(path)));
	}

	@Override
	public Path cacheLocally(InputStream contents) {
		// The file goes in the default temp directory, outside root, and the caller deletes it.
		Path file = io(() -> Files.createTempFile(null, null));
		io(() -> Files.copy(contents, file, REPLACE_EXISTING));
		return file.toAbsolutePath();
	}

	@Override
	public List<Path> list() {
		return list(Path.of(""));
	}

	@Override
	public List<Path> list(Path directory) {
		return io(() -> {
			try (Stream<Path> files = Files.walk(root.resolve(directory))) {
				// Directories are dropped, and paths stay relative to root, not to directory:
				// listing "a" gives "a/b".
				return files.filter(Files::isRegularFile).map(root::relativize).toList();
			}
		});
	}

	@Override
	public void copy(Path sourcePath, Path targetPath) {
		// COPY_ATTRIBUTES keeps the source's permissions, so no set call is needed here.
		io(() -> Files.copy(root.resolve(sourcePath), target(targetPath), REPLACE_EXISTING, COPY_ATTRIBUTES));
	}

	@Override
	public String absoluteUrl(String... locator) {
		return baseUrl + "/" + String.join("/", locator);
	}

	@Override
	public void delete(Path path) {
		io(() -> {
			Files.delete(root.resolve(path));
			return null;
		});
	}

	@Override
	public void publish(String path) {
		set(root.resolve(path), Permissions.PUBLIC_READ);
	}

	@Override
	public void unpublish(String path) {
		set(root.resolve(path), Permissions.PRIVATE);
	}
}
