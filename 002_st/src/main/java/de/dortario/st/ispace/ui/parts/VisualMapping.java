/*
 * Decides how tags attached to diagram elements look, for four kinds of edit part: class-level
 * shapes, boxes, plain connections and aggregated connections. Each kind has three overloads that
 * work together. refreshVisuals resets the figure to its default look and then reapplies every tag
 * adapter in ascending priority, so a tag with a higher number paints over one with a lower
 * number. createVisualsForTag handles a single tag being added or removed. createVisuals is the
 * per-tag switch that changes colours, icons, line style or visibility.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.layout.levelization.tags.CycleTag;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.AutoMarkTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.DirectLoopTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MarkTag;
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

public class VisualMapping {

	/**
	 * Shared instance through which callers reach the mapping; the class holds no state of its
	 * own.
	 */
	public static VisualMapping INSTANCE = new VisualMapping();

	// ----------- SHAPE TAGS -----------
	public void refreshVisuals(ShapeEditPart shape) {
		// Reset to the untagged look first, so that replaying the tags below starts from a known
		// state whatever earlier tags changed.
		shape.getCastedFigure().setBorder(new LineBorder(ColorConstants.black, 1));
		shape.getCastedFigure().setBackgroundColor(Formats.CLASS_COLOR);
		shape.getCastedFigure().getLabel().setForegroundColor(ColorConstants.black);

		// create visuals for all tags, ordered by their priority
		for (int i = 1; i <= 9; i++) {
			for (Object o : shape.getCastedModel().getAdapters()) {
				if (o instanceof ITag) {
					// Filtering on priority i in each pass means a priority-2 tag is applied after
					// a priority-1 tag and can overwrite its colours or icon.
					if (TagPriorities.getNodePrio(o.getClass()) == i) {
						createVisuals(shape, (ITag) o, true);
					}
				}
			}
		}
	}

	public void createVisualsForTag(ShapeEditPart shape, ITag tag, Boolean wasAdded) {
		if (wasAdded) {
			// An added tag is drawn only if it outranks the node's other tags, because otherwise a
			// higher tag already decides the look. Removal always goes through, so createVisuals
			// can restore the look.
			if (TagPriorities.isHighestNodeTag(tag, shape.getCastedModel().getAdapters()))
				createVisuals(shape, tag, true);
		} else {
			createVisuals(shape, tag, false);
		}
	}

	/**
	 * Checks the type of the tag and adjusts the visuals accordingly.
	 */
	public void createVisuals(ShapeEditPart shape, ITag tag, boolean wasAdded) {
		// Each branch returns after handling its tag type, so exactly one branch acts per call;
		// unknown tag types change nothing.
		Node node = shape.getCastedModel();
		TypeFigure fig = shape.getCastedFigure();

		if (tag instanceof HideTag) {
			if (wasAdded) {
				fig.setBorder(new LineBorder(ColorConstants.lightGray, 1));
				fig.setBackgroundColor(Formats.HIDDEN_COLOR);
				fig.getLabel().setForegroundColor(ColorConstants.gray);
			} else {
				// Removing a hide tag rebuilds the whole look from defaults plus the remaining
				// tags, instead of trying to undo only the grey styling.
				refreshVisuals(shape);
			}
			return;
		}

		else if (tag instanceof ActivateTag) {
			// Activation marks the neighbours rather than this node: the source of each incoming
			// connection and the target of each outgoing connection get the shared AutoMarkTag.
			if (wasAdded) {
				for (Connection con : node.getIncomingConnections()) {
					con.getSource().registerAdapter(AutoMarkTag.class, AutoMarkTag.INSTANCE);
				}
				for (Connection con : node.getOutgoingConnections()) {
					con.getTarget().registerAdapter(AutoMarkTag.class, AutoMarkTag.INSTANCE);
				}
			} else {
				// Deactivation removes the AutoMarkTag from the same neighbours it was added to.
				for (Connection con : node.getIncomingConnections()) {
					con.getSource().unregisterAdapter(AutoMarkTag.class);
				}
				for (Connection con : node.getOutgoingConnections()) {
					con.getTarget().unregisterAdapter(AutoMarkTag.class);
				}
			}
			return;
		}

		else if (tag instanceof MarkTag) {
			if (wasAdded) {
				fig.setBackgroundColor(Formats.MARKED_COLOR);
				fig.repaint();
			} else {
				refreshVisuals(shape);
			}
			return;
		}

		else if (tag instanceof AbstractTag) {
			if (wasAdded) {
				fig.getLabel().setIcon(Formats.INSTANCE.CLASS_ABSTRACT_IMAGE);
			}
			return;
		} else if (tag instanceof StaticTag) {
			// The icon depends on the node's kind. If the node carries both a method and a field
			// tag, the field icon wins because it is set last.
			if (wasAdded) {
				if (node.hasAdapter(MethodTag.class)) {
					fig.getLabel().setIcon(Formats.INSTANCE.METHOD_PUBLIC_STATIC_IMAGE);
				}
				if (node.hasAdapter(FieldTag.class)) {
					fig.getLabel().setIcon(Formats.INSTANCE.FIELD_PUBLIC_STATIC_IMAGE);
				}
			}
			return;
		}

		else if (tag instanceof MethodTag) {
			// Method and field tags set the icon only on add. On removal these branches do
			// nothing, so the icon stays until a full refresh.
			if (wasAdded) {
				fig.setBackgroundColor(Formats.CLASS_COLOR);
				fig.getLabel().setIcon(Formats.INSTANCE.METHOD_PUBLIC_IMAGE);
			}
			return;
		}

		else if (tag instanceof FieldTag) {
			if (wasAdded) {
				fig.setBackgroundColor(Formats.CLASS_COLOR);
				fig.getLabel().setIcon(Formats.INSTANCE.FIELD_DEFAULT_IMAGE);
			}
			return;
		}

	}

	// ----------- BOX TAGS -----------
	public void refreshVisuals(BoxEditPart box) {
		// A box resets its label to non-opaque, which removes the label-only highlight that
		// MarkTag applies to boxes.
		box.getCastedFigure().getLabel().setOpaque(false);
		box.getCastedFigure().getLabel().setForegroundColor(ColorConstants.black);
		box.getCastedFigure().getLabel().setBackgroundColor(Formats.BOX_DEF_COLOR);
		box.getCastedFigure().setBackgroundColor(Formats.BOX_DEF_COLOR);
		box.getCastedFigure().setBorder(new LineBorder(ColorConstants.black, 1));

		// create visuals for all tags, ordered by their priority
		for (int i = 1; i <= 9; i++) {
			for (Object o : box.getCastedModel().getAdapters()) {
				if (o instanceof ITag) {
					if (TagPriorities.getNodePrio(o.getClass()) == i) {
						createVisuals(box, (ITag) o, true);
					}
				}
			}
		}
	}

	public void createVisualsForTag(BoxEditPart box, ITag tag, Boolean wasAdded) {
		if (wasAdded) {
			// Same gating as for shapes: an added tag is shown only when it is the box's
			// highest-priority tag.
			if (TagPriorities.isHighestNodeTag(tag, box.getCastedModel().getAdapters()))
				createVisuals(box, tag, true);
		} else {
			createVisuals(box, tag, false);
		}
	}

	/**
	 * Checks the type of the tag and adjusts the visuals accordingly.
	 */
	public void createVisuals(BoxEditPart box, ITag tag, boolean wasAdded) {
		Node node = box.getCastedModel();
		BoxFigure fig = box.getCastedFigure();

		if (tag instanceof HideTag) {
			if (wasAdded) {
				fig.setBorder(new LineBorder(ColorConstants.lightGray, 1));
				fig.setBackgroundColor(Formats.HIDDEN_COLOR);
				fig.getLabel().setForegroundColor(ColorConstants.gray);

			} else {
				refreshVisuals(box);
			}
			return;
		}

		else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				for (Connection con : node.getIncomingConnections()) {
					con.getSource().registerAdapter(AutoMarkTag.class, AutoMarkTag.INSTANCE);
				}
				for (Connection con : node.getOutgoingConnections()) {
					con.getTarget().registerAdapter(AutoMarkTag.class, AutoMarkTag.INSTANCE);
				}

			} else {
				for (Connection con : node.getIncomingConnections()) {
					con.getSource().unregisterAdapter(AutoMarkTag.class);
				}
				for (Connection con : node.getOutgoingConnections()) {
					con.getTarget().unregisterAdapter(AutoMarkTag.class);
				}
			}
			return;
		}

		else if (tag instanceof MarkTag) {
			if (wasAdded) {
				// On a box only the title label is highlighted, not the whole container. The label
				// must be made opaque or its background colour would not be painted.
				fig.getLabel().setOpaque(true);
				fig.getLabel().setBackgroundColor(Formats.MARKED_COLOR);
				fig.repaint();
				fig.getLabel().repaint();
			} else {
				// Unmarking rebuilds from defaults, which also makes the label non-opaque again.
				refreshVisuals(box);
			}
			return;
		}

		else if (tag instanceof PackageTag) {
			if (wasAdded) {
				fig.setBackgroundColor(Formats.BOX_PCKG_COLOR);
				fig.getLabel().setIcon(Formats.INSTANCE.PACKAGE_IMAGE);
			}
			return;
		}

		else if (tag instanceof InterfaceTag) {
			if (wasAdded) {
				fig.getLabel().setIcon(Formats.INSTANCE.INTERFACE_IMAGE);
			}
			return;
		} else if (tag instanceof ClassTag) {
			if (wasAdded) {
				fig.setBackgroundColor(Formats.CLASS_COLOR);
				fig.getLabel().setIcon(Formats.INSTANCE.CLASS_IMAGE);
			}
			return;
		} else if (tag instanceof AbstractTag) {
			if (wasAdded) {
				fig.getLabel().setIcon(Formats.INSTANCE.CLASS_ABSTRACT_IMAGE);
			}
			return;
		}

	}

	// ----------- CONNECTION TAGS -----------
	public void refreshVisuals(ConnectionEditPart connection) {
		// Overloads are chosen by the static type, so a call through ConnectionEditPart would
		// otherwise skip the aggregated styling. The explicit cast sends aggregated parts to their
		// own overload.
		if (connection instanceof AggregatedConnectionEditPart) {
			refreshVisuals((AggregatedConnectionEditPart) connection);
			return;
		}
		Connection con = connection.getCastedModel();
		PolylineConnection fig = connection.getCastedFigure();
		fig.setForegroundColor(ColorConstants.black);
		fig.setLineStyle(Graphics.LINE_SOLID);
		connection.getDeco().setForegroundColor(ColorConstants.black);
		// A null fill clears any decoration fill left by an implementation or inheritance tag.
		connection.getDeco().setBackgroundColor(null);

		// create visuals for all tags, ordered by their priority
		for (int i = 1; i <= 5; i++) {
			for (Object o : con.getAdapters()) {
				if (o instanceof ITag) {
					if (TagPriorities.getConnPrio(o.getClass()) == i) {
						createVisuals(connection, (ITag) o, true);
					}
				}
			}
		}

	}

	public void createVisualsForTag(ConnectionEditPart connection, ITag tag, Boolean wasAdded) {
		// Dispatches to the aggregated overload for the same static-typing reason as
		// refreshVisuals.
		if (connection instanceof AggregatedConnectionEditPart) {
			createVisualsForTag((AggregatedConnectionEditPart) connection, tag, wasAdded);
			return;
		}
		if (wasAdded) {
			if (TagPriorities.isHighestConnTag(tag, connection.getCastedModel().getAdapters()))
				createVisuals(connection, tag, true);
		} else {
			createVisuals(connection, tag, false);
		}
	}

	/**
	 * Checks the type of the tag and adjusts the visuals accordingly.
	 */
	public void createVisuals(ConnectionEditPart connection, ITag tag, boolean wasAdded) {
		PolylineConnection fig = connection.getCastedFigure();
		PolygonDecoration figDeco = connection.getDeco();
		// Hidden connections are only made invisible, so their colours are kept for when the tag
		// is removed and the part is refreshed.
		if (tag instanceof HideTag) {
			if (wasAdded) {
				fig.setVisible(false);
			} else {
				fig.setVisible(true);
				connection.refresh();
			}
			return;
		}
		// A direct-loop connection is hidden in the same way as a hidden one.
		if (tag instanceof DirectLoopTag) {
			if (wasAdded) {
				fig.setVisible(false);
			} else {
				fig.setVisible(true);
				connection.refresh();
			}
			return;
		}

		else if (tag instanceof ActivateTag) {
			if (wasAdded) {
				fig.setForegroundColor(Formats.MARKED_CON_COLOR);
				figDeco.setForegroundColor(Formats.MARKED_CON_COLOR);
			} else {
				refreshVisuals(connection);
			}
			return;
		}

		else if (tag instanceof CycleTag) {
			if (wasAdded) {
				fig.setForegroundColor(Formats.CYCLE_COLOR);
				figDeco.setForegroundColor(Formats.CYCLE_COLOR);
			} else {
				refreshVisuals(connection);
			}
			return;
		}

		else if (tag instanceof ImplementationTag) {
			if (wasAdded) {
				// The arrowhead fill matches the background behind the source element: white on
				// the diagram itself, the package colour inside a package box, and the default box
				// colour inside other boxes. For any other parent the fill stays as reset (null).
				if (connection.getSource().getParent() instanceof DiagramEditPart) {
					figDeco.setBackgroundColor(ColorConstants.white);
				}
				if (connection.getSource().getParent() instanceof BoxEditPart) {
					if (((BoxEditPart) connection.getSource().getParent()).getCastedModel().hasAdapter(PackageTag.class)) {
						figDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
					} else {
						figDeco.setBackgroundColor(Formats.BOX_DEF_COLOR);
					}
				}
				// Implementation edges are drawn dashed; refreshVisuals resets them to solid.
				fig.setLineStyle(Graphics.LINE_DASH);

			} else
				refreshVisuals(connection);
			return;
		}

		else if (tag instanceof InheritanceTag) {
			if (wasAdded) {
				// Inheritance arrowheads are filled with the package colour, whatever parent the
				// source has.
				figDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
			} else
				refreshVisuals(connection);
			return;
		}
	}

	// ----------- AGGREGATED CONNECTION TAGS -----------

	public void refreshVisuals(AggregatedConnectionEditPart connection) {
		Connection con = connection.getCastedModel();
		PolylineConnection fig = connection.getCastedFigure();
		Color color = ColorConstants.black;
		// Line weight and colour grow with the number of connections the aggregate stands for.
		// Sizes up to 3 (for example 2) give width 1 in the light colour. Sizes 4 to 6 (for
		// example 5) give width 2 in the medium colour. Larger sizes (for example 8) give width 2
		// and keep black.
		double cons = con.getSize();
		if (cons > 10)
			cons = 10;
		if (cons <= 3) {
			fig.setLineWidth(1);
			color = Formats.LIGHT_CON_COLOR;
		} else if (cons <= 6) {
			fig.setLineWidth(2);
			color = Formats.MEDIUM_CON_COLOR;
		} else
			fig.setLineWidth(2);

		fig.setForegroundColor(color);
		fig.setLineStyle(Graphics.LINE_SOLID);
		// The decoration takes the same size-based colour so the arrowhead matches its line.
		connection.getDeco().setForegroundColor(color);
		connection.getDeco().setBackgroundColor(null);

		// create visuals for all tags, ordered by their priority
		for (int i = 1; i <= 5; i++) {
			for (Object o : con.getAdapters()) {
				if (o instanceof ITag) {
					if (TagPriorities.getConnPrio(o.getClass()) == i) {
						// The static type here is AggregatedConnectionEditPart, so the aggregated
						// createVisuals overload is the one called.
						createVisuals(connection, (ITag) o, true);
					}
				}
			}

		}
	}

	public void createVisualsForTag(AggregatedConnectionEditPart connection, ITag tag, Boolean wasAdded) {
		if (wasAdded) {
			if (TagPriorities.isHighestConnTag(tag, connection.getCastedModel().getAdapters()))
				createVisuals(connection, tag, true);
		} else {
			createVisuals(connection, tag, false);
		}
	}

	/**
	 * Checks the type of the tag and adjusts the visuals accordingly.
	 */
	public void createVisuals(AggregatedConnectionEditPart connection, ITag tag, boolean wasAdded) {
		PolylineConnection fig = connection.getCastedFigure();
		PolygonDecoration figDeco = connection.getDeco();
		if (tag instanceof HideTag) {
			if (wasAdded) {
				fig.setVisible(false);
			} else {
				fig.setVisible(true);
				connection.refresh();
			}
			return;
		}
		if (tag instanceof DirectLoopTag) {
			if (wasAdded) {
				fig.setVisible(false);
			} else {
				fig.setVisible(true);
				connection.refresh();
			}
			return;
		}

		if (tag instanceof ActivateTag) {
			if (wasAdded) {
				fig.setForegroundColor(Formats.MARKED_CON_COLOR);
				figDeco.setForegroundColor(Formats.MARKED_CON_COLOR);
				// Activating an aggregated connection also shows its extra information on the
				// part, along with the marked colour.
				connection.showInfos();
			} else {
				// Infos are hidden before the refresh, and the refresh then reapplies the
				// remaining tags starting from the size-based colours.
				connection.hideInfos();
				refreshVisuals(connection);
			}

			return;
		}

		else if (tag instanceof CycleTag) {
			if (wasAdded) {
				// Cycle colouring replaces the size-based colour until the tag is removed and
				// refreshVisuals recomputes the colour.
				figDeco.setForegroundColor(Formats.CYCLE_COLOR);
				fig.setForegroundColor(Formats.CYCLE_COLOR);
			} else {
				refreshVisuals(connection);
			}

			return;
		}

		else if (tag instanceof ImplementationTag) {
			if (wasAdded) {
				// Decoration fill follows the source's parent background, using the same rules as
				// for plain connections.
				if (connection.getSource().getParent() instanceof DiagramEditPart) {
					figDeco.setBackgroundColor(ColorConstants.white);
				}
				if (connection.getSource().getParent() instanceof BoxEditPart) {
					if (((BoxEditPart) connection.getSource().getParent()).getCastedModel().hasAdapter(PackageTag.class)) {
						figDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
					} else {
						figDeco.setBackgroundColor(Formats.BOX_DEF_COLOR);
					}
				}
				fig.setLineStyle(Graphics.LINE_DASH);
			} else
				refreshVisuals(connection);
			return;
		}

		else if (tag instanceof InheritanceTag) {
			if (wasAdded) {
				figDeco.setBackgroundColor(Formats.BOX_PCKG_COLOR);
			} else
				refreshVisuals(connection);
			return;
		}

	}
}
