package de.dortario.st.ispace.jdt.builder;

import de.dortario.st.ispace.ISpacePlugin;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * A project nature is used to activate 'jSpace' in an Eclipse project.
 * 
 * 1.) add to projects builder
 * 
 * 2.) connect java resources with our model
 */
public class ISpaceNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() throws CoreException {
		System.out.println("calling configure ispace nature");
		

		// Edits to this description only reach the project once it is passed to setDescription
		// below.
		IProjectDescription projectDescription = project.getDescription();

		ICommand command = projectDescription.newCommand();
		command.setBuilderName("de.dortario.st.ispace.builder.ISpaceBuilder");
		
		
		System.out.println("builder command = " + command.toString());

		ICommand[] buildCommands = projectDescription.getBuildSpec();
		// Adding the nature again must not register the builder twice, so an existing entry leaves
		// the build spec unchanged.
		ICommand[] newBuildCommands = contains(buildCommands, command.getBuilderName()) ? buildCommands : insert(buildCommands, command);
		
		for(int i=0; i < newBuildCommands.length; i++) {
			System.out.println(i + ") builder command = " + newBuildCommands[i].toString());
		}
		projectDescription.setBuildSpec(newBuildCommands);

		// The builder is stored before the model is created, so a model failure below still leaves
		// the builder in the spec.
		project.setDescription(projectDescription, null);

		//connect java resources with our model
		try {
			IJavaProject javaProj = JavaCore.create(this.project);
			ISpacePlugin.getDefault().getModelManager().initModel(javaProj.getProject());
		} catch (Exception e) {
			String msg = "can not create ispace model for " + project.getName();
			// Any failure while creating the model is rethrown with the original cause, so
			// configure itself fails.
			throw new CoreException(new Status(Status.ERROR, "de.dortario.st.ispace", 0, msg, e));
		}
	}

	public void deconfigure() throws CoreException {
		System.out.println("calling deconfigure ispace nature");

		IProjectDescription description = project.getDescription();
		ICommand[] buildCommands = description.getBuildSpec();
		
		ICommand command = description.newCommand();
		command.setBuilderName(JavaCore.BUILDER_ID);
		
		// The result is one entry shorter than the input, so the spec is expected to hold this
		// builder exactly once.
		ICommand[] newBuildCommands = remove(buildCommands, "de.dortario.st.ispace.builder.ISpaceBuilder");
		description.setBuildSpec(newBuildCommands);

		project.setDescription(description, null);

		//disconnect java resources and our model
		try {
			IJavaProject javaProj = JavaCore.create(this.project);
			ISpacePlugin.getDefault().getModelManager().deleteModel(javaProj.getProject());
		} catch (Exception e) {
			String msg = "can not delete ispace model for " + project.getName();
			throw new CoreException(new Status(Status.ERROR, "de.dortario.st.ispace", 0, msg, e));
		}
	}

	/**
	 * @see IProjectNature#getProject()
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * @see IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject value) {
		project = value;
	}

	/**
	 * checks if the builder with the given id is already in the command array
	 * 
	 * @param commands
	 *            existing builder
	 * @param builderId
	 *            builder id
	 * @return true if Builder is found in commands, false if not
	 */
	private boolean contains(ICommand[] commands, String builderId) {
		// Matches by exact builder name. An empty array gives false.
		boolean found = false;
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(builderId)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * inserts the new builder command to the array of build commands
	 * 
	 * @param sourceCommands
	 *            the source builder commands
	 * @param command
	 *            the new builder command
	 * @return array of builder commands with the new command inserted
	 */
	private ICommand[] insert(ICommand[] sourceCommands, ICommand command) {
		// The new command goes last, so this builder runs after every builder already in the spec.
		ICommand[] newCommands = new ICommand[sourceCommands.length + 1];
		
		//add it at the last position
		newCommands[newCommands.length -1] = command;

		// add source commands
		for (int i = 0; i < sourceCommands.length; i++) {
			newCommands[i] = sourceCommands[i];
		}
	
		return newCommands;
	}

	/**
	 * Precondition: the builder occurs exactly once in sourceCommands. Every entry with that name
	 * is dropped and the order of the rest is kept.
	 */
	private ICommand[] remove(ICommand[] sourceCommands, String builderId) {
		ICommand[] newCommands = new ICommand[sourceCommands.length - 1];

		int newCommandIndex = 0;
		for (int i = 0; i < sourceCommands.length; i++) {
			if (!sourceCommands[i].getBuilderName().equals(builderId)) {
				newCommands[newCommandIndex++] = sourceCommands[i];
			}
		}
		return newCommands;
	}
}
