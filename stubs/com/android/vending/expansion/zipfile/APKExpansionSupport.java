package com.android.vending.expansion.zipfile;

import java.io.IOException;

/**
 * Replacement for the APK expansion zip library's entry point: opens the given zip files as one.
 */
public class APKExpansionSupport {

	public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
		ZipResourceFile resourceFile = null;
		for (String expansionFilePath : expansionFiles) {
			if (resourceFile == null)
				resourceFile = new ZipResourceFile(expansionFilePath);
			else
				resourceFile.addPatchFile(expansionFilePath);
		}
		return resourceFile;
	}
}
