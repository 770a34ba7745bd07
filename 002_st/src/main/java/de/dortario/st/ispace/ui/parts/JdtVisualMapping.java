/*
 * Maps the tags attached to diagram model elements onto the figures of four edit part kinds:
 * leaves, boxes, simple connections and aggregated connections. Each kind has three overloads that
 * work together: refreshVisuals resets the figure to its default look and replays every tag in
 * ascending priority; createVisualsForTag handles a single tag being added or removed;
 * createVisuals holds the per-tag styling. Tag order comes from the shared static state in
 * TagPriorities, so priorities must be registered before any refresh or no tag is ever replayed.
 * Some tags change the model rather than the figure, such as ActivateTag tagging neighbouring
 * nodes.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.analyses.cycles.tags.CycleTag;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.AutoMarkTag;
import de.dortario.st.ispace.core.tags.DirectLoopTag;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.MarkTag;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.jdt.tags.LibraryTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.core.tags.TagPriorities;
import de.dortario.st.ispace.ui.shapes.BoxFigure;
import de.dortario.st.ispace.ui.shapes.Formats;
import de.dortario.st.ispace.ui.shapes.TypeFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.graphics.Color;

/**
 * Mapping of ispace tags and adapters to visual attributes.
 * Following adapters have (possible) visual effects:
 * 
 * 	HideTag
 * 	ActivateTag
 * 	MarkTag
 * 	LibraryTag
 * 	PackageTag
 * 	InterfaceTag
 * 	ClassTag
 * 	AbstractTag
 * 	StaticTag
 * 	MethodTag
 * 	FieldTag
 * 	DirectLoopTag
 * 	CycleTag
 * 	ImplementationTag
 * 	InheritanceTag
 * 
 */
public class JdtVisualMapping {
	/**
	 * Shared instance used by the edit parts; the class keeps no state of its own, so every caller
	 * sees the same behaviour.
	 */
	public static JdtVisualMapping INSTANCE = new JdtVisualMapping();

	/**
	 * Create visual settings for the LeafEditPart.
	 */
	public void refreshVisuals(LeafEditPart part) {
		// Defaults first, so styling left over from tags that have since been removed is cleared
		// before the remaining tags are reapplied.
		part.getCastedFigure().setBorder(
				new LineBorder(ColorConstants.black, 1));
		part.getCastedFigure().setBackgroundColor(Formats.CLASS_COLOR);
		part.getCastedFigure().getLabel()
				.setForegroundColor(ColorConstants.black);

		// Applies tags from priority 1 up to the highest registered node priority, so a later,
		// higher tag overwrites a lower one. For example, with MethodTag at 1 and MarkTag at 2,
		// the class colour is set first and then replaced by the marked colour. Tags with no
		// priority (-1) or priority 0 are never replayed here.
		for (int i = 1; i <= TagPriorities.nodeTagsAmount; ++i) {
			for (Object adapter : part.getCastedModel().getAdapters()) {
				if (adapter instanceof ITag
						&& TagPriorities.getNodePrio(adapter.getClass()) == i)
					createVisuals(part, (ITag) adapter, true);
			}
		}
	}

	/**
	 * Incremental entry point when one tag changes on a leaf; the Boolean is unboxed, so a null
	 * wasAdded throws.
	 */
	public void createVisualsForTag(LeafEditPart part, ITag tag,
			Boolean wasAdded) {
		// An added tag is drawn only if no other tag on the node has a strictly higher node
		// priority (ties pass, because the check uses >=); otherwise it would overwrite the
		// styling of a stronger tag.
		if (wasAdded) {
			if (TagPriorities.isHighestNodeTag(tag,
					part.getCastedModel().getAdapters()))
				createVisuals(part, tag, true);
		} else {
			// Removal always goes to createVisuals; branches that can restore the look do so by
			// rebuilding through refreshVisuals.
			createVisuals(part, tag, false);
		}
	}

