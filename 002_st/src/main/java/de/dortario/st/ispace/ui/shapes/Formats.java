/*
 * Holds shared SWT colors, fonts and plugin icons used by the figures. The colors are static and
 * are created when the class loads. The icons are instance fields of the single INSTANCE, fetched
 * from ISpacePlugin's image pool, so that pool must be ready before Formats is first touched.
 */
package de.dortario.st.ispace.ui.shapes;

import de.dortario.st.ispace.ISpacePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Singleton class that manages central constants and the import of picture resources.
 * 
 * 
 */
public class Formats {

	// #####CONSTANTS

	public static final Formats INSTANCE = new Formats();

	/**
	 * Colors
	 */
	// User class colors
	public static final Color CLASS_COLOR = new Color(null, 247, 247, 247);
	// Default colors
	public static final Color BOX_DEF_COLOR = new Color(null, 247, 247, 247);
	/**
	 * CLASS_COLOR, BOX_DEF_COLOR and BOX_PCKG_COLOR have the same RGB value but are separate Color
	 * objects.
	 */
	public static final Color BOX_PCKG_COLOR = new Color(null, 247, 247, 247);
	// Marker colors
	public static final Color CYCLE_COLOR = new Color(null, 230, 30, 0);
	public static final Color INTERFACE_COLOR = new Color(null, 225, 211, 250);
	public static final Color MARKED_COLOR = new Color(null, 186, 228, 248);
	/**
	 * Marked elements and marked connections also share one RGB value held in two objects.
	 */
	public static final Color MARKED_CON_COLOR = new Color(null, 186, 228, 248);
	// Hidden elements
	public static final Color HIDDEN_COLOR = new Color(null, 245, 245, 245);
	// Aggregated connections of few and of some connections
	public static final Color LIGHT_CON_COLOR = new Color(null, 130, 130, 130);
	/**
	 * A lower RGB value is darker, so medium aggregated connections draw darker than light ones.
	 */
	public static final Color MEDIUM_CON_COLOR = new Color(null, 110, 110, 110);

	/**
	 * Images
	 */
	// Methods
	public Image METHOD_PUBLIC_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/methpub_obj.gif");
	public Image METHOD_PUBLIC_STATIC_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/methpub_static.gif");
	public Image METHOD_PRIVATE_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/methodnonpublic.gif");
	public Image METHOD_PROTECTED_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/methpro_obj.gif");
	// Classes
	public Image CLASS_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/class_obj.gif");
	public Image CLASS_ABSTRACT_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/class_obj_abstract.gif");
	// Packages and interfaces
	public Image PACKAGE_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/package_on.gif");
	public Image INTERFACE_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/interface_obj.gif");
	// Fields
	public Image FIELD_PRIVATE_IMAGE;
	public Image FIELD_DEFAULT_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/field_default_obj.gif");
	public Image FIELD_PUBLIC_STATIC_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/field_static.gif");
	// Annotations
	public Image ANNOTATION_IMAGE;
	// Metrics Icon
	public Image SHOW_METRICS_IMAGE;

	public static Font CLASS_FONT;

	/**
	 * Private constructor of the singleton instance.
	 */
	private Formats() {
		// INSTANCE is the first static field, so this constructor runs during class
		// initialization, before the static colors declared after it are assigned; it must not
		// read them.
		FIELD_PRIVATE_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/field_private_obj.gif");
		SHOW_METRICS_IMAGE = ISpacePlugin.imagePool.getImage("/de/dortario/st/ispace/icons/watch_exp.gif");
		// Reading Formats.CLASS_FONT initializes the class, which builds INSTANCE, so the font is
		// set. Giving CLASS_FONT an initializer would overwrite it after this constructor runs.
		CLASS_FONT = new Font(null, "Arial", 12, SWT.BOLD);
	}
}
