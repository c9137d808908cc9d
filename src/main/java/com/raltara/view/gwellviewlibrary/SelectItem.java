/*
 * A named option with an integer mark, used as the selector's item type; equality and hashing use
 * both fields, so two instances with the same name and mark count as the same selection.
 */
package com.raltara.view.gwellviewlibrary;

public class SelectItem {
    private String name;
    private int mark;

    public SelectItem() {
    }

    public SelectItem(String name, int mark) {
        this.name = name;
        this.mark = mark;
    }

    public String getName() {
        return name;
    }

    public int getMark() {
        return mark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain SelectItem, even
        // with equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        SelectItem that = (SelectItem) o;

        if (mark != that.mark) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + mark;
        return result;
    }

    @Override
    public String toString() {
        return "BaseSelectItem{" +
                "str='" + name + '\'' +
                ", mark=" + mark +
                '}';
    }
}
