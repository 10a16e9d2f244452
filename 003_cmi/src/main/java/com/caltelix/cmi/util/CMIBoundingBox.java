/*
 * Holds an axis-aligned 3D box as two corner points and merges boxes into the box that encloses
 * them. The fields are public and mutable. Each constructor either fills them through init or
 * leaves the 0.0 defaults. addBB returns a new box rather than changing either input.
 */
package com.caltelix.cmi.util;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

public class CMIBoundingBox
{
    /**
     * P1 is treated as the minimum corner and P2 as the maximum, since addBB takes min for the 1
     * fields and max for the 2 fields; no constructor enforces this.
     */
    public double x1 = 0.0;
    public double y1 = 0.0;
    public double z1 = 0.0;

    public double x2 = 0.0;
    public double y2 = 0.0;
    public double z2 = 0.0;

    public CMIBoundingBox()
    {
        init ( 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 );
    }

    /**
     * Copies the six values. A null argument throws NullPointerException.
     */
    public CMIBoundingBox(CMIBoundingBox cmiBoundingBox)
    {
        init ( cmiBoundingBox.x1, cmiBoundingBox.y1, cmiBoundingBox.z1,
                cmiBoundingBox.x2, cmiBoundingBox.y2, cmiBoundingBox.z2 );
    }

    public CMIBoundingBox(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2)
    {
        init ( aX1, aY1, aZ1, aX2, aY2, aZ2 );
    }

    /**
     * An array that is null or not exactly six long leaves all six fields at 0.0. Values are read
     * in the order x1, y1, z1, x2, y2, z2.
     */
    public CMIBoundingBox(double[] preferenceVolumeValues)
    {
        if ((preferenceVolumeValues != null) && (preferenceVolumeValues.length == 6))
        {
            init ( preferenceVolumeValues[0],
                    preferenceVolumeValues[1],
                    preferenceVolumeValues[2],
                    preferenceVolumeValues[3],
                    preferenceVolumeValues[4],
                    preferenceVolumeValues[5] );
        }
    }

    private void init ( double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2 )
    {
        this.x1 = aX1;
        this.y1 = aY1;
        this.z1 = aZ1;
        this.x2 = aX2;
        this.y2 = aY2;
        this.z2 = aZ2;
    }

    /**
     * Each coordinate is read only when its key exists and its value is non-empty; otherwise it
     * stays 0.0. Values are scaled by 0.001, so "250" becomes 0.25. A non-numeric value makes
     * Double.valueOf throw NumberFormatException, and modelInfos must not be null.
     */
    public CMIBoundingBox(IPdmNameValueSet modelInfos)
    {
        // model info values are given in millimetres
        if ( modelInfos.containsName ( "D3D_BEX1" ) )
        {
            String bbX1 = modelInfos.getValue ( "D3D_BEX1" );
            if  ( ( bbX1 != null ) && ( bbX1.length() > 0 ) )
            {
                x1 = 0.001 * ( Double.valueOf ( bbX1 ));
            }
        }
        if ( modelInfos.containsName ( "D3D_BEY1" ) )
        {
            String bbY1 = modelInfos.getValue ( "D3D_BEY1" );
            if  ( ( bbY1 != null ) && ( bbY1.length() > 0 ) )
            {
                y1 = 0.001 * ( Double.valueOf ( bbY1 ));
            }
        }
        if ( modelInfos.containsName ( "D3D_BEZ1" ) )
        {
            String bbZ1 = modelInfos.getValue ( "D3D_BEZ1" );
            if  ( ( bbZ1 != null ) && ( bbZ1.length() > 0 ) )
            {
                z1 = 0.001 * ( Double.valueOf ( bbZ1 ));
            }
        }
        if ( modelInfos.containsName ( "D3D_BEX2" ) )
        {
            String bbX2 = modelInfos.getValue ( "D3D_BEX2" );
            if  ( ( bbX2 != null ) && ( bbX2.length() > 0 ) )
            {
                x2 = 0.001 * ( Double.valueOf ( bbX2 ));
            }
        }
        if ( modelInfos.containsName ( "D3D_BEY2" ) )
        {
            String bbY2 = modelInfos.getValue ( "D3D_BEY2" );
            if  ( ( bbY2 != null ) && ( bbY2.length() > 0 ) )
            {
                y2 = 0.001 * ( Double.valueOf ( bbY2 ));
            }
        }
        if ( modelInfos.containsName ( "D3D_BEZ2" ) )
        {
            String bbZ2 = modelInfos.getValue ( "D3D_BEZ2" );
            if  ( ( bbZ2 != null ) && ( bbZ2.length() > 0 ) )
            {
                z2 = 0.001 * ( Double.valueOf ( bbZ2 ));
            }
        }
    }

    /**
     * Returns the union of the two boxes; for example, x ranges 0..1 and 2..3 give 0..3. A null
     * itemBb returns a plain copy of this box, which lets callers start folding from null.
     */
    public CMIBoundingBox addBB(CMIBoundingBox itemBb)
    {
        CMIBoundingBox retBb = new CMIBoundingBox(this);
        if (itemBb != null)
        {
            retBb.x1 = Math.min(this.x1, itemBb.x1);
            retBb.y1 = Math.min(this.y1, itemBb.y1);
            retBb.z1 = Math.min(this.z1, itemBb.z1);
            retBb.x2 = Math.max(this.x2, itemBb.x2);
            retBb.y2 = Math.max(this.y2, itemBb.y2);
            retBb.z2 = Math.max(this.z2, itemBb.z2);
        }
        return retBb;
    }

    @Override
    public String toString()
    {
        String str = "";
        str += "P1: {";
        str += "x [" + x1 + "] ";
        str += "y [" + y1 + "] ";
        str += "z [" + z1 + "] ";
        str += "} ";

        str += "P2: {";
        str += "x [" + x2 + "] ";
        str += "y [" + y2 + "] ";
        str += "z [" + z2 + "] ";
        str += "}";

        return str;
    }

    /**
     * Boxes the coordinates in the same order the array constructor reads them.
     */
    public Double[] toDouble()
    {
        Double[] bbDouble = new Double[] { x1, y1, z1, x2, y2, z2 };
        return bbDouble;
    }
}
