/*
 * Two access settings that the Storage store methods take for each stored file.
 */
package net.renbetia.storage;

public enum Permissions {
	PUBLIC_READ, PRIVATE
}
