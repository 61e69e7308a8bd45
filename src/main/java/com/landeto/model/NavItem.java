/*
 * Describes one row of a navigation list. The Types value picks the row kind, and each static
 * factory fills only the fields its kind uses. The (icon, text) constructor builds a plain ITEM
 * row.
 */
package com.landeto.model;

public class NavItem {

    public enum Types {
        ITEM(0),
        HEADER(1),
        SUBHEADER(2),
        FOOTER(3),
        DIVIDER(4);

        private final int value;

        private Types(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed integer of each kind, from 0 for ITEM to 4 for DIVIDER, so a kind can
         * be used where an int is expected.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Only this factory fills the profile fields; Icon stays 0 and Text stays null on a header.
     */
    public static NavItem Header(String _Name, String _Email, String _AvatarUrl, String _CoverUrl) {
        NavItem n = new NavItem(Types.HEADER);
        n.Name = _Name;
        n.Email = _Email;
        n.AvatarUrl = _AvatarUrl;
        n.CoverUrl = _CoverUrl;
        return n;
    }

    /**
     * Divider and Footer rows carry only their Type; Icon is 0 and every string field is null.
     */
    public static NavItem Divider() {
        return new NavItem(Types.DIVIDER);
    }

    public static NavItem SubHeader(String _Text) {
        NavItem n = new NavItem(Types.SUBHEADER);
        n.Text = _Text;
        return n;
    }

    public static NavItem Footer() {
        return new NavItem(Types.FOOTER);
    }

    public NavItem(Types _Type) {
        Type = _Type;
    }

    public NavItem(int _Icon, String _Text) {
        Type = Types.ITEM;
        Icon = _Icon;
        Text = _Text;
    }

    public Types Type;

    public int Icon;
    public String Text;

    // items below are set only for Types.HEADER //

    public String AvatarUrl;
    public String CoverUrl;
    public String Name;
    public String Email;
}