	/**
	 * Styles one tag on a leaf figure; the else-if chain acts on the first matching tag type only.
	 */
	public void createVisuals(LeafEditPart part, ITag tag, boolean wasAdded) {
		Node node = part.getCastedModel();
		TypeFigure figure = part.getCastedFigure();
		// Hidden nodes get a light grey border, the hidden colour and a grey label; on removal,
		// the full refresh restores whatever the other tags dictate.
		if (tag instanceof HideTag) {
			if (wasAdded) {
				figure.setBorder(new LineBorder(ColorConstants.lightGray, 1));
				figure.setBackgroundColor(Formats.HIDDEN_COLOR);
				figure.getLabel().setForegroundColor(ColorConstants.gray);

			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				// Activation marks neighbours rather than this figure: sources of incoming and
				// targets of outgoing connections each get the shared AutoMarkTag registered.
				for (Connection con : node.getIncomingConnections())
					con.getSource().registerAdapter(AutoMarkTag.class,
							AutoMarkTag.INSTANCE);
				for (Connection con : node.getOutgoingConnections())
					con.getTarget().registerAdapter(AutoMarkTag.class,
							AutoMarkTag.INSTANCE);
			} else {
				// Deactivation unregisters AutoMarkTag from the same neighbours, even if something
				// else had registered it there.
				for (Connection con : node.getIncomingConnections())
					con.getSource().unregisterAdapter(AutoMarkTag.class);
				for (Connection con : node.getOutgoingConnections())
					con.getTarget().unregisterAdapter(AutoMarkTag.class);
			}

		} else if (tag instanceof LibraryTag) {
			// Icon-only tags here act on addition only; removing them leaves the icon until the
			// figure is refreshed by other means.
			if (wasAdded) {
				figure.getLabel().setIcon(Formats.INSTANCE.LIBRARY_IMAGE);
			}

		} else if (tag instanceof MarkTag) {
			if (wasAdded) {
				figure.setBackgroundColor(Formats.MARKED_COLOR);
				figure.repaint();
			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof AbstractTag) {
			if (wasAdded) {
				figure.getLabel().setIcon(Formats.INSTANCE.CLASS_ABSTRACT_IMAGE);
			}

		} else if (tag instanceof StaticTag) {
			// The static icon depends on whether the node is a method or a field; if both tags are
			// present, the field icon wins because it is set last.
			if (wasAdded) {
				if (node.hasAdapter(MethodTag.class))
					figure.getLabel().setIcon(
							Formats.INSTANCE.METHOD_PUBLIC_STATIC_IMAGE);
				if (node.hasAdapter(FieldTag.class))
					figure.getLabel().setIcon(
							Formats.INSTANCE.FIELD_PUBLIC_STATIC_IMAGE);
			}

		} else if (tag instanceof MethodTag) {
			if (wasAdded) {
				figure.setBackgroundColor(Formats.CLASS_COLOR);
				figure.getLabel().setIcon(Formats.INSTANCE.METHOD_PUBLIC_IMAGE);
			}

		} else if (tag instanceof FieldTag) {
			if (wasAdded) {
				figure.setBackgroundColor(Formats.CLASS_COLOR);
				figure.getLabel().setIcon(Formats.INSTANCE.FIELD_DEFAULT_IMAGE);
			}

		}
	}

	/**
	 * Create visual settings for the editPart.
	 */
	public void refreshVisuals(BoxEditPart part) {
		// Resetting opacity matters because the MarkTag branch makes the label opaque; without
		// this, the marked label background would survive a refresh.
		part.getCastedFigure().getLabel().setOpaque(false);

		part.getCastedFigure().getLabel()
				.setForegroundColor(ColorConstants.black);
		part.getCastedFigure().getLabel()
				.setBackgroundColor(Formats.BOX_DEF_COLOR);
		part.getCastedFigure().setBackgroundColor(Formats.BOX_DEF_COLOR);
		part.getCastedFigure().setBorder(
				new LineBorder(ColorConstants.black, 1));

		// Same ascending-priority replay as for leaves, so the highest priority tag's styling is
		// the one left on the box.
		for (int i = 1; i <= TagPriorities.nodeTagsAmount; ++i) {
			for (Object adapter : part.getCastedModel().getAdapters()) {
				if (adapter instanceof ITag
						&& TagPriorities.getNodePrio(adapter.getClass()) == i)
					createVisuals(part, (ITag) adapter, true);
			}
		}
	}

	/**
	 * Box counterpart of the leaf method, with the same highest-priority gate on addition.
	 */
	public void createVisualsForTag(BoxEditPart part, ITag tag, Boolean wasAdded) {
		if (wasAdded) {
			if (TagPriorities.isHighestNodeTag(tag,
					part.getCastedModel().getAdapters()))
				createVisuals(part, tag, true);
		} else {
			createVisuals(part, tag, false);
		}
	}

	public void createVisuals(BoxEditPart part, ITag tag, boolean wasAdded) {
		Node node = part.getCastedModel();
		BoxFigure figure = part.getCastedFigure();
		if (tag instanceof HideTag) {
			if (wasAdded) {
				figure.setBorder(new LineBorder(ColorConstants.lightGray, 1));
				figure.setBackgroundColor(Formats.HIDDEN_COLOR);
				figure.getLabel().setForegroundColor(ColorConstants.gray);

			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				for (Connection con : node.getIncomingConnections())
					con.getSource().registerAdapter(AutoMarkTag.class,
							AutoMarkTag.INSTANCE);
				for (Connection con : node.getOutgoingConnections())
					con.getTarget().registerAdapter(AutoMarkTag.class,
							AutoMarkTag.INSTANCE);
			} else {
				for (Connection con : node.getIncomingConnections())
					con.getSource().unregisterAdapter(AutoMarkTag.class);
				for (Connection con : node.getOutgoingConnections())
					con.getTarget().unregisterAdapter(AutoMarkTag.class);
			}

		} else if (tag instanceof MarkTag) {
			// On a box, marking highlights only the label; both the figure and the label are
			// repainted so the change shows at once.
			if (wasAdded) {
				figure.getLabel().setOpaque(true);
				figure.getLabel().setBackgroundColor(Formats.MARKED_COLOR);
				figure.repaint();
				figure.getLabel().repaint();
			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof PackageTag) {
			// Package boxes get their own background; connection decorations later read PackageTag
			// on a box to match this colour.
			if (wasAdded) {
				figure.setBackgroundColor(Formats.BOX_PCKG_COLOR);
				figure.getLabel().setIcon(Formats.INSTANCE.PACKAGE_IMAGE);
			}

		} else if (tag instanceof InterfaceTag) {
			if (wasAdded) {
				figure.getLabel().setIcon(Formats.INSTANCE.INTERFACE_IMAGE);
			}

		} else if (tag instanceof ClassTag) {
			if (wasAdded) {
				figure.setBackgroundColor(Formats.CLASS_COLOR);
				figure.getLabel().setIcon(Formats.INSTANCE.CLASS_IMAGE);
			}

		} else if (tag instanceof AbstractTag) {
			if (wasAdded) {
				figure.getLabel().setIcon(Formats.INSTANCE.CLASS_ABSTRACT_IMAGE);
			}

		}
	}

	/**
	 * Create visual settings for the connectionEditPart.
	 */
	public void refreshVisuals(ConnectionEditPart part) {
		// Overloads are chosen by compile-time type, so an aggregated part passed in as
		// ConnectionEditPart is redirected here to get its size-based styling.
		if (part instanceof AggregatedConnectionEditPart) {
			refreshVisuals((AggregatedConnectionEditPart) part);
			return;
		}
		Connection con = part.getCastedModel();
		PolylineConnection figure = part.getCastedFigure();

		figure.setForegroundColor(ColorConstants.black);
		figure.setLineStyle(Graphics.LINE_SOLID);
		part.getDeco().setForegroundColor(ColorConstants.black);
		// Clearing the decoration background undoes the fill set by ImplementationTag or
		// InheritanceTag.
		part.getDeco().setBackgroundColor(null);

		// Replays connection tags from priority 1 up to connTagsAmount, so higher priorities are
		// applied last and win.
		for (int i = 1; i <= TagPriorities.connTagsAmount; ++i) {
			for (Object adapter : con.getAdapters()) {
				if (adapter instanceof ITag
						&& TagPriorities.getConnPrio(adapter.getClass()) == i)
					createVisuals(part, (ITag) adapter, true);
			}
		}
	}

	public void createVisualsForTag(ConnectionEditPart part, ITag tag,
			Boolean wasAdded) {
		if (part instanceof AggregatedConnectionEditPart) {
			createVisualsForTag((AggregatedConnectionEditPart) part, tag,
					wasAdded);
			return;
		}

		// An added tag is styled only if no other tag on the connection has a strictly higher
		// connection priority.
		if (wasAdded) {
			if (TagPriorities.isHighestConnTag(tag,
					part.getCastedModel().getAdapters()))
				createVisuals(part, tag, true);
		} else {
			createVisuals(part, tag, false);
		}
	}

	public void createVisuals(ConnectionEditPart part, ITag tag,
			boolean wasAdded) {
		PolylineConnection figure = part.getCastedFigure();
		PolygonDecoration figureDeco = part.getDeco();
		// Hidden connections and direct loops are both made invisible; on removal, the figure is
		// shown again and the part refreshed.
		if (tag instanceof HideTag || tag instanceof DirectLoopTag) {
			if (wasAdded) {
				figure.setVisible(false);
			} else {
				figure.setVisible(true);
				part.refresh();
			}

		} else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				figure.setForegroundColor(Formats.MARKED_CON_COLOR);
				figureDeco.setForegroundColor(Formats.MARKED_CON_COLOR);
			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof CycleTag) {
			if (wasAdded) {
				figure.setForegroundColor(Formats.CYCLE_COLOR);
				figureDeco.setForegroundColor(Formats.CYCLE_COLOR);
			} else {
				refreshVisuals(part);
			}
			
		} else if (tag instanceof ImplementationTag) {
			// The arrowhead is filled with the background of the box holding the source: white on
			// the diagram, the package colour in a package box, otherwise the default box colour.
			// The line is also dashed.
			if (wasAdded) {
				// source node lies directly on the diagram
				if (part.getSource().getParent() instanceof DiagramEditPart)
					figureDeco.setBackgroundColor(ColorConstants.white);

				// Only a BoxEditPart parent is checked for PackageTag; any other parent leaves the
				// decoration fill unchanged.
				if (part.getSource().getParent() instanceof BoxEditPart) {
					if (((BoxEditPart) part.getSource().getParent())
							.getCastedModel().hasAdapter(PackageTag.class))
						figureDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
					else
						figureDeco.setBackgroundColor(Formats.BOX_DEF_COLOR);
				}

				figure.setLineStyle(Graphics.LINE_DASH);
			} else {
				refreshVisuals(part);
			}

		} else if (tag instanceof InheritanceTag) {
			if (wasAdded) {
				// Inheritance arrowheads always use the package colour, whatever box the source
				// sits in.
				figureDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
			} else {
				refreshVisuals(part);
			}

		}
	}

	/**
	 * Create visual settings for the Aggregated Connection EditPart.
	 * 
	 */
	public void refreshVisuals(AggregatedConnectionEditPart part) {
		Connection con = part.getCastedModel();
		PolylineConnection figure = part.getCastedFigure();
		Color c = ColorConstants.black;

		// The size is capped at 10 and then bucketed: up to 3 gives width 1 in the light colour,
		// above 3 up to 6 gives width 2 in the medium colour, and anything larger gives width 2 in
		// black. For example, 4.5 gives width 2 and the medium colour, while 25 is capped to 10
		// and drawn black.
		double connectionSize = con.getSize();
		if (connectionSize > 10)
			connectionSize = 10;

		// The boundaries are inclusive: a size of exactly 3 stays light, and exactly 6 stays
		// medium.
		if (connectionSize <= 3) {
			figure.setLineWidth(1);
			c = Formats.LIGHT_CON_COLOR;
		} else if (connectionSize <= 6) {
			figure.setLineWidth(2);
			c = Formats.MEDIUM_CON_COLOR;
		} else {
			// Larger connections keep the black colour chosen as the default above.
			figure.setLineWidth(2);
		}

		figure.setForegroundColor(c);
		figure.setLineStyle(Graphics.LINE_SOLID);
		part.getDeco().setForegroundColor(c);
		part.getDeco().setBackgroundColor(null);
		// apply the visuals of the tags in priority order
		for (int i = 1; i <= TagPriorities.connTagsAmount; ++i) {
			for (Object adapter : con.getAdapters()) {
				// catch only tags (no other objects)
				if (adapter instanceof ITag
						&& TagPriorities.getConnPrio(adapter.getClass()) == i)
					createVisuals(part, (ITag) adapter, true);
			}
		}
	}

	/**
	 * Aggregated counterpart of the connection method, using the same connection priority gate.
	 */
	public void createVisualsForTag(AggregatedConnectionEditPart part,
			ITag tag, Boolean wasAdded) {
		if (wasAdded) {
			if (TagPriorities.isHighestConnTag(tag,
					part.getCastedModel().getAdapters()))
				createVisuals(part, tag, true);
		} else {
			createVisuals(part, tag, false);
		}
	}

	public void createVisuals(AggregatedConnectionEditPart part, ITag tag,
			boolean wasAdded) {
		PolylineConnection figure = part.getCastedFigure();
		PolygonDecoration figureDeco = part.getDeco();
		if (tag instanceof HideTag || tag instanceof DirectLoopTag) {
			if (wasAdded) {
				figure.setVisible(false);
			} else {
				figure.setVisible(true);
				part.refresh();
			}

		} else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				figure.setForegroundColor(Formats.MARKED_CON_COLOR);
				figureDeco.setForegroundColor(Formats.MARKED_CON_COLOR);
				// Activation also shows the part's extra information; deactivation hides it before
				// the refresh restores the size-based styling.
				part.showInfos();
			} else {
				part.hideInfos();
				refreshVisuals(part);
			}

		} else if (tag instanceof CycleTag) {
			if (wasAdded) {
				figureDeco.setForegroundColor(Formats.CYCLE_COLOR);
				figure.setForegroundColor(Formats.CYCLE_COLOR);
			} else {
				refreshVisuals(part);
			}
			
		} else if (tag instanceof ImplementationTag) {
			// Same arrowhead fill rule as for simple connections, applied to aggregated ones.
			if (wasAdded) {
				// source node lies directly on the diagram
				if (part.getSource().getParent() instanceof DiagramEditPart)
					figureDeco.setBackgroundColor(ColorConstants.white);

				if (part.getSource().getParent() instanceof BoxEditPart) {
					if (((BoxEditPart) part.getSource().getParent())
							.getCastedModel().hasAdapter(PackageTag.class))
						figureDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
					else
						figureDeco.setBackgroundColor(Formats.BOX_DEF_COLOR);
				}

				figure.setLineStyle(Graphics.LINE_DASH);
			} else {
				refreshVisuals(part);
			}
		} else if (tag instanceof InheritanceTag) {
			if (wasAdded) {
				figureDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
			} else {
				refreshVisuals(part);
			}

		}
	}
}
