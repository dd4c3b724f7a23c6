/*
 * Describes one expansion file for the downloader Helpers lookups: required is passed as the
 * main-file flag, next to the file's version number and expected size.
 */
package com.pelvatix.wi_fi.activities;

/**
 * An expansion file the app needs: the main file (required) of version 28, which holds the hotspot
 * database that DatabaseExtractThread unpacks.
 */
final class DownloadFileSpec {
	boolean required = true;
	int version = 28;
	/**
	 * The published file's exact size in bytes. The code does not give it, so it is 0 until set.
	 */
	long fileSize;
}
