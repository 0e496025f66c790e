// Stand-in for a_vcard's PropertyNode (a_vcard.android.syncml.pim, not served by Maven): one vCard
// property, e.g. propName "TEL" with propValue "123".
package a_vcard.android.syncml.pim;

public class PropertyNode {

    public String propName;

    public String propValue;
}
