/*
 * Arranges the visible children of a composite node in rows by dependency level, using NodeLib to
 * mark cycle-closing connections and assign each node a level. doLayout lays out nested children
 * first, then revalidateCompletely places rows from the highest level down and sizes the
 * composite. When a child later changes size, childPositionAndSizeChanged shifts only its
 * neighbours, and each size change is pushed upward through notifyParentOnChangeInPositionAndSize
 * to the parent's layout.
 */
package de.dortario.st.ispace.layouts.levelization;

import de.dortario.st.ispace.core.layout.ILayout;
import de.dortario.st.ispace.core.model.connection.ConnectionId;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.core.model.utils.MyPoint;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public class LevelizationLayout implements ILayout {

	private static final long serialVersionUID = 1L;

	protected CompositeNode composite;
	/**
	 * Cleared on the first expand in revalidateOnCollapse, so only that expand runs a full
	 * doLayout; later expands just recompute the size.
	 */
	private boolean revalidateOnExpandFirstTime = true;

	/**
	 * Base spacing in pixels from which gaps, indents and padding are derived; 30 and 60 give gaps
	 * of 15 and 30.
	 */
	private int w;
	private int h;

	public LevelizationLayout(CompositeNode composite) {
		this.composite = composite;
		w=30;
		h=60;
	}

	@Override
	public void invalidateLayout() {

		MyPoint oldPos= new MyPoint(composite.getLocation());
		MyDimension oldDim= new MyDimension(composite.getSize());
			doLayout();
			notifyParentOnChangeInPositionAndSize(composite, oldPos, oldDim);
	}

	/**
	 * Die Positionen und Dimensionen aller Kinder werden berechnet.
	 */
	@Override
	public void doLayout() {
		//Erst die untergeordneten Nodes, sofern nicht zusammengeklappt.
		if (!composite.isCollapsed()) {
			// Children are laid out first because their sizes feed the row widths and heights
			// computed below.
			for (Node node: composite.getAllChildren()) {
				node.doLayout();
			}
		}
		revalidateCompletely();
	}
	
	/**
	 * Gibt Änderungen an Position oder Größe eines Kindes an das Layout des Elternknotens weiter.
	 * 
	 * @param child Knoten, dessen Position oder Größe sich geändert haben kann.
	 * @param oldPos alte Position
	 * @param oldDim alte Größe
	 */
	
		protected void notifyParentOnChangeInPositionAndSize(CompositeNode  child, MyPoint oldPos, MyDimension oldDim) {
			
			CompositeNode parent= child.getParent();
			
			if (parent!=null) {
				// The parent is told only when location or size actually differs, so an unchanged
				// node ends the upward chain.
				if ((!oldPos.equals(child.getLocation()))||(!oldDim.equals(child.getSize()))) {
					
					if (parent.getLayout() != null)
						parent.getLayout().childPositionAndSizeChanged(child,oldPos, oldDim);
				}
			}
		}
	

	
	/**
	 * Passt die Gruppe an, wenn sich Position oder Größe eines Kindes geändert haben.
	 * 
	 * @param child
	 *            Kind der Gruppe, welches verändert wurde.
	 */
		public void childPositionAndSizeChanged(CompositeNode child, MyPoint childOldPos, MyDimension childOldDim) {
		MyPoint myCompositeOldPos= new MyPoint(composite.getLocation());
		MyDimension myCompositeOldDim= new MyDimension(composite.getSize());
		
		// Höhe des childs hat sich geändert, alle Knoten unterhalb seines Levels sind zu verschieben.
		if (childOldDim.height != child.getSize().height) {
			
			// The row's bottom edge is computed with the child's old bounds and with its current
			// ones; an old bottom of 100 and a new one of 130 give dh=30.
			int oldMaxY = findOldMaxYForLevel(child,childOldPos,childOldDim);
			int currentMaxY = findCurrentMaxYForLevel(child);
			
			int dh = currentMaxY-oldMaxY;
			
			if (dh!=0) {//move nodes below the level
				for (Node node: composite.getVisibleChildren()) {
					// Nodes whose top is at or below the old bottom edge belong to lower rows and
					// move down by dh.
					if (node.getLocation().y>=oldMaxY) {
						MyPoint newPoint = new MyPoint(node.getLocation());
						node.setLocation(newPoint.translate(0,dh));
					}
				}
			}
		}

		// Breite des childs hat sich geändert, alle Knoten rechts davon auf demselben Level sind zu verschieben.
		if (child.getSize().width != childOldDim.width) {
			
				for (Node node: composite.getVisibleChildren()) {
					if (nodesAtSameLevel(node,child)) {
						// Only nodes right of the child in its row shift by the width difference,
						// keeping their gaps to the child.
						if (node.getLocation().x > child.getLocation().x) { 
							MyPoint newPoint = new MyPoint(node.getLocation());
							int dx=child.getSize().width-childOldDim.width;
							node.setLocation(newPoint.translate(dx, 0));
						}
					}
				}
			}
		// The composite is resized before its parent is told, so the parent compares against the
		// final size.
		caculateCompositeSize();
		notifyParentOnChangeInPositionAndSize(composite, myCompositeOldPos, myCompositeOldDim); 
		}

	private int findOldMaxYForLevel(Node node, MyPoint childOldPos,
			MyDimension childOldDim) {
		int y=0;
		for (Node n: composite.getVisibleChildren()) {
			if (nodesAtSameLevel(n, node)) {
				// für den geänderten Knoten alte Position und Größe berücksichtigen.
				int nY = n.equals(node)
						? childOldPos.y+childOldDim.height
						: n.getLocation().y+n.getSize().height;
				
				if (nY > y)
					y= nY;
			}
		}
		return y;
	}

	private int findCurrentMaxYForLevel(Node node) {
		int y=0;
		for (Node n: composite.getVisibleChildren()) {
			if (nodesAtSameLevel(n, node)) {
				int nY = n.getLocation().y+n.getSize().height;
				
				if (nY > y)
					y=nY;	
			}
		}
		return y;
	}
		
	/**
	 * Nodes count as one row when their top edges are under 20 pixels apart, which holds for nodes
	 * placed on one line by revalidateCompletely.
	 */
	private boolean nodesAtSameLevel(Node n1, Node n2) {
		
		if (Math.abs(n1.getLocation().y-n2.getLocation().y)<20 /*Pixel*/) 
				return true;
		return false;
	}

	@Override
	public void revalidateOnCollapse() {
		MyDimension oldDim= new MyDimension(composite.getSize());
		
		if(composite.isCollapsed()){
			composite.calculateWidth();
			
		} else {
			if (revalidateOnExpandFirstTime) {
				revalidateOnExpandFirstTime=false;
				doLayout();
			} else {
				caculateCompositeSize();			
			}
		}
		notifyParentOnChangeInPositionAndSize(composite, composite.getLocation(), oldDim);
		
	}
	
	/**
	 * Size is the bounding box of visible children plus w/2 and h/2; children reaching x=200 and
	 * y=150 give 215 by 180.
	 */
	private void caculateCompositeSize() {
		int x=0;
		int y=0;
		for (Node n: composite.getVisibleChildren()) {
			int nX = n.getLocation().x+n.getSize().width;
			int nY = n.getLocation().y+n.getSize().height;
			
			if (nX > x)
				x= nX;
			
			if (nY > y)
				y=nY;	
		}
		// With no visible children, expand is called on the current size with 0 and h.
		if (x!=0 && y !=0)
			composite.setSize(new MyDimension(x + (w/2), y + (h/2))); 
		else
			composite.setSize(composite.getSize().expand(0, h));

	}

	/**
	 * Komplette Neuberechnung des ganzen Layouts.
	 */
	protected void revalidateCompletely() {
		try {
			if (composite.isCollapsed()) {
				composite.calculateWidth();
				return;
			}
			
			NodeLib nl = new NodeLib();
			Collection<ConnectionId> knownCycles = new HashSet<ConnectionId>();

			Collection<Node> nodes = composite.getVisibleChildren();

			// get all known cycles for all nodes
			HashSet<Node> visited = new HashSet<Node>();
			// The shared visited set explores each node once; a connection back into the current
			// path is recorded as closing a cycle.
			for (Node node: nodes) {
				nl.findCycles(node, visited, knownCycles, new LinkedList<Node>());
			}

			// Levels start from nodes whose visible outgoing connections are absent or all
			// cycle-closing; their sources are pushed at least one level higher, recursively.
			for (Node node: nodes) {
				if (nl.isLevelZero(node,knownCycles)) {
					nl.calculateLevels(node, knownCycles);
				}
			}
			
			int maxLevel = 0;
			for (Node node: nodes) {
				if (nl.getNodeLevel(node)>maxLevel)
					maxLevel=nl.getNodeLevel(node);
			}

			// Indexed by level; an entry stays null when no node has that level.
			@SuppressWarnings("unchecked")
			LinkedList<Node> levels[] = (LinkedList<Node>[]) new LinkedList[maxLevel+1];

			for (Node node: nodes) {
				int lvl = nl.getNodeLevel(node);
				if (levels[lvl]==null) {
					levels[lvl]=new LinkedList<Node>();
				}
				levels[lvl].add(node);
			}

			int hGap = h/2;
			int wGap = w/2;
			int indent = w;


			int maxWidth = 0;
			int currentHeight = hGap;
			boolean firstLevel = true;
			for (int i=0; i<levels.length;i++) {
				// Iterates from the highest level down, so the highest-level nodes form the top
				// row.
				int idx = levels.length-i-1;
				if (levels[idx]!=null) {
					LinkedList<Node> nodesInLevel = levels[idx];

					if (firstLevel) {
						firstLevel=false;
					} else {
						currentHeight+=h;
					}

					boolean firstInLine = true;
					
					int currentLvlWidth = 0;
					int currentLvlHeight = 0;
					
					// Rows alternate an indent of w by i, which also counts empty levels; with
					// w=30 even rows start at 15 and odd ones at 45.
					int rowStart = wGap + (i%2!=0? indent: 0);
					currentLvlWidth= rowStart;

					int rowInRow = 0;
					for (Node node: nodesInLevel) {

						if (firstInLine) {
							firstInLine = false;
						} else {
							// The gap between neighbours is w, doubled on odd wrapped lines of the
							// same level.
							currentLvlWidth += w*(rowInRow%2 == 1? 2: 1);
						}
						node.setLocation(new MyPoint(currentLvlWidth,currentHeight));

						currentLvlWidth+= node.getSize().width;
						if (currentLvlHeight < node.getSize().height)
							currentLvlHeight=node.getSize().height;
						// A line wraps once its right edge passes 600; the node that crossed it
						// stays, and the next line starts below the tallest node plus h/4.
						if (currentLvlWidth > 600) {
							rowInRow++;
							currentLvlWidth += wGap;
							if (currentLvlWidth > maxWidth) {
								maxWidth= currentLvlWidth;
							}
							currentLvlWidth= rowStart;
							currentHeight +=currentLvlHeight;
							currentLvlHeight = 0;

							currentHeight += h/4;

							firstInLine = true;
						}

					}

					currentLvlWidth +=wGap ;
					
					if (currentLvlWidth > maxWidth)
						maxWidth = currentLvlWidth;

					currentHeight +=currentLvlHeight;

				}
			}
			currentHeight += hGap ;
			// Diagrams keep their size; other composites take the larger of their minimal width
			// and the widest line, and a height ending hGap below the last row.
			if (!(composite instanceof Diagram)) {
				composite.calculateWidth();	// To ensure the composite won't shrink below its minimal width.

				if (maxWidth < composite.getSize().width) 
					composite.setSize(new MyDimension(composite.getSize().width, currentHeight ));
				else
					composite.setSize(new MyDimension(maxWidth, currentHeight ));

			}
			
		} catch (Exception e) {
			// An exception ends the pass with nodes left where it had placed them.
			e.printStackTrace();			
		}

	}
	
	@Override
	public ILayout cloneFor(CompositeNode otherNode) {
		return new LevelizationLayout(otherNode);
	}

	
}
