/*
 * Holds an axis-aligned 3D box as six public doubles, the minimum and maximum corner. It can be
 * built from six numbers, an array, another box or a PDM name-value set. All constructors except
 * the name-value one go through setBounds. union combines two boxes into a new one, and toString
 * and toArray read the values in min X, Y, Z, then max X, Y, Z order.
 */
package com.caltelix.cmi.util;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

/**
 * Bounding-box class in 3D.
 *
 */
public class BoundingBox {
	/**
	 * The zero initializers are the fallback for the array and name-value constructors, which may
	 * leave some or all fields unset.
	 */
	public double minX = 0.0d;
	public double minY = 0.0d;
	public double minZ = 0.0d;
	public double maxX = 0.0d;
	public double maxY = 0.0d;
	public double maxZ = 0.0d;
	
	public BoundingBox() {
		this.setBounds(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d);
	}
	
	public BoundingBox(BoundingBox bb) {
		this.setBounds(bb.minX, bb.minY, bb.minZ, bb.maxX, bb.maxY, bb.maxZ);
	}
	
	public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.setBounds(minX, minY, minZ, maxX, maxY, maxZ);
	}
	
	/**
	 * Only an array of exactly six values, in the same order toArray returns, is used. A null
	 * array or any other length leaves an all-zero box.
	 */
	public BoundingBox(double[] a) {
		if (a != null && a.length == 6) {
			this.setBounds(a[0], a[1], a[2], a[3], a[4], a[5]);
		}
	}
	
	private void setBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
		
	}
	
	/**
	 * Each of the six names is read on its own, so a missing or empty value leaves that field at
	 * zero. A present value is parsed with Double.valueOf, which throws NumberFormatException on
	 * non-numeric text, and multiplied by 1.0e-3, so "2500" gives 2.5.
	 */
	public BoundingBox(IPdmNameValueSet nvs) {
		if (nvs.containsName("D3D_BEX1")) {
			String v = nvs.getValue("D3D_BEX1"); 
			if (v != null && v.length() > 0) {
				this.minX = 1.0e-3 * Double.valueOf(v);
			}
		}
		if (nvs.containsName("D3D_BEY1")) {
			String v = nvs.getValue("D3D_BEY1"); 
			if (v != null && v.length() > 0) {
				this.minY = 1.0e-3 * Double.valueOf(v);
			}
		}
		if (nvs.containsName("D3D_BEZ1")) {
			String v = nvs.getValue("D3D_BEZ1"); 
			if (v != null && v.length() > 0) {
				this.minZ = 1.0e-3 * Double.valueOf(v);
			}
		}
		if (nvs.containsName("D3D_BEX2")) {
			String v = nvs.getValue("D3D_BEX2"); 
			if (v != null && v.length() > 0) {
				this.maxX = 1.0e-3 * Double.valueOf(v);
			}
		}
		if (nvs.containsName("D3D_BEY2")) {
			String v = nvs.getValue("D3D_BEY2"); 
			if (v != null && v.length() > 0) {
				this.maxY = 1.0e-3 * Double.valueOf(v);
			}
		}
		if (nvs.containsName("D3D_BEZ2")) {
			String v = nvs.getValue("D3D_BEZ2"); 
			if (v != null && v.length() > 0) {
				this.maxZ = 1.0e-3 * Double.valueOf(v);
			}
		}
	}  	
	
	/**
	 * Calculates the overall BoundingBox (min/max) according to these (given/calculated) dimensions.
	 * @param bb
	 * The BoundingBox which should be added up to this one.
	 * 
	 * @return Returns the new calculated BoundingBox as separate instance, while this one is unchanged.
	 */
	public BoundingBox union(BoundingBox bb) {
		
		// Copying this box first means a null argument returns an equal but separate box.
		// Otherwise each axis takes the smaller minimum and the larger maximum, so x [0, 2] with x
		// [1, 5] gives x [0, 5].
		BoundingBox result = new BoundingBox(this);
		
		if (bb != null) {
			result.minX = Math.min(this.minX, bb.minX); 
			result.minY = Math.min(this.minY, bb.minY); 
			result.minZ = Math.min(this.minZ, bb.minZ); 
			result.maxX = Math.max(this.maxX, bb.maxX); 
			result.maxY = Math.max(this.maxY, bb.maxY); 
			result.maxZ = Math.max(this.maxZ, bb.maxZ); 
		}
		
		return result; 
	}
	
	@Override
	public String toString() {
		String s;
		s = ""; 
		s += "P1: {"; 
		s += "x [" + this.minX + "] "; 
		s += "y [" + this.minY + "] "; 
		s += "z [" + this.minZ + "] "; 
		s += "} ";
		s += "P2: {";
		s += "x [" + this.maxX + "] "; 
		s += "y [" + this.maxY + "] "; 
		s += "z [" + this.maxZ + "] "; 
		s += "}"; 
		return s; 
	}
	
	public Double[] toArray() {
		return new Double[] { Double.valueOf(this.minX), Double.valueOf(this.minY), Double.valueOf(this.minZ), Double.valueOf(this.maxX), Double.valueOf(this.maxY), Double.valueOf(this.maxZ) };
	}
	
}
