/*
 * Gson maps the lowercase JSON names onto these four beach type constants.
 */
package com.taltevio.models;

import com.google.gson.annotations.SerializedName;

public enum BeachType {
    @SerializedName("relax") Relax,
    @SerializedName("party") Party,
    @SerializedName("sport") Sport,
    @SerializedName("family") Family
}
