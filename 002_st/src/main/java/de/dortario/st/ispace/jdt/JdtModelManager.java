/*
 * Keeps one JdtModelRoot per project in memory and persists each as a Java-serialized file named
 * after the project inside the project's .ispace folder. getModel reads the file on a cache miss,
 * initModel creates the folder and writes a newly constructed model, and deleteModel drops both
 * the folder and the cached entry. Loading and storing each run on a freshly started thread while
 * the caller blocks on a lock until that thread signals it is done. loadDiagram leaves its result
 * in the modelRoot field, which the no-argument getModel returns.
 */
package de.dortario.st.ispace.jdt;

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
import org.eclipse.core.runtime.Status;

public class JdtModelManager {

	private HashMap<IProject, JdtModelRoot> models = new HashMap<IProject, JdtModelRoot>();

	/**
	 * Returns the cached model when one exists, so a repeated call never replaces an existing
	 * entry.
	 */
	protected JdtModelRoot createModel(IProject key) {
		if (models.containsKey(key))
			return models.get(key);
		JdtModelRoot modelRoot = new JdtModelRoot();
		models.put(key, modelRoot);
		return modelRoot;
	}

	public JdtModelRoot getModel(IProject javaProj)
			throws CoreException {
		// On a cache miss the model is read from disk; a file that cannot be read yields a newly
		// constructed model, which is cached like a loaded one.
		JdtModelRoot modelRoot = models.get(javaProj);
		if (modelRoot == null) {
			IFile file = getIspaceFile(javaProj.getProject());
			modelRoot = loadDiagram(file);
			models.put(javaProj, modelRoot);
		}
		return modelRoot;
	}

	protected void removeModel(IProject proj) {
		models.remove(proj);
	}

	protected boolean hasModel(IProject proj) {
		return models.containsKey(proj);
	}

	public void initModel(IProject proj) throws Exception {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		folder.create(true, true, null);
		IFile file = folder.getFile(getIspaceFilename(proj.getProject()));
		// The model is cached before it is written, so it stays cached even if storing fails.
		JdtModelRoot modelRoot = createModel(proj);
		storeDiagram(modelRoot, file, null);
	}

	public void deleteModel(IProject proj) throws Exception {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		if (folder.exists())
			folder.delete(true, null);
		// The cache entry is dropped whether or not the folder existed.
		removeModel(proj);
	}

	public IFile getIspaceFile(IProject proj) {
		IFolder folder = proj.getProject().getFolder(ISPACE_DIR);
		IFile file = folder.getFile(getIspaceFilename(proj));
		return file;
	}

	/**
	 * For a project named core this gives core.ispace, stored as .ispace/core.ispace.
	 */
	private String getIspaceFilename(IProject proj) {
		return proj.getProject().getName() + ISPACE_FILE_SUFFIX;
	}

	private static final String ISPACE_DIR = ".ispace";
	private static final String ISPACE_FILE_SUFFIX = ".ispace";

	public void storeModel(JdtModelRoot modelRoot, IFile file,
			IProgressMonitor monitor) throws CoreException {
		storeDiagram(modelRoot, file, monitor);
	}

	public JdtModelRoot getModel() {
		return this.modelRoot;
	}

	/**
	 * Written by the loader thread in loadDiagram and read after the wait; one field for all
	 * projects, so each load overwrites it.
	 */
	private JdtModelRoot modelRoot;

	public JdtModelRoot loadDiagram(final IFile file) {
		final Object lock = new Object();
		Thread loadThread = new Thread() {
			public void run() {
				// Any failure, including a missing file, is replaced by a new model rather than
				// propagated.
				try (InputStream contents = file.getContents();
						ObjectInputStream in = new ObjectInputStream(contents)) {
					modelRoot = (JdtModelRoot) in.readObject();
				} catch (Throwable t) {
					t.printStackTrace();
					modelRoot = new JdtModelRoot();
				} finally {
					// Notifying in finally wakes the waiting caller on success and on failure
					// alike.
					synchronized (lock) {
						lock.notify();
					}
				}
			}
		};
		// The caller takes the lock before starting the thread, so the thread cannot notify until
		// wait has released it, and the signal is not lost.
		synchronized (lock) {
			loadThread.start();
			try {
				lock.wait();
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("interrupted...");
			}
		}
		return modelRoot;
	}

	public void storeDiagram(final JdtModelRoot modelRoot, final IFile file,
			IProgressMonitor monitor) throws CoreException {
		try {
			final Object lock = new Object();
			// A one-slot array lets the thread hand its exception back, since captured locals must
			// be effectively final.
			final Exception[] failure = new Exception[1];
			// Serializing into memory first means the file is touched only after the whole object
			// graph has been written.
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final ObjectOutputStream oos = new ObjectOutputStream(out);
			Thread storeThread = new Thread() {
				public void run() {
					try {
						oos.writeObject(modelRoot);
					} catch (Exception e1) {
						failure[0] = e1;
						e1.printStackTrace();
						System.out.println("can not store ispace diagram");
					} finally {
						try {
							if (oos != null)
								oos.close();
						} catch (Exception e1) {
							// ignore.
						}
						synchronized (lock) {
							System.out.println("notify...");
							lock.notify();
							System.out.println("...end notify");
						}
					}
				}
			};
			synchronized (lock) {
				storeThread.start();
				System.out.println("wait...");
				try {
					lock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("interrupted...");
				}
				System.out.println("...end wait");
			}
			// A serialization failure is rethrown here and ends up wrapped in the CoreException
			// below.
			if (failure[0] != null)
				throw failure[0];
			// Existing files are overwritten in place; otherwise the file is created with the same
			// bytes.
			if (file.exists())
				file.setContents(new ByteArrayInputStream(out.toByteArray()),
						true, false, monitor);
			else
				file
						.create(new ByteArrayInputStream(out.toByteArray()),
								true, monitor);
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "can not store ispace diagram";
			throw new CoreException(new Status(Status.ERROR, "de.dortario.st.ispace",
					Status.OK, msg, e));
		}

	}

}
