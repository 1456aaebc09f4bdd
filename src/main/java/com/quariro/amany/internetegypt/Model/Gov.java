package com.quariro.amany.internetegypt.Model;

/**
 * A name shown in a spinner and the value sent for it (governorates, centrals, packages, offers).
 */
public class Gov {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
