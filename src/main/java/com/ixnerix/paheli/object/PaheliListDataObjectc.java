package com.ixnerix.paheli.object;

import java.util.ArrayList;

public class PaheliListDataObjectc {
    public ArrayList<Paheli> paheliList;
    public PaheliListDataObjectc(){
        // The list starts empty rather than null, so callers can add to it at once.
        paheliList = new ArrayList<>();
    }
}
