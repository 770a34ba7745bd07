/*
 * Turns the JDT syntax tree of one compilation unit into model connections. For each given member,
 * a ConCollector walks the member's declaration and reports referenced source elements,
 * instantiated types and used libraries. Each becomes a connection from the member's model node,
 * with libraries created on demand as tagged leaves under a libraries node. Afterwards the unit's
 * primary class gets connections to the units declaring its superclass and interfaces, tagged as
 * inheritance or implementation. Exceptions are printed and not rethrown.
 */
package de.dortario.st.ispace.jdt.builder;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InstanciatesTag;
import de.dortario.st.ispace.jdt.tags.LibraryTag;

import java.util.Collection;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.internal.corext.refactoring.structure.ASTNodeSearchUtil;

public class BuilderUtils {

    public static void newCreateDependencies(final ICompilationUnit cu, final Collection<IMember> members,
            final JdtModelRoot root, final CompositeNode binariesNode) {
        try {

            // JLS3 parses at the Java 5 language level.
            final ASTParser parser = ASTParser.newParser(AST.JLS3);
            parser.setKind(ASTParser.K_COMPILATION_UNIT);
            parser.setSource(cu);
            // Bindings are required: ConCollector and the supertype lookups resolve every name
            // through them.
            parser.setResolveBindings(true);
            final CompilationUnit ast = (CompilationUnit) parser.createAST(null);

            for (final IMember member : members) {
                // Only the member's own declaration is visited, so each connection's source is
                // that member.
                final ASTNode subTree = ASTNodeSearchUtil.getBodyDeclarationNode(member, ast);
                final ConCollector collector = new ConCollector(member);
                subTree.accept(collector);

                for (final IJavaElement usedLib : collector.usedLibs) {
                    Node sourceNode = root.getModelElement(member);

                    // a diagram without a libraries node shows no libraries
                    if (sourceNode != null && binariesNode != null) {
                        Node usedLibNode;
                        // The first use of a library creates and registers its leaf; later uses by
                        // any member reuse it through the registered pair.
                        if (!root.hasJavaElement(usedLib)) {
                            usedLibNode = root.createLeaf(binariesNode, usedLib.getElementName());
                            usedLibNode.registerAdapter(LibraryTag.class, LibraryTag.INSTANCE);
                            root.registerPair(usedLib, usedLibNode);
                        }
                        else {
                            usedLibNode = root.getModelElement(usedLib);
                        }
                        // usedLibs is a set, so one connection per library and member is
                        // requested.
                        root.createConnection(sourceNode, usedLibNode);
                    }
                }

                for (final IJavaElement target : collector.types) {

                    // References from a member to itself are skipped, so no self-loop connection
                    // is made.
                    if (!target.equals(member)) {
                        final Node targetNode = root.getModelElement(target);
                        final Node sourceNode = root.getModelElement(member);

                        Connection con = null;
                        // Elements without a model node get no connection.
                        if ((sourceNode != null) && (targetNode != null)) {
                            con = root.createConnection(sourceNode, targetNode);
                        }

                        // Example: a member that writes new Foo() has Foo's unit in both types and
                        // instanciated, so its connection is tagged InstanciatesTag.
                        if ((con != null) && collector.instanciated.contains(target)) {
                            con.registerAdapter(InstanciatesTag.class, InstanciatesTag.INSTANCE);
                        }
                    }
                }
            }
            // Runs inside the same try, so an exception in the member loop also skips the
            // class-level connections.
            createDependenciesForClass(cu, ast, root);

            return;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void createDependenciesForClass(final ICompilationUnit cu, final CompilationUnit ast, final JdtModelRoot root) {
        try {
            // Locates the declaration of the unit's primary type in the parsed tree.
            final ASTNode type = ast.findDeclaringNode(cu.findPrimaryType().getKey());

            // Enum and annotation declarations are other node types, so they get no supertype
            // connections.
            if (type instanceof TypeDeclaration) {
                TypeDeclaration typeDecl = (TypeDeclaration) type;
                if (typeDecl.getSuperclassType() != null) {
                    final ITypeBinding binding = typeDecl.getSuperclassType().resolveBinding();
                    // Binary supertypes have no compilation unit ancestor, so element is null for
                    // library classes and they are skipped.
                    final IJavaElement element = binding.getJavaElement().getAncestor(IJavaElement.COMPILATION_UNIT);

                    if (element != null) {
                        final Node targetNode = root.getModelElement(element);
                        final Node sourceNode = root.getModelElement(cu);
                        Connection con;

                        if ((sourceNode != null) && (targetNode != null)) {
                            con = root.createConnection(sourceNode, targetNode);
                            con.registerAdapter(InheritanceTag.class, InheritanceTag.INSTANCE);
                            // The tag is added after creation, so the owning aggregation is
                            // recomputed to reflect it.
                            con.getAggregation().reaggregateProperties();
                        }

                    }
                }

                // Each implemented interface is handled like the superclass but tagged
                // ImplementationTag.
                for (final Object node : typeDecl.superInterfaceTypes()) {
                    final ITypeBinding binding = ((Type) node).resolveBinding();

                    final IJavaElement element = binding.getJavaElement().getAncestor(IJavaElement.COMPILATION_UNIT);
                    if (element != null) {
                        Connection con;
                        final Node targetNode = root.getModelElement(element);
                        final Node sourceNode = root.getModelElement(cu);

                        if ((sourceNode != null) && (targetNode != null)) {
                            con = root.createConnection(sourceNode, targetNode);
                            con.registerAdapter(ImplementationTag.class, ImplementationTag.INSTANCE);
                            con.getAggregation().reaggregateProperties();
                        }
                    }
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
