package com.yunos.camera.qrcode;

import a_vcard.android.syncml.pim.PropertyNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the properties of a scanned vCard ("BEGIN:VCARD ... END:VCARD").
 */
public class VcardUtils {

    /**
     * The card's properties in order, e.g. "N" with "Doe;John;;;" or "TEL" with "123": the name
     * is upper-cased without its parameters (TEL;TYPE=CELL gives TEL), folded lines are joined,
     * and the BEGIN, END and VERSION lines are left out.
     */
    public static List<PropertyNode> getContactInfo(String vcard) {
        List<PropertyNode> nodes = new ArrayList<PropertyNode>();
        if (vcard == null) {
            return nodes;
        }
        String unfolded = vcard.replaceAll("\r?\n[ \t]", "");
        for (String line : unfolded.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            int semicolon = name.indexOf(';');
            if (semicolon >= 0) {
                name = name.substring(0, semicolon);
            }
            name = name.trim().toUpperCase();
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);   // grouped property, e.g. item1.TEL
            }
            if (name.equals("BEGIN") || name.equals("END") || name.equals("VERSION")) {
                continue;
            }
            PropertyNode node = new PropertyNode();
            node.propName = name;
            node.propValue = line.substring(colon + 1).trim();
            nodes.add(node);
        }
        return nodes;
    }
}
