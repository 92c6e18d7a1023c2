/*
 * Holds the table and column names that the DAO's queries and the adapter's row-map keys share, so
 * both sides must use the same constants, plus one tunable ad setting.
 */
package com.cysaren.alkalam_atayib.database;

public class Variables {
    // Constants table name
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_POSTS = "posts";

    // categories table columns
    public static final String CATEGORY_ID = "_caid";
    public static final String CATEGORY_NAME = "ca_name";
    public static final String CATEGORY_DESCRIPTION = "ca_description";
    public static final String CATEGORY_IMAGE = "ca_image";

    // posts table columns
    public static final String POST_ID = "_poid";
    public static final String POST_NAME = "po_name";
    public static final String POST_DESCRIPTION = "po_description";
    public static final String POST_LANGUAGE = "po_language";
    public static final String POST_CATEGORY = "po_category";
    public static final String POST_IMAGE = "po_image";
    public static final String POST_FAVORITE = "po_favorite";
    public static final String POST_SHARE = "po_share";
    public static final String POST_VISITS = "po_visits";

    //number of items between ads
    public static int countAds = 2;
}
