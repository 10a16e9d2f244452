package com.caltelix.cmi.r2.implementation;

import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Eine Menge von Knotenpfaden in einem Baum, welche sich effizient daraufhin untersuchen lassen,
 * ob gesuchte Pfade in ihr enthalten sind.
 */
public class NodePathSet {

	HashSet<String> nodePaths = new HashSet<String> ();
	
	/**
	 * Identifies each node by class name and hash code. For nodes that keep Object's hashCode,
	 * paths therefore match by node instance, not by user object.
	 */
	String nodeKey (TreeNode[] tns) {
		String str = "";
		
		for (TreeNode tn : tns) {
			str += "[" + tn.getClass().getName() + "@" + Integer.toHexString(tn.hashCode()) + "]";
		}
		
		return str;
	}
	
	/** Aufbau des Pfadcaches
	 * 
	 * @param nodes   Teilmenge der Knoten einer Baumstruktur
	 */
	public NodePathSet (DefaultMutableTreeNode[] nodes) {
		// Stores the path of each node and of every ancestor, so containsPath is true for any
		// prefix. Example: node C under R > A gives keys for R>A>C, R>A and R.
		for (DefaultMutableTreeNode tn : nodes) {
			while (tn != null) {
				// Pfad aufnehmen
				String key = nodeKey(tn.getPath()); 
				if (key != null && key.length() > 0) {
					nodePaths.add(key);
				} else {
					break;
				}
				
				// Vaterknoten zuweisen
				TreeNode parent = tn.getParent();
				if (parent instanceof DefaultMutableTreeNode) {
					tn = (DefaultMutableTreeNode) parent;
				} else {
					tn = null;
				}
			}
		}
	}
	
	/**
	 * Prueft, ob ein bestimmter Pfad als Zwischenschritt der Pfade enthalten ist,
	 * den der Cache anbietet.
	 * 
	 * @param nodes    Pfad, nach dem gesucht werden soll
	 * @return         wenn der Baum eine Kopie des Pfades enthaelt
	 */
	public boolean containsPath (TreeNode[] nodes) {
		String key = nodeKey(nodes);
		// An empty array gives an empty key and therefore false.
		if (key != null && key.length() > 0) {
			return nodePaths.contains (key);
		} else {
			return false;
		}
	}
}
