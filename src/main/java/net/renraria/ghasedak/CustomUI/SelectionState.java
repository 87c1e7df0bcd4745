/*
 * Mutable holder for a query string and a list. Both start non-null, as an empty string and an
 * empty list, but the setters store whatever they are given, including null.
 */
package net.renraria.ghasedak.CustomUI;

import java.util.ArrayList;

/**
 * Holds a query string and a list of items
 */
public final class SelectionState {

    private String query = "";
    private ArrayList items = new ArrayList();

    public final String getQuery() {
        return query;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final ArrayList getItems() {
        return items;
    }
}
