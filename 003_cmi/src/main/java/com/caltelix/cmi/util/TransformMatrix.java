package com.caltelix.cmi.util;

import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.vecmath.Matrix4d;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class extends the vecmath Matrix4d with parsing and
 * formatting of matrices in a 16-value string format.
 * 
 *
 */
public class TransformMatrix extends Matrix4d {
    
    private static final Registry registry = Registry.getRegistry(TransformMatrix.class);
    
    /**
     * Static private instance of log4j
     */
    private static Logger LOGGER = Logger.getLogger(TransformMatrix.class);

    /**
     * Standard 4x4 matrix dimension size
     */
    static final public int DIMENSION = 4;
    
    /**
     * Default Constructor
     */
    public TransformMatrix() 
    {
    }
    
    /**
     * Copy constructor
     * @param m The matrix to use as input and source
     */
    public TransformMatrix(TransformMatrix m)
    {
        super(m);
    }

    /**
     * single line direct string output of all matrix values...
     * 
     * @see java.lang.Object#toString()
     * @return string representation of this matrix
     */
    @Override
    public String toString()
    {
        // Writes the 16 values row by row, separated by single spaces, in the same order
        // parseMatrix reads them; for example, the identity matrix starts "1.0 0.0 0.0 0.0 0.0
        // 1.0".
        StringBuffer buf = new StringBuffer();
        
        for (int iRow = 0; iRow < DIMENSION; iRow++)
        {
            for (int iCol = 0; iCol < DIMENSION; iCol++)
            {
                buf.append(getElement(iRow, iCol) + " ");
            }
        }
        return buf.toString().trim();
    }
    
    /**
     * Parse a string value and return corresponding transform matrix
     * @param s String sexpression of the matrix
     * @return Parsed matrix 
     */
    public static TransformMatrix parseMatrix(String s) {
        // A null input gives the identity matrix. An empty or blank string has no tokens and ends
        // in the format exception below.
        TransformMatrix m = new TransformMatrix();
        
        if (s == null)
        {
            m.setIdentity();
            return m;
        }
        
        // Tokens are split on whitespace; a token that is not a number makes Double.parseDouble
        // throw NumberFormatException.
        StringTokenizer st = new StringTokenizer(s);
        
        int row = 0; 
        int col = 0;
        boolean complete = false;
        
        while (st.hasMoreTokens())
        {
            String str = st.nextToken().trim();
            if (str.equals("")) continue;
            
            m.setElement(row, col, Double.parseDouble(str));
            // Stops at the sixteenth value; any further tokens are ignored.
            if (row == TransformMatrix.DIMENSION - 1 && 
                    col == TransformMatrix.DIMENSION - 1)
            {
                // correct end of matrix...
                complete = true;
                break;
            }
            
            if (++col == TransformMatrix.DIMENSION)
            {
                // on next row...
                col = 0;
                row++;
            }
        }
        // throw exception if input string was incorrect...
        if (!complete)
        {
            LogUtil.warn(LOGGER, "Matrix not in correct format.");
            throw new NumberFormatException(registry.getString("MatrixNotInCorrectFormat"));
        }
        return m;
    }

    /**
     * Writes the named fields directly. Indexes outside 0 to 3 are logged and throw
     * IllegalArgumentException.
     */
    public void setElement(int row, int col, double value) {
 
        // the translation is kept in the last row (m30, m31, m32)

        if ( row == 0 && col == 0)
            m00 = value;
        else if ( row == 0 && col == 1)
            m01 = value;
        else if ( row == 0 && col == 2)
            m02 = value;
        else if ( row == 0 && col == 3)
            m03 = value;
        else if ( row == 1 && col == 0)
            m10 = value;
        else if ( row == 1 && col == 1)
            m11 = value;
        else if ( row == 1 && col == 2)
            m12 = value;
        else if ( row == 1 && col == 3)
            m13 = value;
        else if ( row == 2 && col == 0)
            m20 = value;
        else if ( row == 2 && col == 1)
            m21 = value;
        else if ( row == 2 && col == 2)
            m22 = value;
        else if ( row == 2 && col == 3)
            m23 = value;
        else if ( row == 3 && col == 0)
            m30 = value;
        else if ( row == 3 && col == 1)
            m31 = value;
        else if ( row == 3 && col == 2)
            m32 = value;
        else if ( row == 3 && col == 3)
            m33 = value;
        else
        {
            LogUtil.warn(LOGGER, "setElement: IllegalArgumentException");
            throw new IllegalArgumentException();
        }
        
    }
    
    /**
     * scale translation part of EXISTING matrix according to the given scaling factor
     * @param scale unit-scaling factor
     */
    public void scaleTranslation(double scale) {
        // Only the translation entries change; rotation and m33 stay as they are. Example: scale
        // 1000 turns a translation of 0.5 into 500.
        m30 *= scale;
        m31 *= scale;
        m32 *= scale;
    }
}
