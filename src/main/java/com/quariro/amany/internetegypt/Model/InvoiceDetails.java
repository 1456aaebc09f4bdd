/*
 * Receives an invoice record parsed by Gson, whose SerializedName tags map the capitalised JSON
 * keys onto these fields. There are getters only, so values come solely from parsing. Amounts and
 * the date stay as strings, and any key missing from the JSON leaves its getter returning null.
 */
package com.quariro.amany.internetegypt.Model;

import com.google.gson.annotations.SerializedName;

public class InvoiceDetails {
    @SerializedName("Amount")
    private String amount;
    @SerializedName("PackageName")
    private String packageName;
    @SerializedName("PackageNetAmount")
    private String packageNetAmount;
    @SerializedName("ProformaNumber")
    private String proformaNumber;
    @SerializedName("ProformaDate")
    private String proformaDate;
    @SerializedName("CreationUser")
    private String creationUser;

    public String getAmount() {
        return amount;
    }

    public String getPackagenName() {
        return packageName;
    }

    public String getPackageNetAmount() {
        return packageNetAmount;
    }

    public String getProformaNumber() {
        return proformaNumber;
    }

    public String getProformaDate() {
        return proformaDate;
    }

    public String getCreationUser() {
        return creationUser;
    }
}
