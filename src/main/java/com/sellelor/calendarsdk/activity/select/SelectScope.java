/*
 * Set of six flags naming which sources a selection may draw from. They are fixed in the
 * constructor and read back through getters, since the class has no setters. The constants 1 to 5
 * name sources, and department has no constant.
 */
package com.sellelor.calendarsdk.activity.select;

import java.io.Serializable;

/**
 * 选择范围
 */
public class SelectScope implements Serializable{
    private static final long serialVersionUID = -4503029082101831736L;
    public static final int SELECT_PROJECT = 1;
    public static final int SELECT_MULTICHAT = 2;
    public static final int SELECT_ORG = 3;
    public static final int SELECT_MYDEPT = 4;
    public static final int SELECT_EXTERNAL_CONTACTS = 5; //外部联系人
    
    private boolean canSelectProject;
    private boolean canSelectMultichat;
    private boolean canSelectOrg;
    private boolean canSelectMydept;
    private boolean canSelectExternalContacts;
    private boolean canSelectDepartment;
    
    /**
     * Argument order is project, multichat, org, mydept, external contacts, department. The
     * sources above always pass false for project and vary only the external-contacts flag.
     */
    public SelectScope(boolean canSelectProject, boolean canSelectMultichat, boolean canSelectOrg, boolean canSelectMydept, boolean canSelectExternalContacts, boolean canSelectDepartment) {
        this.canSelectProject = canSelectProject;
        this.canSelectMultichat = canSelectMultichat;
        this.canSelectOrg = canSelectOrg;
        this.canSelectMydept = canSelectMydept;
        this.canSelectExternalContacts = canSelectExternalContacts;
        this.canSelectDepartment = canSelectDepartment;
    }
    
    public boolean canSelectProject() {
        return canSelectProject;
    }
    
    public boolean canSelectMultiChat() {
        return canSelectMultichat;
    }
    
    public boolean canSelectOrg() {
        return canSelectOrg;
    }
    
    public boolean canSelectMyDept() {
        return canSelectMydept;
    }

    public boolean canSelectDepartment() {
        return canSelectDepartment;
    }
    
    public boolean canSelectExternalContacts() {
        return canSelectExternalContacts;
    }
}
