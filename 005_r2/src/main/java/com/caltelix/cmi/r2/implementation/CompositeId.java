package com.caltelix.cmi.r2.implementation;

/**
 * Utility class for building and splitting composite ids.
 * 
 * A composite id joins an extra id and a regular id into one id.
 * 
 */
public class CompositeId {

    public static final String COMPOSITE_ID_START = "COMPOSITE_START"; // 15 chars
    public static final String COMPOSITE_ID_END = "COMPOSITE_END"; // 13 chars

    private String sCompositeId = null;
    private String sExtraId = null;
    private String sRegularId = null;

    /**
     * Only the start marker is checked, so a string without COMPOSITE_ID_END counts as composite
     * here, yet the constructor leaves all its parts null.
     */
    public static boolean isCompositeId(String compositeId) {
        // A composite id looks like: COMPOSITE_ID_START<extra_ID>COMPOSITE_ID_END<regular_part_of_ID>
        if (compositeId != null) {
            return compositeId.startsWith(COMPOSITE_ID_START);
        } else {
            return false;
        }
    }

    public static String getExtraIdFromCompositeId(String compositeId) {

        CompositeId cid = new CompositeId(compositeId);

        return cid.getExtraId();
    }

    public static String getRegularIdFromCompositeId(String compositeId) {

        CompositeId cid = new CompositeId(compositeId);

        return cid.getRegularId();
    }

    public CompositeId(final String compositeId) {

        if ((compositeId != null) && (compositeId.startsWith(COMPOSITE_ID_START))) {

            // Search for last; assumption is COMPOSITE_ID_END dont realy exists normaly right in the ids ...
            int idx = compositeId.lastIndexOf(COMPOSITE_ID_END);

            // Splits at the last end marker, so the extra id may contain COMPOSITE_ID_END but the
            // regular id cannot. Example: "COMPOSITE_STARTabcCOMPOSITE_ENDx" gives extra "abc" and
            // regular "x". Without an end marker, all three fields stay null.
            if (idx != -1) {
                // CompositeID with well formated parts
                sCompositeId = compositeId;
                sExtraId = compositeId.substring(COMPOSITE_ID_START.length(), idx);
                sRegularId = compositeId.substring(idx + COMPOSITE_ID_END.length());
            }
        }
    }

    /**
     * Constructor
     * 
     * @param extraId
     * @param regularId
     */
    public CompositeId(final String extraId, final String regularId) {

        sExtraId = extraId;
        sRegularId = regularId;
        // Null parts are joined as the text "null" by string concatenation.
        sCompositeId = COMPOSITE_ID_START + extraId + COMPOSITE_ID_END + regularId;
    }

    public String getCompositeId() {
        return sCompositeId;
    }

    public String getExtraId() {
        return sExtraId;
    }

    public String getRegularId() {
        return sRegularId;
    }

}
