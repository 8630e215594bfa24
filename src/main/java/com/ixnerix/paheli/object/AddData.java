/*
 * Plain data holder for a list of app entries, each with id, name, package and icon strings.
 */
package com.ixnerix.paheli.object;

import java.util.ArrayList;

public class AddData {

    public class AppList {

        public String id;
        public String app_name;
        public String package_name;
        public String infinity_icon;
    }
    public ArrayList<AppList> app_list;
}
