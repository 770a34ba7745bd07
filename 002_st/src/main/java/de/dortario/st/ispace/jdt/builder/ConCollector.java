/*
 * Collects what one member's syntax subtree depends on, for BuilderUtils to turn into connections.
 * Each resolved simple name and method call is classified. Source fields, methods and compilation
 * units go into types, and units named inside a constructor call's type also go into instanciated.
 * Types from outside the sources go into usedLibs by their package fragment root. Exceptions are
 * printed and visiting continues.
 */
package de.dortario.st.ispace.jdt.builder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;

class ConCollector extends ASTVisitor {

    public HashSet<IJavaElement> types = new HashSet<IJavaElement>();
    /**
     * A list, so a unit instantiated twice appears twice; BuilderUtils only tests it with
     * contains.
     */
    public Collection<IJavaElement> instanciated = new ArrayList<IJavaElement>();
    public Collection<IJavaElement> usedLibs = new HashSet<IJavaElement>();

    /**
     * The member being scanned; references to it as a variable or method are not recorded.
     */
    private IMember element;

    /**
     * used for checking if the instantiation is a dependency
     */
    private ClassInstanceCreation creation;

    public ConCollector(IMember element) {
        this.element = element;
    }

    @Override
	public void preVisit(ASTNode node) {
        try {
            if (node instanceof SimpleName) {
                SimpleName expr = (SimpleName) node;
                IBinding binding = expr.resolveBinding();

                if (binding instanceof IVariableBinding) {
                    IVariableBinding variable = (IVariableBinding) binding;
                    IJavaElement javaElement = variable.getJavaElement();

                    if (javaElement != null) {
                        // Skips the scanned member itself, e.g. a field's own name in its
                        // declaration.
                        if (javaElement.equals(element)) {
							return;
						}

                        ITypeBinding type = variable.getType();
                        // Depending on a variable also means depending on the unit declaring its
                        // type.
                        if (type.isFromSource()) {
                            ICompilationUnit cu = (ICompilationUnit) type.getJavaElement().getAncestor(IJavaElement.COMPILATION_UNIT);
                            types.add(cu);
                        }

                        ITypeBinding classType = variable.getDeclaringClass();
                        // Local variables and parameters have no declaring class, so only source
                        // fields are added themselves.
                        if ((classType != null) && classType.isFromSource()) {
                            types.add(javaElement);
                        }
                    }
                }
                else if (binding instanceof IMethodBinding) {
                    IMethodBinding method = (IMethodBinding) binding;
                    IMember javaElement = (IMember) method.getJavaElement();

                    if ((javaElement != null) && !javaElement.equals(element) && !javaElement.isBinary()) {
                        types.add(javaElement);
                    }
                }
                else if (binding instanceof ITypeBinding) {
                    ITypeBinding type = (ITypeBinding) binding;

                    if (type.isFromSource()) {
                        IJavaElement javaElement = type.getJavaElement();

                        if (javaElement != null) {
                            ICompilationUnit cu = (ICompilationUnit) javaElement.getAncestor(IJavaElement.COMPILATION_UNIT);
                            if (cu != null) {
                                types.add(cu);

                                // Example: in new Foo(), the name Foo lies inside the creation's
                                // type range, so Foo's unit is also marked instantiated.
                                if ((creation != null) && contains(creation.getType(), node)) {
                                    instanciated.add(cu);
                                }
                            }
                        }

                    }
                    else {
                        IJavaElement javaElement = type.getJavaElement();
                        // A library is identified by the jar or folder root holding the type.
                        IJavaElement lib = javaElement.getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT);
                        usedLibs.add(lib);
                    }
                }
            }

            if (node instanceof ClassInstanceCreation) {
                creation = (ClassInstanceCreation) node;
            }

            // Adds the unit declaring an invocation's return type, even when that type is never
            // named.
            if (node instanceof MethodInvocation) {
                MethodInvocation invoc = (MethodInvocation) node;
                ITypeBinding type = invoc.resolveTypeBinding();
                IJavaElement javaElement = type.getJavaElement();
                if ((javaElement != null) && type.isFromSource() && !type.isPrimitive()) {
                    ICompilationUnit cu = (ICompilationUnit) javaElement.getAncestor(IJavaElement.COMPILATION_UNIT);
                    if (cu != null) {
                        types.add(cu);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when node's range lies inside source's; e.g. source at 10 with length 20 spans 10 to
     * 30, so a node at 15 with length 5 is contained.
     */
    private boolean contains(ASTNode source, ASTNode node) {

        if ((node.getStartPosition() >= source.getStartPosition())
            && ((node.getStartPosition() + node.getLength()) <= (source.getStartPosition() + source.getLength()))) {

            return true;
        }
        return false;

    }
}
