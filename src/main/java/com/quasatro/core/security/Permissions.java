/*
 * Bit flags for edit rights, where single bits 0 to 5 are combined with OR into groups.
 * EDIT_Q_AND_A is 4|8 = 12, EDIT_RESOURCES is 16|32 = 48, and EDIT_ALL is 1|2|12|48 = 63.
 */
package com.quasatro.core.security;

public class Permissions {

    /**
     * -1 has every bit set and is not one of the flags folded into EDIT_ALL.
     */
    public static final int IGNORE = -1;

    static final int EDIT_CONTRIBUTORS_Q_AND_A = 1 << 2;
    static final int EDIT_ADD_Q_AND_A = 1 << 3;

    /**
     * Permission modifier/supprimer/ajouter des question
     */
    public static final int EDIT_Q_AND_A = EDIT_ADD_Q_AND_A | EDIT_CONTRIBUTORS_Q_AND_A;

    static final int EDIT_RESOURCE_UPDATE = 1 << 4;

    static final int EDIT_RESOURCE_APPEND = 1 << 5;

    public static final int EDIT_RESOURCES = EDIT_RESOURCE_APPEND | EDIT_RESOURCE_UPDATE;


    public static final int EDIT_SUMMARY_INFOS = 1 << 0;
    public static final int EDIT_SUMMARY_CONFIG = 1 << 1;

    public static final int EDIT_NONE = 0;
    public static final int EDIT_ALL = EDIT_SUMMARY_INFOS | EDIT_SUMMARY_CONFIG | EDIT_Q_AND_A | EDIT_RESOURCES;


}
