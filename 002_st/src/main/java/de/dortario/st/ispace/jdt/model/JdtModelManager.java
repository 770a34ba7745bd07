/*
 * Keeps one JdtModelRoot per project in memory and persists it with Java serialization in a file
 * named after the project plus ".ispace", inside the project's .ispace folder. getModel(IProject)
 * reads that file on first request and caches the result, while getModel(IFile) uses the cache
 * only for the project's own model file and otherwise reads the given file afresh. loadDiagram and
 * storeDiagram each run the stream work on a new thread and block the caller on a lock until that
 * thread notifies it. initModel creates the folder and writes the cached or a new root;
 * deleteModel removes the folder and the cache entry.
 */
package de.dortario.st.ispace.jdt.model;

import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.logging.ErrorHandler;
import de.dortario.st.ispace.ui.editor.ISpaceEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class JdtModelManager {

	/**
	 * Cache keyed by project, filled by createModel and getModel and cleared per project by
	 * removeModel.
	 */
	private HashMap<IProject, JdtModelRoot> models = new HashMap<IProject, JdtModelRoot>();

	private static final String ISPACE_DIR = ".ispace";
	private static final String ISPACE_FILE_SUFFIX = ".ispace";

	/**
	 * Returns the cached root if there is one, so repeated calls for a project give the same
	 * instance.
	 */
	protected JdtModelRoot createModel(IProject key) {
		if (models.containsKey(key))
			return models.get(key);

		JdtModelRoot modelRoot = new JdtModelRoot();
		models.put(key, modelRoot);
		return modelRoot;
	}

	public JdtModelRoot getModel(IProject project) throws CoreException {
		JdtModelRoot modelRoot = models.get(project);
		if (modelRoot == null) {
			IFile ispaceFile = getIspaceFile(project);
			// A file that cannot be read makes loadDiagram return a new root, which is then cached
			// like a loaded one.
			modelRoot = loadDiagram(ispaceFile);
			models.put(project, modelRoot);
		}
		return modelRoot;
	}

	public JdtModelRoot getModel(IFile file) throws CoreException {
		IProject proj = file.getProject();
		IFile ispaceFile = getIspaceFile(proj);
		JdtModelRoot modelRoot = null;
		// Only the project's own .ispace file shares the cached root; any other file gives a
		// separately loaded root that is not cached.
		if (ispaceFile.equals(file)) {
			modelRoot = getModel(proj);
		} else {
			modelRoot = loadDiagram(file);
		}
		return modelRoot;
	}

	protected void removeModel(IProject project) {
		models.remove(project);
	}

	protected boolean hasModel(IProject project) {
		return models.containsKey(project);
	}

	public void initModel(IProject proj) throws Exception {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		// Force is true, so creation proceeds even if the workspace is out of sync with the file
		// system; the null monitor means no progress reporting.
		folder.create(true, true, null);
		IFile file = folder.getFile(getIspaceFilename(proj.getProject()));
		JdtModelRoot modelRoot = createModel(proj);
		storeDiagram(modelRoot, file, null);
	}

	public void deleteModel(IProject proj) throws Exception {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		// Deleting only when present lets this run for projects that were never initialised; the
		// cache entry is removed in either case.
		if (folder.exists())
			folder.delete(true, null);
		removeModel(proj);
	}

	public IFile getIspaceFile(IProject proj) {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		IFile file = folder.getFile(getIspaceFilename(proj));
		return file;
	}

	private String getIspaceFilename(IProject proj) {
		return proj.getProject().getName() + ISPACE_FILE_SUFFIX;
	}

	public void storeModel(JdtModelRoot modelRoot, IFile file,
			IProgressMonitor monitor) throws CoreException {
		storeDiagram(modelRoot, file, monitor);
	}

	/**
	 * Shared by all loadDiagram calls: the loader thread stores its result here and the caller
	 * returns it after being notified.
	 */
	private JdtModelRoot loadedModelRoot;

	public JdtModelRoot getModel() {
		// the model of the diagram the user has open, also when a Java editor opened from it was active last
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();
		// The active editor is kept if it is an ISpaceEditor; otherwise each reference's editor
		// replaces it in turn until one is an ISpaceEditor, and getEditor(false) does not restore
		// editors that were never instantiated.
		for (IEditorReference reference : page.getEditorReferences()) {
			if (!(editor instanceof ISpaceEditor)) {
				editor = reference.getEditor(false);
			}
		}
		return (JdtModelRoot) ((ISpaceEditor) editor).getModelRoot();
	}

	public JdtModelRoot loadDiagram(final IFile file) {
		final Object lock = new Object();
		Thread loader = new Thread() {
			@Override
			public void run() {
				// Try-with-resources closes both streams whether reading succeeds or fails.
				try (InputStream contents = file.getContents();
						ObjectInputStream in = new ObjectInputStream(contents)) {
					loadedModelRoot = (JdtModelRoot) in.readObject();
				} catch (Throwable t) {
					t.printStackTrace();
					loadedModelRoot = new JdtModelRoot();
				} finally {
					// Notifying in finally releases the waiting caller on both the success and the
					// failure path.
					synchronized (lock) {
						lock.notify();
					}
				}
			}
		};

		synchronized (lock) {
			// started while holding the lock so the notification cannot be missed
			loader.start();
			try {
				// Blocks until the loader notifies; an interrupt is logged and the method then
				// returns whatever the shared field holds.
				lock.wait();
			} catch (Exception e) {
				e.printStackTrace();
				ErrorHandler.logWarning("error loading the diagram", e);
			}
		}

		return loadedModelRoot;
	}

	public void storeDiagram(final JdtModelRoot modelRoot,
			final IFile file, IProgressMonitor monitor) throws CoreException {

		try {
			final Object lock = new Object();
			// A one-element array lets the anonymous thread hand its exception back, since
			// captured locals must be effectively final.
			final Exception[] failure = new Exception[1];
			// The model is serialized into memory first, so the workspace file is written in one
			// step and only after serialization succeeded.
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Constructing the ObjectOutputStream writes the stream header into the buffer right
			// away, on the calling thread.
			final ObjectOutputStream oos = new ObjectOutputStream(out);

			Thread writer = new Thread() {
				@Override
				public void run() {
					try {
						oos.writeObject(modelRoot);
					} catch (Exception e) {
						failure[0] = e;
						e.printStackTrace();
						ErrorHandler.logWarning("error storing the diagram", e);
					} finally {
						try {
							if (oos != null) {
								// Closing flushes the object data into the byte buffer before the
								// caller reads it with toByteArray.
								oos.close();
							}
						} catch (Exception e) {
							// ignore
						}
						synchronized (lock) {
							lock.notify();
						}
					}
				}
			};

			synchronized (lock) {
				// started while holding the lock so the notification cannot be missed
				writer.start();
				try {
					lock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					ErrorHandler.logWarning("error storing the diagram", e);
				}
			}
			// A serialization error from the writer thread is rethrown here, so the file is left
			// unchanged and the error ends up in the CoreException below.
			if (failure[0] != null) {
				throw failure[0];
			}

			if (file.exists()) {
				// With force true and keepHistory false, existing contents are replaced without a
				// local history entry; a file that does not exist yet is created instead.
				file.setContents(new ByteArrayInputStream(out.toByteArray()),
						true, false, monitor);
			} else {
				file.create(new ByteArrayInputStream(out.toByteArray()), true,
						monitor);
			}

		} catch (Exception e) {
			e.printStackTrace();
			String msg = "can not store ispace diagram";
			// Failures from serialization and from the workspace calls alike surface as a
			// CoreException of ERROR severity carrying the original cause.
			throw new CoreException(new Status(IStatus.ERROR, "de.dortario.st.ispace",
					IStatus.OK, msg, e));
		}
	}

}
