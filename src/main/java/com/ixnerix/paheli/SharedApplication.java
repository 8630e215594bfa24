/*
 * Keeps one string on the application object, read and written through a plain getter and setter.
 */
package com.ixnerix.paheli;

import android.app.Application;

public class SharedApplication extends Application {
    String sharedText;


    public String getSharedText() {
        return sharedText;
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

}
