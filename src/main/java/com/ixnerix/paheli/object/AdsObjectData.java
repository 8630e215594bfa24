/*
 * Plain data holder for one app's name, its package and three ad string fields.
 */
package com.ixnerix.paheli.object;

public class AdsObjectData {

    public String   app_name,
                    package_name,
                    banner1,
                    full1,
                    video1;
}
