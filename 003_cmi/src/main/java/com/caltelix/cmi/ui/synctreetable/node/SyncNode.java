package com.caltelix.cmi.ui.synctreetable.node;

import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.CompoundIcon;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.ui.synctreetable.SyncTreeTable;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Purpose: Common ancestor of all synctreetable nodes.
 */
public abstract class SyncNode extends TreeTableNode {

	private static final long serialVersionUID = 6159137734271283424L;

	protected final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Static and shared by all node classes. Subclasses load their static icons from it, which
	 * works because a superclass is initialized before its subclasses.
	 */
	protected static Registry registry = Registry.getRegistry(SyncNode.class);

	 
  // --- status information --------------------
    protected CMIOperationType opcode        = CMIOperationType.NONE;
    protected CMIOperationType parentOpcode  = CMIOperationType.NONE;
  
    public enum NodeStatus {
    	ACTION_REQUIRED, OKAY, NOT_OKAY;
    }
    
    /**
     * New nodes start as ACTION_REQUIRED until setStatus is called.
     */
    protected NodeStatus status = NodeStatus.ACTION_REQUIRED; 
    public NodeStatus getStatus() {
    	return status;
    }
    
    public void setStatus(NodeStatus st) {
    	status = st;
    }
    
  // --- opcode icons and mappings -------------------------
  protected Icon createIcon = registry.getImageIcon("OPCODE_CREATE.ICON");
  protected Icon updateIcon = registry.getImageIcon("OPCODE_UPDATE.ICON");
  protected Icon dropIcon   = registry.getImageIcon("OPCODE_DROP.ICON");
  protected Icon noneIcon   = registry.getImageIcon("OPCODE_NONE.ICON");
  
  // --- generic icon of object ---------------
  protected Icon cachedIcon = null;

  // --- bookings ---------------------------------
  protected Vector<String> messages = null;
  
	/**
	 * Constructor: 
	 *
	 */
	public SyncNode() {
		super();
	}
	
	public abstract Vector<SyncNode> getChildren();
	
    // --- method ---------------------------------
    /**
     * this method will populate each node's children for an entire subtree,
     * starting from itself
     *
     */
	@Override
	public void expandFully() {
		TreeTableModel model = getModel();
		// expandNode attaches the children first, so the iterator below sees them; the walk is
		// depth-first over the whole subtree.
		model.expandNode(this);
		Iterator children = this.childIterator();
		while (children.hasNext()) {
			TreeTableNode child = (TreeTableNode) children.next();
			child.expandFully();
		}
	}

	// --- base methods ---------------------------
    // --- method ---------------------------------
    /**
     * returns the generic icon without layers
     *
     * @return Icon
     */
	public abstract Icon getTypeIcon();

    // --- method ---------------------------------
    /**
     * sets the instance's opcode, depicting the operation needed to be
     * carried out
     *
     * @param op
     */
  protected void setOpcode(CMIOperationType op) {
    opcode = op;
  }
  
    // --- method ---------------------------------
    /**
     * sets the opcode of the logical parent node
     *
     * @param op
     */
  protected void setParentOpcode(CMIOperationType op) {
	  parentOpcode = op;
  }

	@Override
	public String toString() {
		// Nodes display as their PARTNUMBER property.
		return getProperty(SyncTreeTable.nameKey);
	}

    // --- method ---------------------------------
    /**
     * get the instance's icon; the type icon is overlaid with the icon of
     * the instance's opcode, if one is available
     *
     * @return Icon
     */
	public Icon getIcon() {
		// The icon is built once, so later opcode changes do not update it. A missing overlay
		// image falls back to the plain type icon.
		if (cachedIcon == null) {
			Icon mainIcon = getTypeIcon();
			if (opcode.equals(CMIOperationType.CREATE) && createIcon != null)
				cachedIcon = new CompoundIcon(mainIcon, createIcon);
			else if (opcode.equals(CMIOperationType.UPDATE) && updateIcon != null)
				cachedIcon = new CompoundIcon(mainIcon, updateIcon);
			else if (opcode.equals(CMIOperationType.DROP) && dropIcon != null)
				cachedIcon = new CompoundIcon(mainIcon, dropIcon);
			else if (opcode.equals(CMIOperationType.NONE) && noneIcon != null)
				cachedIcon = new CompoundIcon(mainIcon, noneIcon);
			else cachedIcon = mainIcon;
		}
		return cachedIcon;
	}

    /**
     * Get the position in this node's parent set that reflects where in a populated
     * tree this node will appear.
     *
     * @return int
     */
	public abstract int getSortOrder();

  public void addMessage(String m) {
      // The list is created lazily. Duplicates by equals are ignored, so messages keep the order
      // they first arrived in.
      if (messages == null) {
        messages = new Vector<String>();
      }
      if (messages != null) {
        if (messages.contains(m) == false) {
          messages.add(m);
        }
      }
  }

  public void addMessages(String[] ms) {
      for (String m : ms) {
          addMessage(m);
      }
  }

  public void addMessages(Vector<String> ms) {
      // ms must not be null.
      addMessages(ms.toArray(new String[ms.size()]));
  }
  
  public String getMessageText() {
	  String result = "";
	  if (messages != null) {
		  Iterator<String> iter = messages.iterator();
		  while(iter.hasNext()) {
			   // Every message ends with a newline, e.g. "a\nb\n"; no messages give "".
			   result += (String)iter.next() + "\n";
		  }
	  }
      return  result;
  }
  
  public void clearMessages() {
      // Leaves an empty list, not null.
      messages = new Vector<String>();
  }	

}
