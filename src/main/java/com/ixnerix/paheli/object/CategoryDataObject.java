/*
 * Wraps a list of Category that starts empty rather than null.
 */
package com.ixnerix.paheli.object;

import java.util.ArrayList;

public class CategoryDataObject {
    public ArrayList<Category> categoryList;

    public CategoryDataObject(){
        categoryList = new ArrayList<>();
    }
}
