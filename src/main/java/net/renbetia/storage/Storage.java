package net.renbetia.storage;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;

/**
 * Storage
 * 
 * 
 * this interface allows you to store files and their meta-information onto a
 * central location.
 * 
 */
public interface Storage {
	/**
	 *
	 * Store a file on the chosen Storage implementation root folder.
	 *
	 * @param storeAs
	 *            The desired path name for the file.
	 * @param localFile
	 *            Path to the file to store.
	 * @param permissions
	 *            The desired Access settings for the file.
	 */
	void store(String storeAs, Path localFile, Permissions permissions);

	/**
	 *
	 * Store a file on the chosen Storage implementation root folder.
	 *
	 * @param storeAs
	 *            The desired path name for the file.
	 * @param localFile
	 *            Path to the file to store.
	 * @param permissions
	 *            The desired Access settings for the file.
	 */
	void store(Path storeAs, Path localFile, Permissions permissions);

	/**
	 *
	 * Store a file on the chosen Storage implementation root folder.
	 *
	 * @param storeAs
	 *            The desired path name for the file.
	 * @param contents
	 *            An InputStream containing the desired file contents.
	 * @param permissions
	 *            The desired Access settings for the file.
	 */
	public void store(Path storeAs, InputStream contents, Permissions permissions);

	/**
	 *
	 * Store a file on the chosen Storage implementation root folder.
	 *
	 * @param storeAs
	 *            The desired path name for the file.
	 * @param contents
	 *            The bytes content of the file to store.
	 * @param contentType
	 *            The desired content type for the file.
	 * @param permissions
	 *            The desired Access settings for the file.
	 * @deprecated Use the version based on streams.
	 */
	@Deprecated
	void store(String storeAs, byte[] contents, String contentType, Permissions permissions);

	/**
	 *
	 * Retrieve the contents of a stored file.
	 *
	 * @param path
	 *            The path to the file.
	 * @return an InputStream for the file contents.
	 */
	InputStream retrieve(Path path);

	/**
	 * Retrieve a file from the underlying storage and cache it locally. Beware
	 * of running out of disk space in your server while using this resource.
	 *
	 * @return The absolute path for the locally cached file.
	 */
	Path cacheLocally(InputStream contents);

	/**
	 *
	 * List files in the storage engine root folder.
	 *
	 * @return A List of Paths
	 */
	List<Path> list();

	/**
	 *
	 * List all files inside the specified directory.
	 *
	 * @param directory
	 *            The desired directory
	 * @return A List of Paths
	 */
	List<Path> list(Path directory);

	/**
	 *
	 * Copy the file at sourcePath to targetPath.
	 *
	 * @param sourcePath
	 *            The source path.
	 * @param targetPath
	 *            The target path.
	 */
	void copy(Path sourcePath, Path targetPath);

	/**
	 * Returns an absolute URL for the provided locator (one or more String
	 * elements may be used) which should be resolvable via an HTTP GET request
	 * <b>only</b> if the asset is Public.
	 */
	public String absoluteUrl(String... locator);

	/**
	 *
	 * Delete a file in storage.
	 *
	 * @param path
	 *            The file path to delete.
	 */
	void delete(Path path);

	/**
	 *
	 * Set the file to be accessible though HTTP GET requests.
	 *
	 * @param path
	 *            The file path
	 */
	void publish(String path);

	/**
	 *
	 * Set the file to be NOT Accessible in any way.
	 *
	 * @param path
	 *            The file path
	 */
	void unpublish(String path);
}
