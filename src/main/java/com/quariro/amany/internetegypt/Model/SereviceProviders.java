/*
 * Groups a provider's value with two lists of Gov entries, one for packages and one for offers.
 * The setters store the given ArrayList itself, so later changes to that list show through the
 * getters, and a list never set reads back null.
 */
package com.quariro.amany.internetegypt.Model;

import java.util.ArrayList;

public class SereviceProviders {
    private String name;
    private String value;
    private ArrayList<Gov> listPackages;
    private ArrayList<Gov> listOffers;

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<Gov> getListPackages() {
        return listPackages;
    }

    public void setListPackages(ArrayList<Gov> listPackages) {
        this.listPackages = listPackages;
    }

    public ArrayList<Gov> getListOffers() {
        return listOffers;
    }

    public void setListOffers(ArrayList<Gov> listOffers) {
        this.listOffers = listOffers;
    }
}
