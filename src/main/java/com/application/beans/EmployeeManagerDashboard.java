/*
 * Both values are set once in the constructor; the public field names are capitalized as
 * EmployeeID and EmployeeName.
 */
package com.application.beans;

/**
 * A member of the manager's team (passed on between the dashboards as JSON).
 */
public class EmployeeManagerDashboard {
    public String EmployeeID, EmployeeName;

    public EmployeeManagerDashboard(String employeeID, String employeeName) {
        EmployeeID = employeeID;
        EmployeeName = employeeName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }
}
