/*
 * Plain id and text pair, filled from one row by DbHelper.getCategory.
 */
package com.ixnerix.paheli.object;

public class Category {
    public String id;
    public String text;

    public Category() {
        super();
    }
}
