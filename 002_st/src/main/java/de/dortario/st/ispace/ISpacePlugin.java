package de.dortario.st.ispace;

import de.dortario.st.ispace.core.clustering.ClusteringAlgorithmManager;
import de.dortario.st.ispace.core.layout.levelization.tags.CycleTag;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.DirectLoopTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MarkTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.core.tags.TagPriorities;
import de.dortario.st.ispace.jdt.clustering.PackageNameClustering;
import de.dortario.st.ispace.jdt.model.JdtModelManager;
import de.dortario.st.ispace.ui.util.ImagePool;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the iSpace plug-in: holds the model manager and the image pool, and registers at start what the
 * editor looks up: the package clustering and the priorities of the tags that the visual mapping draws.
 */
public class ISpacePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "de.dortario.st.ispace";

	/**
	 * Static, so it is created when the class loads and shared across starts of the plugin.
	 */
	public static ImagePool imagePool = new ImagePool();

	private static ISpacePlugin plugin;

	private JdtModelManager modelManager = new JdtModelManager();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		ClusteringAlgorithmManager.INSTANCE.register("packageClustering", new PackageNameClustering());
		// node tags: kinds first, the icons of abstract and static over them, then marking, selection and hiding
		TagPriorities.setNodePriority(PackageTag.class, 1);
		TagPriorities.setNodePriority(ClassTag.class, 1);
		TagPriorities.setNodePriority(InterfaceTag.class, 1);
		TagPriorities.setNodePriority(MethodTag.class, 1);
		TagPriorities.setNodePriority(FieldTag.class, 1);
		TagPriorities.setNodePriority(AbstractTag.class, 2);
		TagPriorities.setNodePriority(StaticTag.class, 2);
		TagPriorities.setNodePriority(MarkTag.class, 3);
		// a selected node draws nothing itself: it must not hide its marking
		TagPriorities.setNodePriority(ActivateTag.class, 1);
		TagPriorities.setNodePriority(HideTag.class, 5);
		// connection tags: kinds, then cycles, selection and hiding
		TagPriorities.setConnectionPriority(ImplementationTag.class, 1);
		TagPriorities.setConnectionPriority(InheritanceTag.class, 1);
		TagPriorities.setConnectionPriority(CycleTag.class, 2);
		// ActivateTag ranks 1 among the node tags but 3 among the connection tags.
		TagPriorities.setConnectionPriority(ActivateTag.class, 3);
		TagPriorities.setConnectionPriority(HideTag.class, 4);
		// DirectLoopTag shares the top connection priority with HideTag.
		TagPriorities.setConnectionPriority(DirectLoopTag.class, 4);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null during and after shutdown.
		plugin = null;
		super.stop(context);
	}

	public static ISpacePlugin getDefault() {
		// Null before start and after stop.
		return plugin;
	}

	public JdtModelManager getModelManager() {
		return modelManager;
	}
}
