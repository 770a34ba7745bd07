/*
 * Loads SWT images from classpath resources and caches them by filename in a per-instance map, so
 * repeated requests reuse one Image.
 */
package de.dortario.st.ispace.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.swt.graphics.Image;

public class ImagePool {

	HashMap<String, Image> images = new HashMap<String, Image>();

	public Image getImage(String filename) {
		Image img = images.get(filename);
		try {
			if (img == null) {
				img = loadImage(filename);
				images.put(filename, img);
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets null and nothing is cached.
			e.printStackTrace(System.err);
		}
		return img;
	}

	public Image loadImage(String filename) throws IOException {
		Image img = null;
		if (filename == null)
			return img;
		InputStream in = getClass().getResourceAsStream(filename);
		img = new Image(null, in);
		in.close();
		return img;
	}
}
